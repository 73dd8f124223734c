package com.beldetro.mobileclient.widget;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.activity.CompletedOrderListActivity;
import com.beldetro.mobileclient.activity.LoginActivity;
import com.beldetro.mobileclient.activity.UserOrderCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import event.EventBus;
import stubserver.ApiServer;
import stubserver.OrderApi;

/** The order list's rules: paging and load-more, empty view, refresh events, the 1201 path. */
@RunWith(RobolectricTestRunner.class)
public class OrderListViewTest {

    static OrderListView open(Class<? extends Activity> type, String key) {
        Intent intent = new Intent().putExtra(key, R.id.user_normal);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return (OrderListView) activity.findViewById(R.id.lv_order_list);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static String lastCursor() {
        ApiServer.Call call = TestSupport.server().calls.get(TestSupport.server().calls.size() - 1);
        return call.param("cursor");
    }

    @Test public void firstPageThenLoadMoreAfterTheLastOrderUntilAPageIsShort() throws Exception {
        ApiServer.User user = TestSupport.login("13900005401");
        OrderApi.Order first = OrderApi.add(user, new JSONObject());
        for (int i = 0; i < 11; i++) {
            OrderApi.add(user, new JSONObject());
        }
        OrderListView list = open(UserOrderCenterActivity.class, UserOrderCenterActivity.KEY_USER_TYPE);
        waitFor(() -> list.adapter.getCount() == 10);
        assertEquals("-1", lastCursor());
        new LoadMoreHandler(list).onLoadMore(list.loadMoreContainer);
        waitFor(() -> list.adapter.getCount() == 12);
        assertEquals(String.valueOf(first.id + 2), lastCursor());
        assertEquals(first.id, list.adapter.getItem(11).id);

        OrderApi.add(user, new JSONObject());
        EventBus.getDefault().post(new EventBus.EventMessage(3296));
        idle();
        waitFor(() -> list.adapter.getCount() == 10 && list.adapter.getItem(0).id == first.id + 12);
        assertEquals("-1", lastCursor());
    }

    @Test public void emptyListShowsTheEmptyViewAndEvent1001Refreshes() throws Exception {
        ApiServer.User user = TestSupport.login("13900005501");
        OrderListView list = open(CompletedOrderListActivity.class, CompletedOrderListActivity.EXTRA_USER_TYPE);
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        OrderApi.add(user, new JSONObject()).stage = 8;
        EventBus.postOrderRefresh();
        idle();
        waitFor(() -> list.adapter.getCount() == 1);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test public void unknownTokenToastsAndAsksForLogin() {
        TestSupport.server().issueToken(TestSupport.login("13900005601"));
        OrderListView list = open(CompletedOrderListActivity.class, CompletedOrderListActivity.EXTRA_USER_TYPE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf((Activity) list.getContext())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
