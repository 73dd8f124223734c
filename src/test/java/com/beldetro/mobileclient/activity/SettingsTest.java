package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import event.EventBus;
import location.LocationInfo;
import location.PoiSearchHelper;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import util.UserSession;

/** Jobs 23 (receive settings), 24 (push days), 25 (place search) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A screen's fragment, from which the form screens are started for a result. */
    static Fragment hostFragment() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "form").commitNow();
        return fragment;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static LocationInfo place(String name, String address) {
        LocationInfo info = new LocationInfo();
        info.name = name;
        info.address = address;
        info.latitude = 39.9;
        info.longitude = 116.4;
        return info;
    }

    @Test public void notifyPlacesAndDaysAreSetAndUploaded() throws Exception {
        ApiServer.User user = TestSupport.login("13900007001");
        SettingsApi.locations(user).put(2, new JSONObject().put("type", 2).put("name", "公司").put("address", "望京西路")
                .put("lat", 40.0).put("lng", 116.47));
        List<EventBus.EventMessage> events = new ArrayList<>();
        EventBus.getDefault().register(events::add);
        UserSession.setNotifyEnabled(true);
        UserSession.getInstance().setHomeLocName(null);
        UserSession.getInstance().setWorkLocName(null);
        UserSession.getInstance().setOrderPushTime("周二 周四");
        ReceiveOrderSettingActivity screen = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        waitFor(() -> "公司".equals(text(screen, R.id.tv_work_loc_poi_name)));
        assertEquals("望京西路", UserSession.getInstance().getWorkLocAddr());

        ((CheckBox) screen.findViewById(R.id.cb_new_message_notify)).performClick();
        waitFor(() -> events.stream().anyMatch(e -> e.code == 6 && Boolean.FALSE.equals(e.data)));
        assertFalse(UserSession.isNotifyEnabled());

        screen.findViewById(R.id.layout_home_loc).performClick();
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        SearchActivity search = next(screen, SearchActivity.class);
        ((EditText) search.findViewById(R.id.actv_address_search)).setText("和安");
        RecyclerView list = search.findViewById(R.id.rv_address_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> "北京和安医院".equals(text(screen, R.id.tv_home_loc_poi_name)));
        assertEquals("北京市东城区安定门内大街118号", SettingsApi.locations(user).get(1).getString("address"));

        screen.findViewById(R.id.layout_order_time).performClick();
        Intent days = shadowOf(screen).peekNextStartedActivity();
        OrderPushTimeActivity push = next(screen, OrderPushTimeActivity.class);
        row(push.findViewById(R.id.recyclerView), 0).performClick();
        push.onBackPressed();
        shadowOf(screen).receiveResult(days, Activity.RESULT_OK, shadowOf(push).getResultIntent());
        assertEquals("周一 周二 周四 ", text(screen, R.id.tv_days));
        assertEquals("周一 周二 周四 ", UserSession.getInstance().getOrderPushTime());
    }

    @Test public void settingsNeedALogin() {
        TestSupport.server();
        UserSession.logout();
        ReceiveOrderSettingActivity screen = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        screen.findViewById(R.id.layout_home_loc).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void daysParseAndEveryDayIsAllSevenNames() {
        TestSupport.login("13900007002");
        String everyDay = RuntimeEnvironment.getApplication().getString(R.string.every_day);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPushTimeActivity.class)
                .putExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY, "周二 周日");
        OrderPushTimeActivity some = Robolectric.buildActivity(OrderPushTimeActivity.class, intent).setup().get();
        StringBuilder checked = new StringBuilder();
        for (Object item : some.dayItems) {
            checked.append(((Map) item).get("checked"));
        }
        assertEquals("1211112", checked.toString());

        OrderPushTimeActivity all = Robolectric.buildActivity(OrderPushTimeActivity.class,
                intent.putExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY, everyDay)).setup().get();
        all.finishPage();
        assertEquals(everyDay, shadowOf(all).getResultIntent().getStringExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY));
        assertEquals("周一 周二 周三 周四 周五 周六 周日 ", UserSession.getInstance().getOrderPushTime());
        assertEquals(everyDay, text(Robolectric.setupActivity(ReceiveOrderSettingActivity.class), R.id.tv_days));
    }

    @Test public void searchPinsTheCallersPlaceOverCachedAndFoundPlaces() {
        TestSupport.server();
        PoiSearchHelper cache = new PoiSearchHelper(RuntimeEnvironment.getApplication());
        cache.cacheLocation(place("翠林苑小区", "A"));
        cache.cacheLocation(place("家", "B"));
        cache.cacheLocation(place("翠林苑小区", "A"));
        Fragment caller = hostFragment();
        SearchActivity.start(caller, 7, place("家", "当前地址"));
        SearchActivity search = next(caller.getActivity(), SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_address_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("当前地址", ((TextView) row(list, 0).findViewById(R.id.tv_location_address)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_location_current).getVisibility());
        assertEquals("翠林苑小区", ((TextView) row(list, 1).findViewById(R.id.tv_location_name)).getText().toString());

        ((EditText) search.findViewById(R.id.actv_address_search)).setText("仁");
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("家", ((TextView) row(list, 0).findViewById(R.id.tv_location_name)).getText().toString());
        row(list, 2).performClick();
        LocationInfo chosen = (LocationInfo) shadowOf(search).getResultIntent()
                .getSerializableExtra(SearchActivity.KEY_SEARCHED_LOCATION);
        assertEquals("北京朝阳仁和医院", chosen.name);
        assertEquals("北京朝阳仁和医院", cache.getCachedLocations().get(0).name);
        assertEquals(3, cache.getCachedLocations().size());
        assertTrue(search.isFinishing());
    }
}
