/*
 * Drives OrderListView in real activities under Robolectric against the in-memory stub API server.
 * open starts an activity and finds the list, and pump runs the main looper until a test's
 * condition holds. lastCursor reads the cursor the list last sent to /api/order-list-0 from the
 * server's call log. Each test logs in its own mobile number, so its orders and logged calls stay
 * apart from other tests'.
 */
package com.beldetro.mobileclient.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import event.EventBus;
import stubserver.ApiServer;
import stubserver.OrderApi;

/** The order list's rules: paging and load-more, empty view, refresh events, the 1201 path. */
@RunWith(RobolectricTestRunner.class)
public class OrderListViewTest {

    /**
     * setup runs the activity through create, start and resume before the list is looked up; the
     * extra gives R.id.user_normal as the user type.
     */
    static OrderListView open(Class<? extends Activity> type, String key) {
        Intent intent = new Intent().putExtra(key, R.id.user_normal);
        return (OrderListView) Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.lv_order_list);
    }

    /** Runs the main looper task by task, the clock 1 ms a step (the pull header scrolls by the clock), until done. */
    public static void pump(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A condition that never comes true fails the test after 10 s instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("not done in 10 s", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            if (looper.isIdle()) {
                // Nothing is due yet, so wait a step and let tasks posted from other threads
                // arrive before the next check.
                SystemClock.sleep(1);
            } else {
                // One task per check, so the loop stops as soon as the condition holds.
                looper.runOneTask();
            }
        }
    }

    static String lastCursor(ApiServer.User user) {
        // reduce keeps the last matching call; get throws if there was none.
        return ApiServer.shared().calls.stream().filter(c -> c.user == user && c.path.equals("/api/order-list-0"))
                .reduce((first, second) -> second).get().param("cursor");
    }

    @Test public void firstPageThenLoadMoreAfterTheLastOrderUntilAPageIsShort() throws Exception {
        ApiServer.User user = TestSupport.login("13900005401");
        OrderApi.Order first = OrderApi.add(user, new JSONObject());
        for (int i = 0; i < 11; i++) {
            OrderApi.add(user, new JSONObject());
        }
        OrderListView list = open(UserOrderCenterActivity.class, UserOrderCenterActivity.KEY_USER_TYPE);
        pump(() -> list.adapter.getCount() == 10);
        assertEquals("-1", lastCursor(user));
        new LoadMoreHandler(list).onLoadMore(list.loadMoreContainer);
        pump(() -> list.adapter.getCount() == 12);
        // The list is newest first, so page one ends at first.id + 2, and that id becomes the
        // cursor; page two holds first.id + 1 and first.id.
        assertEquals(String.valueOf(first.id + 2), lastCursor(user));
        assertEquals(first.id, list.adapter.getItem(11).id);

        OrderApi.add(user, new JSONObject());
        // Event 3296 reloads from the first page, which shows 10 rows with the newest on top.
        EventBus.getDefault().post(new EventBus.EventMessage(3296));
        pump(() -> list.adapter.getCount() == 10 && list.adapter.getItem(0).id == first.id + 12);
        assertEquals("-1", lastCursor(user));
    }

    @Test public void emptyListShowsTheEmptyViewAndEvent1001Refreshes() throws Exception {
        ApiServer.User user = TestSupport.login("13900005501");
        OrderListView list = open(CompletedOrderListActivity.class, CompletedOrderListActivity.EXTRA_USER_TYPE);
        pump(() -> list.emptyView.getVisibility() == View.VISIBLE);
        // Lets 1.5 s of clock pass after the empty view shows before the refresh is asked for.
        long settled = SystemClock.uptimeMillis() + 1500;
        pump(() -> SystemClock.uptimeMillis() > settled);
        OrderApi.add(user, new JSONObject()).stage = 8;
        EventBus.postOrderRefresh();
        pump(() -> list.adapter.getCount() == 1);
        assertEquals(View.GONE, list.emptyView.getVisibility());
    }

    @Test public void unknownTokenToastsAndAsksForLogin() {
        // issueToken drops the user's earlier token, so a call made with that token gets 1201.
        TestSupport.server().issueToken(TestSupport.login("13900005601"));
        OrderListView list = open(CompletedOrderListActivity.class, CompletedOrderListActivity.EXTRA_USER_TYPE);
        ShadowActivity activity = shadowOf((Activity) list.getContext());
        pump(() -> activity.peekNextStartedActivity() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
    }
}
