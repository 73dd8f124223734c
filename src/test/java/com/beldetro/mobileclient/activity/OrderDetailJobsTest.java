package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.login;
import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.OrderItemUserInfoView;
import com.beldetro.mobileclient.widget.OrderPayingView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bean.ContactInfo;
import entity.ServiceItemGroup;
import location.LocationInfo;
import model.Coupon;
import model.OrderInfo;
import parser.OrderListParser;
import stubserver.ApiServer;
import stubserver.OrderApi;
import stubserver.WalletApi;

/** Jobs 14 (order detail), 15 (cancel), 16 (complaint) and 17 (place an order). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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
        assertEquals(text, text(activity, R.id.id_common_title_right_view));
        activity.findViewById(R.id.id_common_title_right_view).performClick();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Clicks a row of the form, checks the screen it starts and hands back that screen's result. */
    static void row(Activity form, int row, Class<?> screen, Intent result) {
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test public void detailShowsTheOrderTheOtherPartyAndThePriceToPay() throws Exception {
        ApiServer.User user = login("13900005401");
        WalletApi.wallet(user).balance = 0;
        ApiServer.User medical = TestSupport.server().user("13900005402");
        OrderApi.Order o = OrderApi.add(user, new JSONObject().put("serviceDate", "2024-05-01")
                .put("serviceTime", "14:30").put("serviceType", 2).put("payAmount", 100));
        o.stage = 5;
        o.medicalId = medical.id;
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        assertEquals("订单详情", text(detail, R.id.id_common_title_name));
        assertEquals(View.GONE, detail.findViewById(R.id.id_common_title_right_view).getVisibility());
        assertEquals("05月01日", text(detail, R.id.tv_service_date));
        assertEquals("下午 14:30", text(detail, R.id.tv_service_time));
        OrderPayingView paying = (OrderPayingView) detail.findViewById(R.id.view_order_paying);
        waitFor(() -> "¥85.00元".equals(paying.orderPriceText.getText().toString()));
        assertEquals(15, paying.getUseCoupon().amount, 0);
        waitFor(() -> TestSupport.server().calls.stream().anyMatch(
                c -> c.path.equals("/api/user-info") && medical.id.equals(c.param("medicalId"))));
        ((OrderItemUserInfoView) detail.findViewById(R.id.view_order_user_info)).messageButton.performClick();
        Intent message = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), message.getComponent().getClassName());
        assertEquals(String.valueOf(o.id), message.getStringExtra("key_order_id"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test public void cancelSendsTheChosenReasonAndClosesTheDetailWithIt() throws Exception {
        ApiServer.User user = login("13900005411");
        OrderApi.Order o = OrderApi.add(user, new JSONObject());
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        Intent request = action(detail, "取消订单");
        CancelOrderActivity cancel = open(CancelOrderActivity.class, request);
        assertEquals("请选择取消订单的原因", text(cancel, R.id.tv_cancel_order_what));
        cancel.findViewById(R.id.cancel_bt).performClick();
        assertEquals("请选择一个原因", ShadowToast.getTextOfLatestToast());
        ListView reasons = (ListView) cancel.findViewById(R.id.listView);
        reasons.performItemClick(null, 1, 1);
        assertTrue(((CheckedTextView) reasons.getAdapter().getView(1, null, reasons)).isChecked());
        assertFalse(((CheckedTextView) reasons.getAdapter().getView(0, null, reasons)).isChecked());
        ((CounterEditTextView) cancel.findViewById(R.id.et_data)).setText("改天");
        cancel.findViewById(R.id.cancel_bt).performClick();
        waitFor(cancel::isFinishing);
        assertEquals(8, o.stage);
        assertEquals("时间填写错误。改天", o.fields.getString("cancelReason"));
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(cancel).getResultIntent());
        assertTrue(detail.isFinishing());
        assertEquals("时间填写错误。改天", shadowOf(detail).getResultIntent()
                .getStringExtra(CancelOrderActivity.KEY_CANCEL_RESULT_REASON));
    }

    @Test public void complaintOnAFinishedOrderIsPostedThenShownAndReturned() throws Exception {
        ApiServer.User user = login("13900005421");
        OrderApi.Order o = OrderApi.add(user, new JSONObject());
        o.stage = 7;
        OrderDetailActivity detail = detail(info(o, user, R.id.user_normal));
        Intent request = action(detail, "申诉");
        ComplaintOrderActivity complaint = open(ComplaintOrderActivity.class, request);
        assertEquals("申诉", text(complaint, R.id.id_common_title_name));
        complaint.findViewById(R.id.bt_submit_complaint).performClick();
        assertEquals("申诉内容不能为空", ShadowToast.getTextOfLatestToast());
        ((CounterEditTextView) complaint.findViewById(R.id.et_complaint)).setText(" 迟到一小时 ");
        complaint.findViewById(R.id.bt_submit_complaint).performClick();
        waitFor(() -> complaint.findViewById(R.id.tv_complaint_content) != null);
        assertEquals("迟到一小时", text(complaint, R.id.tv_complaint_content));
        assertEquals("迟到一小时", o.fields.getString("complaintContent"));
        assertEquals("申诉已提交", complaint.getPageTitle());
        complaint.onBackPressed();
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, shadowOf(complaint).getResultIntent());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        OrderInfo returned = (OrderInfo) shadowOf(detail).getResultIntent().getSerializableExtra("key_order_info");
        assertEquals("迟到一小时", returned.complaintContent);
    }

    @Test public void orderFormFilledFromItsScreensPostsTheOrder() throws Exception {
        ApiServer.User user = login("13900005431");
        ServiceItemGroup.ServiceItem item = new ServiceItemGroup.ServiceItem();
        item.type = 1;
        item.name = "挂号";
        LocationInfo here = new LocationInfo();
        here.name = "人民医院";
        Activity host = Robolectric.setupActivity(Activity.class);
        OrderActivity.start(host, item, here);
        OrderActivity form = open(OrderActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("挂号", text(form, R.id.id_common_title_name));
        assertEquals("人民医院", text(form, R.id.tv_order_address));
        form.findViewById(R.id.id_common_title_right_view).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("挂号："));
        form.findViewById(R.id.bt_submit_order).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());

        ContactInfo contact = new ContactInfo();
        contact.name = "张三";
        contact.mobile = "13800000000";
        row(form, R.id.layout_order_contact, ContactsSelectActivity.class,
                new Intent().putExtra(ContactsSelectActivity.EXTRA_SELECTED_CONTACT, contact));
        row(form, R.id.layout_order_hospital, HospitalLaboratorySelectActivity.class,
                new Intent().putExtra(InputActivity.EXTRA_INPUTED_DATA, "协和医院"));
        row(form, R.id.layout_order_remark, InputActivity.class, new Intent().putExtra(InputActivity.EXTRA_INPUTED_DATA, "带病历"));
        Coupon coupon = new Coupon();
        coupon.id = "C" + user.id + "A";
        coupon.amount = 15;
        row(form, R.id.layout_order_coupon, MyCouponActivity.class,
                new Intent().putExtra(MyCouponActivity.EXTRA_IS_SELECTED_COUPON, true).putExtra(MyCouponActivity.EXTRA_SELECTED_COUPON, coupon));
        form.findViewById(R.id.layout_order_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.layout_order_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("张三 13800000000|协和医院|带病历|¥15.00元|01月05日|上午 09:30", String.join("|", text(form, R.id.tv_order_contact),
                text(form, R.id.tv_order_hospital), text(form, R.id.tv_order_remark), text(form, R.id.tv_order_coupon),
                text(form, R.id.tv_order_date), text(form, R.id.tv_order_time)));

        form.findViewById(R.id.bt_submit_order).performClick();
        waitFor(form::isFinishing);
        JSONObject order = OrderApi.orders(user).get(0).fields;
        assertEquals("1|人民医院|张三|13800000000|协和医院|带病历|2030-01-05|09:30|15.0", String.join("|", order.getString("serviceType"),
                order.getString("serviceAddress"), order.getString("contactName"), order.getString("contactMobile"),
                order.getString("hospitalName"), order.getString("remark"), order.getString("serviceDate"),
                order.getString("serviceTime"), order.getString("couponAmount")));
        assertFalse(WalletApi.wallet(user).coupons.stream().anyMatch(c -> c.optString("id").equals(coupon.id) && c.optBoolean("usable")));
    }
}
