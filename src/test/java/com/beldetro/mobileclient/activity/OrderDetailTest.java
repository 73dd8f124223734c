/*
 * Tests for the order detail, cancel, complaint and order form screens and for the order card
 * views, run against orders kept by the stub OrderApi. Tests change an order's stage and fields on
 * the server object directly. info() builds the client's OrderInfo by parsing the server's view of
 * that order for a given viewer. open() builds an activity from an intent and drains the main
 * looper so posted work is done before assertions. action() and row() click a control and capture
 * the screen started for result. row() also feeds a result back, so forms are filled without
 * running the child screens. fillForm() is shared by two tests to place a real order.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.login;
import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.widget.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import bean.ContactInfo;
import entity.ServiceItemGroup;
import location.LocationInfo;
import model.Coupon;
import model.OrderInfo;
import parser.OrderListParser;
import stubserver.ApiServer;
import stubserver.OrderApi;
import stubserver.WalletApi;

/** Order detail, cancel, complaint, placing an order, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before public void server() {
        TestSupport.server();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Setup can post work to the main looper; idling runs it so the views are bound when the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * userType is an R.id value, user_normal or user_medical. The server view is requested in its
     * medical form only for user_medical, and the parsed info keeps userType because the screens
     * branch on it.
     */
    static OrderInfo info(OrderApi.Order order, ApiServer.User viewer, int userType) throws Exception {
        OrderInfo info = new OrderInfo();
        OrderListParser.parseOrder(OrderApi.view(order, viewer, userType == R.id.user_medical), info);
        info.userType = userType;
        return info;
    }

    static OrderDetailActivity detail(OrderInfo order) {
        return open(OrderDetailActivity.class, new Intent().putExtra("key_order_info", order));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the title action; gives the intent it starts for result. */
    static Intent action(Activity activity, String text) {
        // The label is checked before the click, so a wrong action fails on its text rather than
        // on the intent it starts.
        assertEquals(text, text(activity, R.id.id_common_title_right_view));
        activity.findViewById(R.id.id_common_title_right_view).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Clicks a form row, checks the screen it starts, hands back its result. */
    static void row(Activity form, int row, Class<?> screen, Intent result) {
        form.findViewById(row).performClick();
        // Each call consumes the next recorded start, so a second click is needed to get another
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    /** "price title|price" of the detail's basic info. */
    static String price(OrderDetailActivity detail) {
        // The basic info card is the first child of its container.
        OrderBasicInfoView basic = (OrderBasicInfoView) ((ViewGroup) detail.findViewById(R.id.layout_basic_info)).getChildAt(0);
        return basic.orderPriceTitleView.getText() + "|" + basic.orderPriceView.getText();
    }

    @Test public void detailShowsTheOrderItsPriceTheChosenMedicalAndThePriceToPay() throws Exception {
        ApiServer.User user = login("13800040401");
        // Seeds 20 of income and a usable 15 coupon; the paying amount asserted below depends on
        // both.
        WalletApi.income(user, "服务收入", 20);
        WalletApi.issueCoupon(user, "陪诊优惠券", 15, true);
        ApiServer.User medical = TestSupport.server().user("13800040402");
        OrderActivity form = fillForm(OrderListTest.place(39.9, 116.4));
        form.findViewById(R.id.bt_submit_order).performClick();
        waitFor(form::isFinishing);
        OrderApi.Order o = OrderApi.orders(user).get(0);
        // Before any medical has grabbed the order, the price line reads as the user's own offer,
        // 50.
        assertEquals("我的报价|¥50.00元", price(detail(info(o, user, R.id.user_normal))));
        // A grab by the medical at 100 and stage 2 let the person screen select that medical,
        // which the server then moves to stage 3.
        o.grabs.put(medical.id, 100.0);
        o.stage = 2;
        OrderInfo grabbed = new OrderInfo();
        grabbed.id = o.id;
        grabbed.userId = medical.id;
        Activity host = Robolectric.setupActivity(Activity.class);
        PersonActivity.startWithMedical(host, grabbed, 100);
        PersonActivity person = open(PersonActivity.class, shadowOf(host).getNextStartedActivity());
        person.findViewById(R.id.btn_select_medical).performClick();
        waitFor(() -> o.stage == 3);
        // Stage 5 is the stage at which the detail shows the service price and the paying view.
        o.stage = 5;
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        assertEquals("订单详情", text(detail, R.id.id_common_title_name));
        assertEquals("01月05日|上午 09:30", text(detail, R.id.tv_service_date) + "|" + text(detail, R.id.tv_service_time));
        assertEquals("服务价格|¥100.00元", price(detail));
        OrderPayingView paying = (OrderPayingView) detail.findViewById(R.id.view_order_paying);
        // The expected 65 matches 100 minus the 15 coupon and the 20 income seeded above; it
        // appears only after the screen's later update, hence the wait.
        waitFor(() -> "¥65.00元".equals(paying.orderPriceText.getText().toString()));
        // Bound directly without that update, a paying view shows the full 100, so bindOrder alone
        // does not produce the 65.
        OrderPayingView built = new OrderPayingView(detail);
        built.bindOrder(info(o, user, R.id.user_normal));
        assertEquals("¥100.00元", built.orderPriceText.getText().toString());
        // Waits until the medical's user info was requested before pressing the message button.
        waitFor(() -> TestSupport.server().calls.stream().anyMatch(
                c -> c.path.equals("/api/user-info") && medical.id.equals(c.param("medicalId"))));
        ((OrderItemUserInfoView) detail.findViewById(R.id.view_order_user_info)).messageButton.performClick();
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Class name and order id are joined into one string so a single assert checks both.
        assertEquals(MessageCenterActivity.class.getName() + o.id, message.getComponent().getClassName()
                + message.getStringExtra("key_order_id"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test public void cancelSendsTheChosenReasonAndClosesTheDetailWithIt() throws Exception {
        ApiServer.User user = login("13800040411");
        OrderApi.Order o = OrderApi.add(user, new JSONObject());
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        // The title action of a fresh stage-1 order reads "取消订单" and starts the cancel screen for
        // result.
        Intent request = action(detail, "取消订单");
        CancelOrderActivity cancel = open(CancelOrderActivity.class, request);
        assertEquals("请选择取消订单的原因", text(cancel, R.id.tv_cancel_order_what));
        // Submitting with no reason picked toasts and sends nothing.
        cancel.findViewById(R.id.cancel_bt).performClick();
        assertEquals("请选择一个原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) cancel.findViewById(R.id.listView);
        reasons.performItemClick(null, 1, 1);
        assertTrue(((CheckedTextView) reasons.getAdapter().getView(1, null, reasons)).isChecked());
        ((CounterEditTextView) cancel.findViewById(R.id.et_data)).setText("改天");
        // At stage 5 the server refuses the cancel; moving back to stage 1 lets the same submit
        // succeed.
        o.stage = 5;
        cancel.findViewById(R.id.cancel_bt).performClick();
        waitFor(() -> "订单已不能取消".equals(ShadowToast.getTextOfLatestToast()));
        o.stage = 1;
        cancel.findViewById(R.id.cancel_bt).performClick();
        waitFor(cancel::isFinishing);
        // The stored reason joins the picked reason at position 1 and the typed note with "。".
        assertEquals("时间填写错误。改天", o.fields.getString("cancelReason"));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        // The cancel result makes the detail finish and pass the reason on.
        assertTrue(detail.isFinishing());
        assertEquals("时间填写错误。改天", shadowOf(detail).getResultIntent()
                .getStringExtra(CancelOrderActivity.KEY_CANCEL_RESULT_REASON));
    }

    @Test public void complaintOnAFinishedOrderIsPostedThenShownAndReturned() throws Exception {
        ApiServer.User user = login("13800040421");
        OrderApi.Order o = OrderApi.add(user, new JSONObject());
        // Stage 7 is a finished order, for which the detail offers "申诉".
        o.stage = 7;
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        Intent request = action(detail, "申诉");
        ComplaintOrderActivity complaint = open(ComplaintOrderActivity.class, request);
        complaint.findViewById(R.id.bt_submit_complaint).performClick();
        assertEquals("申诉内容不能为空", ShadowToast.getTextOfLatestToast());
        ((CounterEditTextView) complaint.findViewById(R.id.et_complaint)).setText(" 迟到一小时 ");
        complaint.findViewById(R.id.bt_submit_complaint).performClick();
        // After a successful post the input is replaced by a content view, so the test waits for
        // that view to exist.
        waitFor(() -> complaint.findViewById(R.id.tv_complaint_content) != null);
        // The posted text is trimmed both on screen and on the server.
        assertEquals("迟到一小时", text(complaint, R.id.tv_complaint_content));
        assertEquals("迟到一小时", o.fields.getString("complaintContent"));
        complaint.onBackPressed();
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(complaint).getResultIntent());
        // Unlike a cancel, a complaint result keeps the detail open; the updated order is only
        // returned when the user goes back.
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        OrderInfo returned = (OrderInfo) shadowOf(detail).getResultIntent().getSerializableExtra("key_order_info");
        assertEquals("迟到一小时", returned.complaintContent);
    }

    /** Opens the form of a 挂号 order; fills place, contact, date (2030-01-05) and time (09:30) from their screens. */
    static OrderActivity fillForm(LocationInfo place) {
        // A type-1 item named "挂号"; the title and serviceType come from it.
        ServiceItemGroup.ServiceItem item = new ServiceItemGroup.ServiceItem();
        item.type = 1;
        item.name = "挂号";
        Activity host = Robolectric.setupActivity(Activity.class);
        OrderActivity.start(host, item, null);
        OrderActivity form = open(OrderActivity.class, shadowOf(host).getNextStartedActivity());
        form.findViewById(R.id.bt_submit_order).performClick();
        // Submitting an empty form first complains about the address, the first required field.
        assertEquals("请选择服务地址", ShadowToast.getTextOfLatestToast());
        row(form, R.id.layout_order_address, SearchActivity.class, new Intent().putExtra(SearchActivity.KEY_SEARCHED_LOCATION, place));
        ContactInfo contact = new ContactInfo();
        contact.name = "张三";
        contact.mobile = "13800000000";
        row(form, R.id.layout_order_contact, ContactsSelectActivity.class,
                new Intent().putExtra(ContactsSelectActivity.EXTRA_SELECTED_CONTACT, contact));
        form.findViewById(R.id.layout_order_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 0 is January; the date is shown as "01月05日" and sent as
        // "-01-05".
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.layout_order_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is shown as "上午 09:30" and sent as "09:30".
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return form;
    }

    @Test public void orderFormFilledFromItsScreensPostsTheOrder() throws Exception {
        ApiServer.User user = login("13800040431");
        LocationInfo place = new LocationInfo();
        place.name = "人民医院";
        OrderActivity form = fillForm(place);
        assertEquals("挂号", text(form, R.id.id_common_title_name));
        // The title action toasts the item's name; the recreated copy must do the same, so the
        // item survives recreation.
        form.findViewById(R.id.id_common_title_right_view).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("挂号："));
        ShadowToast.reset();
        OrderActivity recreated = Robolectric.buildActivity(OrderActivity.class, form.getIntent()).setup().recreate().get();
        recreated.findViewById(R.id.id_common_title_right_view).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("挂号："));
        row(form, R.id.layout_order_hospital, HospitalLaboratorySelectActivity.class,
                new Intent().putExtra(InputActivity.EXTRA_INPUTED_DATA, "协和医院"));
        row(form, R.id.layout_order_remark, InputActivity.class, new Intent().putExtra(InputActivity.EXTRA_INPUTED_DATA, "带病历"));
        Coupon coupon = new Coupon();
        coupon.id = WalletApi.issueCoupon(user, "陪诊优惠券", 15, true).optString("id");
        coupon.amount = 15;
        // Only the coupon's id and amount are set; they are shown as "¥15.00元" and sent as
        // couponAmount 15.0.
        row(form, R.id.layout_order_coupon, MyCouponActivity.class, new Intent().putExtra(MyCouponActivity.EXTRA_SELECTED_COUPON, coupon));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.tv_order_address, R.id.tv_order_contact, R.id.tv_order_hospital, R.id.tv_order_remark, R.id.tv_order_coupon,
                R.id.tv_order_date, R.id.tv_order_time}) {
            shown.append(text(form, id)).append('|');
        }
        assertEquals("人民医院|张三 13800000000|协和医院|带病历|¥15.00元|01月05日|上午 09:30|", shown.toString());

        form.findViewById(R.id.bt_submit_order).performClick();
        waitFor(form::isFinishing);
        JSONObject order = OrderApi.orders(user).get(0).fields;
        StringBuilder sent = new StringBuilder();
        for (String key : "serviceType,serviceAddress,contactName,hospitalName,remark,serviceDate,serviceTime,couponAmount".split(",")) {
            sent.append(order.get(key)).append('|');
        }
        // serviceType 1 comes from the item, and the date and time are sent in ISO-like form
        // rather than as shown.
        assertEquals("1|人民医院|张三|协和医院|带病历|2030-01-05|09:30|15.0|", sent.toString());
    }

    /**
     * A bare OrderInfo with only the viewer type, state and status set, for views that read just
     * these.
     */
    static OrderInfo order(int userType, int state, int status) {
        OrderInfo order = new OrderInfo();
        order.userType = userType;
        order.state = state;
        order.status = status;
        return order;
    }

    /** "status text|button visibility|remark visibility" of a card bound to the order. */
    static String card(OrderBasicInfoView view, OrderInfo order) {
        // The same view is bound again and again, so every case shows that binding resets text and
        // visibility left by the previous order.
        view.bind(order);
        return view.statusButton.getText() + "|" + view.statusButton.getVisibility() + "|" + view.remarkView.getVisibility();
    }

    @Test public void statusTextsAndStylesFollowTheViewersState() {
        OrderBasicInfoView view = new OrderBasicInfoView(RuntimeEnvironment.getApplication());
        int n = R.id.user_normal, m = R.id.user_medical, v = View.VISIBLE, g = View.GONE;
        assertEquals("等待抢单|" + v + "|" + g, card(view, order(n, 1, 0)));
        assertEquals("我的报价", view.orderPriceTitleView.getText().toString());
        assertEquals("去支付|" + v + "|" + v, card(view, order(n, 5, 0)));
        assertEquals("服务价格", view.orderPriceTitleView.getText().toString());
        assertEquals("已完成|" + v + "|" + g, card(view, order(n, 7, 0)));
        // A finished user order shows its label with no button background.
        assertNull(view.statusButton.getBackground());
        // For a medical viewer the same state 11 reads "已抢单" with status 2 and "抢单" with status 3;
        // state 17 hides the button, and 19 shows the lost-order remark.
        assertEquals("已抢单|" + v + "|" + g, card(view, order(m, 11, 2)));
        assertEquals("抢单|" + v + "|" + g, card(view, order(m, 11, 3)));
        assertEquals("已完成|" + g + "|" + v, card(view, order(m, 17, 2)));
        assertEquals("抢单失败|" + v + "|" + v, card(view, order(m, 19, 1)));
        assertEquals("很遗憾，订单已被他人抢走", view.remarkView.getText().toString());
        // A grabbed order seen by a medical shows the order price, 80, formatted as "¥80.00元".
        OrderInfo grabbed = order(m, 12, 2);
        grabbed.grabStatus = 2;
        grabbed.orderPrice = 80;
        OrderBasicInfoView medicalView = new OrderDetailUserMedicalBasicInfoView(RuntimeEnvironment.getApplication());
        medicalView.bind(grabbed);
        assertEquals("¥80.00元", medicalView.orderPriceView.getText().toString());
        OrderUserInfoView user = new OrderUserInfoView(RuntimeEnvironment.getApplication());
        OrderInfo asked = order(m, 11, 3);
        asked.userName = "李四";
        user.setOrder(asked);
        assertEquals("李四", user.usernameText.getText().toString());
    }

    @Test public void cancelTitlesReasonsAndEndpointFollowUserTypeAndStage() throws Exception {
        ApiServer.User medical = login("13800040441");
        ApiServer.User owner = TestSupport.server().user("13800040442");
        OrderApi.Order pushed = OrderApi.add(owner, new JSONObject());
        pushed.pushedTo.put(medical.id, false);
        OrderApi.Order chosen = OrderApi.add(owner, new JSONObject());
        chosen.stage = 3;
        chosen.medicalId = medical.id;
        // Each row is the expected title and first reason for the matching order below: a pushed
        // but unclaimed order is declined, the others are cancelled, and reasons differ by viewer
        // and stage.
        String[][] cases = {{"不接此单", "距离太远"}, {"取消订单", "距离太远"}, {"取消订单", "临时有事无法服务"},
                {"取消订单", "不需要服务了"}, {"取消订单", "医护人员迟到"}};
        OrderInfo[] orders = {info(pushed, medical, R.id.user_medical), info(chosen, medical, R.id.user_medical),
                order(R.id.user_medical, 14, 2), order(R.id.user_normal, 2, 0), order(R.id.user_normal, 3, 0)};
        CancelOrderActivity[] screens = new CancelOrderActivity[orders.length];
        for (int i = 0; i < orders.length; i++) {
            screens[i] = open(CancelOrderActivity.class, new Intent().putExtra("key_order_info", orders[i])
                    .putExtra("key_user_type", orders[i].userType));
            ListView reasons = (ListView) screens[i].findViewById(R.id.listView);
            assertEquals(cases[i][0] + "|" + cases[i][1], text(screens[i], R.id.id_common_title_name) + "|" + reasons.getAdapter().getItem(0));
        }
        // Only the first two, which exist on the server, are submitted, each with reason 0.
        for (int i = 0; i < 2; i++) {
            ((ListView) screens[i].findViewById(R.id.listView)).performItemClick(null, 0, 0);
            screens[i].findViewById(R.id.cancel_bt).performClick();
            waitFor(screens[i]::isFinishing);
        }
        // Declining drops the medical from the push list, and cancelling the chosen order moves it
        // to stage 8.
        assertFalse(pushed.pushedTo.containsKey(medical.id));
        assertEquals(8, chosen.stage);
        // The result flags are 0 for the declined order and 64 for the cancelled one.
        assertEquals(0 + "|" + 64, shadowOf(screens[0]).getResultIntent().getIntExtra("key_order_flags", 0) + "|"
                + shadowOf(screens[1]).getResultIntent().getIntExtra("key_order_flags", 0));
        // A medical's reason goes to its own endpoint with "。" appended even when no note was
        // typed.
        assertTrue(TestSupport.server().calls.stream().anyMatch(c -> c.path.equals("/api/medical-cancel-reason")
                && "距离太远。".equals(c.param("reason"))));
    }

    @Test public void detailTitleActionsAndComplaintTitles() throws Exception {
        login("13800040451");
        int n = R.id.user_normal, m = R.id.user_medical;
        // Each row is viewer, state and expected title action (null for none); recreate() checks
        // that the action is rebuilt after the screen is recreated.
        Object[][] cases = {{n, 3, "取消订单"}, {n, 5, null}, {n, 8, "申诉"}, {m, 14, "取消订单"}, {m, 15, null}, {m, 19, "申诉"}};
        for (Object[] c : cases) {
            OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent().putExtra("key_order_info", order((Integer) c[0], (Integer) c[1], 0))).setup().recreate().get();
            BaseTitleFragmentActivity.TitleAction action = detail.getTitleAction();
            assertEquals(c[2], action == null ? null : action.text);
        }
        // An empty complaint still shows the submit button, while a null one shows the content
        // view; only real content changes the title to "申诉已提交".
        Object[][] complaints = {{"", "申诉", R.id.bt_submit_complaint}, {null, "申诉", R.id.tv_complaint_content},
                {"太慢", "申诉已提交", R.id.tv_complaint_content}};
        for (Object[] c : complaints) {
            OrderInfo order = order(n, 7, 0);
            order.complaintContent = (String) c[0];
            ComplaintOrderActivity complaint = open(ComplaintOrderActivity.class, new Intent().putExtra(ComplaintOrderActivity.EXTRA_ORDER_INFO, order));
            assertEquals(c[1], text(complaint, R.id.id_common_title_name));
            assertTrue(complaint.findViewById((Integer) c[2]) != null);
        }
    }
}
