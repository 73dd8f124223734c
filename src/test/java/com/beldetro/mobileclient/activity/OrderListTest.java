/*
 * Robolectric tests that seed the stub API server with users and orders, then open the order list
 * screens and read back their rows and titles. Each screen is opened the same way: a plain host
 * activity calls the screen's static start method, and the started intent is pulled and built into
 * a live activity with open. The rows and texts helpers wait for the list to fill and skip header
 * and footer views. The second test switches between two logins, and the order of those switches
 * decides which user each screen and submitted form acts for.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static com.beldetro.mobileclient.widget.OrderListViewTest.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.service.NetworkServiceTest;
import com.beldetro.mobileclient.widget.OrderListView;
import com.beldetro.mobileclient.widget.ViewPagerIndicator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import location.LocationInfo;
import model.OrderInfo;
import stubserver.ApiServer;
import stubserver.OrderApi;
import stubserver.SettingsApi;

/** My orders and the grab-order centre. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * setup runs the activity through its creation and resume steps, so views exist and first
     * loads have begun before the caller reads anything.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits through pump until the list holds more than two entries, then removes header and
     * footer views from the count. For example, a count of 3 with one header and one footer gives
     * 1 order row.
     */
    static int rows(View root) {
        ListView list = ((OrderListView) root.findViewById(R.id.lv_order_list)).getTarget();
        pump(() -> list.getCount() > 2);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the views ids of each row of the order list in root, each followed by '|'. */
    static String texts(View root, int... ids) {
        // Rows are rebuilt through the adapter instead of read from the screen, so rows that are
        // not laid out are still included.
        ListView list = ((OrderListView) root.findViewById(R.id.lv_order_list)).getTarget();
        StringBuilder shown = new StringBuilder();
        for (int i = 0, n = rows(root); i < n; i++) {
            // Adapter positions include header views, so row i sits at i plus the header count; a
            // null convert view makes a new row each time.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            for (int id : ids) {
                // Every id must name a TextView in each row, or the cast or lookup fails.
                shown.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
        }
        return shown.toString();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.id_common_title_name)).getText().toString();
    }

    @Test public void myOrdersByUserTypeThenCompletedOrdersOpenTheDetail() throws Exception {
        ApiServer.User user = TestSupport.login("13900005201");
        ApiServer.User other = TestSupport.server().user("13900005202");
        OrderApi.add(user, new JSONObject().put("serviceDate", "2024-05-01").put("serviceTime", "09:30"));
        OrderApi.Order done = OrderApi.add(user, new JSONObject());
        // Stage 7 is what makes this order count as finished; the isFinished assertion below
        // relies on it.
        done.stage = 7;
        // This order belongs to the other user, but it records a grab by this user at 80.0.
        OrderApi.add(other, new JSONObject()).grabs.put(user.id, 80.0);
        Activity host = Robolectric.setupActivity(Activity.class);

        // start only fires an intent from host; Robolectric does not launch it, so the next line
        // pulls the intent and builds the activity.
        UserOrderCenterActivity.start(host, R.id.user_medical);
        Activity medical = open(UserOrderCenterActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(1, rows(medical.getWindow().getDecorView()));
        assertEquals("待处理订单", title(medical));

        UserOrderCenterActivity.start(host, R.id.user_normal);
        Activity center = open(UserOrderCenterActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals(1, rows(center.getWindow().getDecorView()));
        assertEquals("我的订单", title(center));
        center.findViewById(R.id.id_common_title_right_view).performClick();
        Activity completed = open(CompletedOrderListActivity.class, shadowOf(center).getNextStartedActivity());
        assertEquals(1, rows(completed.getWindow().getDecorView()));
        ((OrderListView) completed.findViewById(R.id.lv_order_list)).getTarget().performItemClick(null, 1, 0);
        Intent detail = shadowOf(completed).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        OrderInfo order = (OrderInfo) detail.getSerializableExtra("key_order_info");
        assertEquals(done.id, order.id);
        assertTrue(order.isFinished());
        // One request path is expected for each list screen opened above, and each must have been
        // made as this user; users are compared by identity.
        for (String path : new String[] {"/api/order-list-1", "/api/order-list-0", "/api/order-list-6"}) {
            assertTrue(path, ApiServer.shared().calls.stream().anyMatch(c -> c.path.equals(path) && c.user == user));
        }
    }

    /**
     * The name is the two coordinates joined by a comma, e.g. place(39.9, 116.4) is named
     * "39.9,116.4".
     */
    static LocationInfo place(double lat, double lng) {
        LocationInfo place = new LocationInfo();
        place.name = lat + "," + lng;
        place.latitude = lat;
        place.longitude = lng;
        return place;
    }

    @Test public void ordersPlacedNearTheWorkOrTheCurrentPlaceOpenTheGrabCentreOnItsPage() throws Exception {
        ApiServer.User medical = TestSupport.login("13900005301");
        ReceiveOrderSettingActivity settings = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        settings.findViewById(R.id.layout_work_loc).performClick();
        // Answers the location picker request with RESULT_OK and the searched place, as a finished
        // search screen would.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(SearchActivity.KEY_SEARCHED_LOCATION, place(39.9, 116.4)));
        // The work location is saved asynchronously; the test waits until the server holds it
        // under key 2.
        waitFor(() -> SettingsApi.locations(medical).containsKey(2));
        NetworkServiceTest.uploadFix(medical, 31.23, 121.47);
        // The orders below are placed by this second user, not by the medical.
        TestSupport.login("13900005302");
        // Two points lie near the work location, one near the uploaded fix, and one near neither.
        // Per the asserts, the work list shows 2.8 and 1.4 km, the current-place list shows 1.5
        // km, and the fourth order appears in neither list.
        for (LocationInfo place : new LocationInfo[] {place(39.91, 116.41), place(39.88, 116.42), place(31.24, 121.48), place(23.13, 113.29)}) {
            OrderActivity form = OrderDetailTest.fillForm(place);
            form.findViewById(R.id.bt_submit_order).performClick();
            // Each submission must finish before the next form is filled.
            waitFor(form::isFinishing);
        }
        Activity host = Robolectric.setupActivity(Activity.class);
        UserOrderCenterActivity.start(host, R.id.user_normal);
        Activity placed = open(UserOrderCenterActivity.class, shadowOf(host).getNextStartedActivity());
        // Each of the four placed orders shows the same label and price, so the expected text is
        // one row repeated four times.
        assertEquals("我的报价|¥50.00元|".repeat(4), texts(placed.getWindow().getDecorView(), R.id.tv_order_price_title, R.id.tv_order_price));
        // The grab centre is opened back under the medical's login.
        TestSupport.login("13900005301");
        // The page index 1 passed here is checked below as the pager's item and as the selected
        // indicator tab.
        UserMedicalGrabOrderActivity.start(host, 1);
        UserMedicalGrabOrderActivity centre = open(UserMedicalGrabOrderActivity.class, shadowOf(host).getNextStartedActivity());
        ViewPager pager = (ViewPager) centre.findViewById(R.id.id_vp);
        ViewPagerIndicator indicator = (ViewPagerIndicator) centre.findViewById(R.id.id_indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("当前位置附近", ((TextView) indicator.getChildAt(1)).getText().toString());
        assertTrue(indicator.getChildAt(1).isSelected());
        assertEquals("¥50.00元|距工作地点2.8公里|¥50.00元|距工作地点1.4公里|",
                texts(((Fragment) centre.fragments.get(0)).getView(), R.id.tv_grab_price, R.id.tv_service_remark));
        assertEquals("¥50.00元|距当前位置1.5公里|", texts(((Fragment) centre.fragments.get(1)).getView(), R.id.tv_grab_price, R.id.tv_service_remark));
        // Tapping an indicator tab moves the pager and the selection together.
        indicator.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(0).isSelected());
        centre.findViewById(R.id.id_common_title_right_view).performClick();
        assertEquals(ReceiveOrderSettingActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }
}
