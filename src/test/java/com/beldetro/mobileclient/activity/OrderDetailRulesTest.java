package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.login;
import static com.beldetro.mobileclient.TestSupport.waitFor;
import static com.beldetro.mobileclient.activity.OrderDetailJobsTest.info;
import static com.beldetro.mobileclient.activity.OrderDetailJobsTest.open;
import static com.beldetro.mobileclient.activity.OrderDetailJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.widget.OrderBasicInfoView;
import com.beldetro.mobileclient.widget.OrderDetailUserMedicalBasicInfoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.OrderInfo;
import stubserver.ApiServer;
import stubserver.OrderApi;

/** The rules under jobs 14-16: status texts and styles, reasons by stage, title actions, complaint titles. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailRulesTest {

    static OrderInfo order(int userType, int state, int status) {
        OrderInfo order = new OrderInfo();
        order.userType = userType;
        order.state = state;
        order.status = status;
        return order;
    }

    /** "text|button visibility|remark visibility" of a card bound to the order. */
    static String card(OrderBasicInfoView view, OrderInfo order) {
        view.bind(order);
        return view.statusButton.getText() + "|" + view.statusButton.getVisibility() + "|" + view.remarkView.getVisibility();
    }

    @Test public void statusTextsAndStylesFollowTheViewersState() {
        OrderBasicInfoView view = new OrderBasicInfoView(RuntimeEnvironment.getApplication());
        int n = R.id.user_normal, m = R.id.user_medical, v = View.VISIBLE, g = View.GONE;
        assertEquals("等待抢单|" + v + "|" + g, card(view, order(n, 1, 0)));
        assertEquals("我的报价", view.orderPriceTitleView.getText().toString());
        assertEquals("去支付|" + v + "|" + v, card(view, order(n, 5, 0)));
        assertEquals("已完成|" + v + "|" + g, card(view, order(n, 7, 0)));
        assertNull(view.statusButton.getBackground());
        assertEquals("已抢单|" + v + "|" + g, card(view, order(m, 11, 2)));
        assertEquals("抢单|" + v + "|" + g, card(view, order(m, 11, 3)));
        assertEquals("已完成|" + g + "|" + v, card(view, order(m, 17, 2)));
        assertEquals("抢单失败|" + v + "|" + v, card(view, order(m, 19, 1)));
        assertEquals("很遗憾，订单已被他人抢走", view.remarkView.getText().toString());
        OrderInfo grabbed = order(m, 12, 2);
        grabbed.grabStatus = 2;
        grabbed.orderPrice = 80;
        OrderBasicInfoView medicalView = new OrderDetailUserMedicalBasicInfoView(RuntimeEnvironment.getApplication());
        medicalView.bind(grabbed);
        assertEquals("¥80.00元", medicalView.orderPriceView.getText().toString());
    }

    @Test public void cancelTitlesReasonsAndEndpointFollowUserTypeAndStage() throws Exception {
        ApiServer.User medical = login("13900005441");
        ApiServer.User owner = TestSupport.server().user("13900005442");
        OrderApi.Order pushed = OrderApi.add(owner, new JSONObject());
        pushed.pushedTo.put(medical.id, false);
        OrderApi.Order chosen = OrderApi.add(owner, new JSONObject());
        chosen.stage = 3;
        chosen.medicalId = medical.id;
        String[][] cases = {{"不接此单", "距离太远"}, {"取消订单", "距离太远"}, {"取消订单", "临时有事无法服务"},
                {"取消订单", "不需要服务了"}, {"取消订单", "医护人员迟到"}};
        OrderInfo[] orders = {info(pushed, medical, R.id.user_medical), info(chosen, medical, R.id.user_medical),
                order(R.id.user_medical, 14, 2), order(R.id.user_normal, 2, 0), order(R.id.user_normal, 3, 0)};
        CancelOrderActivity[] screens = new CancelOrderActivity[orders.length];
        for (int i = 0; i < orders.length; i++) {
            screens[i] = open(CancelOrderActivity.class, new Intent().putExtra("key_order_info", orders[i])
                    .putExtra("key_user_type", orders[i].userType));
            ListView reasons = (ListView) screens[i].findViewById(R.id.listView);
            assertEquals(cases[i][0], text(screens[i], R.id.id_common_title_name));
            assertEquals(cases[i][0] + "|" + cases[i][1], text(screens[i], R.id.cancel_bt) + "|" + reasons.getAdapter().getItem(0));
        }
        for (int i = 0; i < 2; i++) {
            ListView reasons = (ListView) screens[i].findViewById(R.id.listView);
            reasons.performItemClick(null, 0, 0);
            screens[i].findViewById(R.id.cancel_bt).performClick();
            waitFor(screens[i]::isFinishing);
        }
        assertTrue(!pushed.pushedTo.containsKey(medical.id) && pushed.stage == 1);
        assertEquals(8, chosen.stage);
        assertEquals(0, shadowOf(screens[0]).getResultIntent().getIntExtra("key_order_flags", 0));
        assertEquals(64, shadowOf(screens[1]).getResultIntent().getIntExtra("key_order_flags", 0));
        assertTrue(TestSupport.server().calls.stream().anyMatch(c -> c.path.equals("/api/medical-cancel-reason")
                && "距离太远。".equals(c.param("reason"))));
    }

    @Test public void detailTitleActionsAndComplaintTitles() throws Exception {
        login("13900005451");
        int n = R.id.user_normal, m = R.id.user_medical;
        Object[][] cases = {{n, 3, "取消订单"}, {n, 5, null}, {n, 8, "申诉"}, {m, 14, "取消订单"}, {m, 15, null}, {m, 19, "申诉"}};
        for (Object[] c : cases) {
            OrderDetailActivity detail = OrderDetailJobsTest.detail(order((Integer) c[0], (Integer) c[1], 0));
            BaseTitleFragmentActivity.TitleAction action = detail.getTitleAction();
            assertEquals(c[2], action == null ? null : action.text);
        }
        Object[][] complaints = {{"", "申诉", R.id.bt_submit_complaint}, {null, "申诉", R.id.tv_complaint_content},
                {"太慢", "申诉已提交", R.id.tv_complaint_content}};
        for (Object[] c : complaints) {
            OrderInfo order = order(n, 7, 0);
            order.complaintContent = (String) c[0];
            ComplaintOrderActivity complaint = open(ComplaintOrderActivity.class, new Intent().putExtra("key_order_info", order));
            assertEquals(c[1], text(complaint, R.id.id_common_title_name));
            assertTrue(complaint.findViewById((Integer) c[2]) != null);
        }
    }
}
