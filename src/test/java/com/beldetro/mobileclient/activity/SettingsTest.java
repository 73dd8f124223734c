/*
 * Robolectric tests drive the settings screens end to end against the server from TestSupport.
 * Each test logs a user in or out, seeds server or session data, opens an activity and clicks its
 * views, then checks the text shown, the session values and what the server stored. When one
 * screen starts another, the started intent is popped with next() and the target is built from it.
 * When the first screen needs the result back, the intent is peeked first and later handed to
 * receiveResult along with the target's result intent. waitFor polls for answers that arrive
 * asynchronously.
 */
package com.beldetro.mobileclient.activity;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.core.BaseConfig;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.EpzWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import api.ApiUrls;
import event.EventBus;
import location.LocationInfo;
import location.PoiSearchHelper;
import stubserver.ApiServer;
import stubserver.SettingsApi;
import util.UserSession;

/** Receive settings, push days, place search, more, about, feedback, web page, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so the list is
     * forced to a fixed 480 by 2000 pixel size first. The row at position must fit in that height,
     * or findViewHolderForAdapterPosition gives null and the call throws.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Adds a view-less fragment to a freshly set up FragmentActivity with commitNow, so the
     * fragment is already attached to an activity when a caller such as SearchActivity.start uses
     * it.
     */
    static Fragment hostFragment() {
        Fragment fragment = new Fragment();
        Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        return fragment;
    }

    /**
     * Pops the next started intent, so each start is consumed once. The class check fails the test
     * early if a different screen was opened, and the target is built from that exact intent so it
     * sees the extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static LocationInfo place(String name, String address) {
        LocationInfo info = new LocationInfo();
        info.name = name;
        info.address = address;
        return info;
    }

    /**
     * Every test starts from the shared server that TestSupport.server() sets up.
     */
    @Before public void server() {
        TestSupport.server();
    }

    @Test public void notifyPlacesAndDaysAreSetAndUploaded() throws Exception {
        UserSession.logout();
        // While logged out, choosing a place sends the user to LoginActivity instead of the search
        // screen.
        ReceiveOrderSettingActivity out = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        out.findViewById(R.id.layout_home_loc).performClick();
        assertEquals(LoginActivity.class.getName(), started(out));

        ApiServer.User user = TestSupport.login("13900007001");
        // The server holds a location of type 2; once loaded, its name appears in the work-place
        // field, while the home pick made below is stored under key 1.
        SettingsApi.locations(user).put(2, new JSONObject().put("type", 2).put("name", "公司").put("address", "望京西路").put("lat", 40).put("lng", 116));
        List<EventBus.EventMessage> events = new ArrayList<>();
        EventBus.getDefault().register(events::add);
        // The push days go into the session before the screen opens, so the Monday picked later is
        // added to these two days.
        UserSession.getInstance().setOrderPushTime("周二 周四");
        ReceiveOrderSettingActivity screen = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        waitFor(() -> "公司".equals(text(screen, R.id.tv_work_loc_poi_name)));
        // Unticking the notify box posts an event with code 6 and data false, and turns
        // notifications off in the session.
        screen.findViewById(R.id.cb_new_message_notify).performClick();
        waitFor(() -> events.stream().anyMatch(e -> e.code == 6 && Boolean.FALSE.equals(e.data)));
        assertTrue(!UserSession.isNotifyEnabled());

        screen.findViewById(R.id.layout_home_loc).performClick();
        // Peeking leaves the intent queued for next() to pop, and the same intent is needed later
        // so receiveResult can route the result back to this screen.
        Intent pick = shadowOf(screen).peekNextStartedActivity();
        SearchActivity search = next(screen, SearchActivity.class);
        ((EditText) search.findViewById(R.id.actv_address_search)).setText("和安");
        RecyclerView list = search.findViewById(R.id.rv_address_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // The search screen's result intent is handed back as if the user returned; the screen
        // then shows the picked name and uploads it as the home place.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> "北京和安医院".equals(text(screen, R.id.tv_home_loc_poi_name)));
        assertEquals("北京和安医院", SettingsApi.locations(user).get(1).getString("name"));

        screen.findViewById(R.id.layout_order_time).performClick();
        Intent days = shadowOf(screen).peekNextStartedActivity();
        OrderPushTimeActivity push = next(screen, OrderPushTimeActivity.class);
        // Row 0 is the first day of the week. Added to the two days already set, the stored string
        // becomes three names, each followed by a space, in week order rather than click order.
        row(push.findViewById(R.id.recyclerView), 0).performClick();
        push.onBackPressed();
        shadowOf(screen).receiveResult(days, Activity.RESULT_OK, shadowOf(push).getResultIntent());
        assertEquals("周一 周二 周四 ", text(screen, R.id.tv_days));
        assertEquals("周一 周二 周四 ", UserSession.getInstance().getOrderPushTime());

        // A second user sees none of the first user's places or days. Once that user's
        // receive-settings call has been made and the main looper has run its answer, both place
        // names are empty and the days fall back to the every-day text.
        UserSession.logout();
        ApiServer.User next = TestSupport.login("13900007003");
        ReceiveOrderSettingActivity other = Robolectric.setupActivity(ReceiveOrderSettingActivity.class);
        waitFor(() -> TestSupport.server().calls.stream().anyMatch(c -> c.path.equals("/api/receive-settings") && c.user == next));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(other, R.id.tv_home_loc_poi_name) + text(other, R.id.tv_work_loc_poi_name));
        assertEquals(other.getString(R.string.every_day), text(other, R.id.tv_days));
    }

    @Test public void daysParseAndEveryDayIsAllSevenNames() {
        TestSupport.login("13900007002");
        String everyDay = RuntimeEnvironment.getApplication().getString(R.string.every_day);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPushTimeActivity.class)
                .putExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY, "周二 周日");
        // With the second and seventh day names passed in, those items hold checked 2 and the
        // other five hold 1, giving the string 1211112.
        String checked = "";
        for (Object item : Robolectric.buildActivity(OrderPushTimeActivity.class, intent).setup().get().dayItems) {
            checked += ((Map) item).get("checked");
        }
        assertEquals("1211112", checked);

        // When the every-day text comes in and the page finishes, the result intent echoes that
        // text while the session stores all seven names. The receive screen turns the seven names
        // back into the every-day text.
        OrderPushTimeActivity all = Robolectric.buildActivity(OrderPushTimeActivity.class,
                intent.putExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY, everyDay)).setup().get();
        all.finishPage();
        assertEquals(everyDay, shadowOf(all).getResultIntent().getStringExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY));
        assertEquals("周一 周二 周三 周四 周五 周六 周日 ", UserSession.getInstance().getOrderPushTime());
        assertEquals(everyDay, text(Robolectric.setupActivity(ReceiveOrderSettingActivity.class), R.id.tv_days));
    }

    @Test public void searchPinsTheCallersPlaceOverCachedAndFoundPlaces() {
        // Three cacheLocation calls with one repeat leave two cached entries, as the size of three
        // after one new pick shows.
        PoiSearchHelper cache = new PoiSearchHelper(RuntimeEnvironment.getApplication());
        cache.cacheLocation(place("翠林苑小区", "A"));
        cache.cacheLocation(place("家", "B"));
        cache.cacheLocation(place("翠林苑小区", "A"));
        Fragment caller = hostFragment();
        // The caller's place is pinned as row 0 and marked with the current-location label.
        SearchActivity.start(caller, 7, place("家", "当前地址"));
        SearchActivity search = next(caller.getActivity(), SearchActivity.class);
        RecyclerView list = search.findViewById(R.id.rv_address_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_location_current).getVisibility());

        ((EditText) search.findViewById(R.id.actv_address_search)).setText("仁");
        // Typing a query adds found places; the pinned row stays first, and row 2 is a found
        // place.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("当前地址", ((TextView) row(list, 0).findViewById(R.id.tv_location_address)).getText().toString());
        // Picking a row returns it under KEY_SEARCHED_LOCATION, puts it at the front of the cache
        // and finishes the search screen.
        row(list, 2).performClick();
        assertEquals("北京朝阳仁和医院", ((LocationInfo) shadowOf(search).getResultIntent()
                .getSerializableExtra(SearchActivity.KEY_SEARCHED_LOCATION)).name);
        assertEquals("北京朝阳仁和医院", cache.getCachedLocations().get(0).name);
        assertEquals(3, cache.getCachedLocations().size());
        assertTrue(search.isFinishing());
    }

    /**
     * Pops the next started activity, so two calls in a row look at two different starts.
     */
    static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test public void moreListsItsItemsChecksForUpdatesAndLogsOut() {
        TestSupport.login("13900007101");
        MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
        ListView list = more.findViewById(R.id.listView);
        // The list has four items. Item 0 opens feedback, item 3 opens about-us, and the update
        // check answers with the up-to-date toast.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("v1.0.0", text(more, R.id.tv_verCode));
        list.performItemClick(null, 0, 0);
        assertEquals(FeedBackActivity.class.getName(), started(more));
        list.performItemClick(null, 3, 3);
        assertEquals(AboutUsActivity.class.getName(), started(more));
        more.findViewById(R.id.layout_check_update).performClick();
        waitFor(() -> more.getString(R.string.update_latest).equals(ShadowToast.getTextOfLatestToast()));

        // Logout goes through a confirm dialog, and only its positive button logs out and finishes
        // the screen. A MoreActivity opened afterwards hides the logout button while logged out.
        more.findViewById(R.id.btn_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !UserSession.getInstance().isLoggedIn());
        assertTrue(more.isFinishing());
        assertEquals(View.GONE, Robolectric.setupActivity(MoreActivity.class).findViewById(R.id.btn_logout).getVisibility());
    }

    /**
     * Reads the URL last loaded into the WebView that EpzWebView wraps; null means nothing was
     * loaded.
     */
    static String loaded(WebViewActivity page) {
        return shadowOf(((EpzWebView) page.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl();
    }

    @Test public void aboutAboutUsAndWebPages() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AboutActivity.start(host);
        assertEquals("版本号: v1.0.0", text(next(host, AboutActivity.class), R.id.id_version));
        AboutUsActivity.start(host);
        AboutUsActivity aboutUs = next(host, AboutUsActivity.class);
        ListView list = aboutUs.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(AboutActivity.class.getName(), started(aboutUs));
        list.performItemClick(null, 1, 1);
        WebViewActivity page = next(aboutUs, WebViewActivity.class);
        // The user-agreement row loads USER_AGREEMENT_URL appended to ApiUrls.BASE, and the title
        // shows the name passed with it.
        assertEquals(ApiUrls.BASE + BaseConfig.USER_AGREEMENT_URL, loaded(page));
        assertEquals("用户协议", text(page, R.id.id_common_title_name));
        // An empty URL loads nothing, so the last loaded URL stays null.
        WebViewActivity.start(host, "", "空");
        assertNull(loaded(next(host, WebViewActivity.class)));
    }

    @Test public void feedbackNeedsALoginAndTextAndIsPostedWithTheDevice() throws Exception {
        UserSession.logout();
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        // Without a login, the send button only opens LoginActivity. The login state is read at
        // click time, so logging in afterwards lets the same screen send.
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(LoginActivity.class.getName(), started(feedback));

        ApiServer.User user = TestSupport.login("13900007102");
        ((CounterEditTextView) feedback.findViewById(R.id.et_data)).setText("  ");
        // Text made only of spaces counts as empty: it gives the feedback_empty toast and nothing
        // is sent.
        feedback.findViewById(R.id.tv_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        ((CounterEditTextView) feedback.findViewById(R.id.et_data)).setText("希望增加夜间服务");
        feedback.findViewById(R.id.tv_feedback).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The posted feedback carries the text, Build.MODEL as deviceId and the app version 1.0.0
        // as clientVersion.
        JSONObject sent = SettingsApi.feedbacks(user).get(0);
        assertEquals("希望增加夜间服务 " + Build.MODEL + " 1.0.0", sent.getString("content") + " " + sent.getString("deviceId") + " " + sent.getString("clientVersion"));
    }
}
