/*
 * Tests how push messages flow. A broadcast reaches the push receiver, which starts a service
 * intent carrying the push command; EpzService then posts EventBus events, shows notifications or
 * has the top activity show a dialog. setUp logs in, collects every posted event and creates one
 * EpzService, and push() feeds the command to that service directly. Each message's bcode picks
 * what happens, and the session's notify switch and push days decide whether a notification
 * appears.
 */
package com.beldetro.mobileclient.service;

import static com.beldetro.mobileclient.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.TestSupport;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.activity.LoginActivity;
import com.beldetro.mobileclient.activity.OrderDetailActivity;
import com.beldetro.mobileclient.activity.UserCenterActivity;
import com.beldetro.mobileclient.activity.UserMedicalGrabOrderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import event.EventBus;
import model.OrderInfo;
import stubserver.ApiServer;
import stubserver.OrderApi;
import util.UserSession;

/** Push messages (receiver, EpzService, the activities' dialogs) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<EventBus.EventMessage> events = new ArrayList<>();
    private EpzService service;
    private ApiServer.User user;
    /**
     * Incremented on each push so every onStartCommand call gets a fresh start id.
     */
    private int startId;

    @Before public void setUp() {
        user = TestSupport.login("13800010401");
        EventBus.getDefault().register(events::add);
        service = Robolectric.buildService(EpzService.class).create().get();
    }

    /** The stand-in's broadcast; the service runs what the receiver started. */
    private void push(String json) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, json));
        // Idling the main looper runs the receiver, so it has queued its service intent before the
        // loop below reads the queue.
        shadowOf(Looper.getMainLooper()).idle();
        // Started service intents are popped until one carries the push command, and the service
        // then runs it in place.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (EpzService.COMMAND_PUSH_MESSAGE.equals(intent.getStringExtra(EpzService.EXTRA_COMMAND))) {
                service.onStartCommand(intent, 0, ++startId);
                return;
            }
        }
        fail("no push command started");
    }

    /**
     * An order is added on the server first so the pushed orderId refers to a real order. The
     * returned event is the first one posted after the push.
     */
    private EventBus.EventMessage pushOrder(int bcode) throws Exception {
        OrderApi.Order order = OrderApi.add(user, new JSONObject().put("serviceType", 2));
        int before = events.size();
        push(new JSONObject().put("bcode", bcode).put("orderId", order.id).put("title", "新订单")
                .put("text", "订单" + order.id).toString());
        waitFor(() -> events.size() > before);
        return events.get(before);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String today(Context context) {
        // Calendar counts Sunday as 1 and Monday as 2, so (day + 5) % 7 maps Monday to 0 and
        // Sunday to 6, a Monday-first index into the day names.
        return context.getResources().getStringArray(R.array.order_push_time)[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    @Test public void orderPushNotifiesAFreshSessionAndTheTopActivityOpensTheOrder() throws Exception {
        BaseFragmentActivity top = Robolectric.setupActivity(BaseFragmentActivity.class);
        // With bcode 3164, the event carries an OrderInfo of the normal user type whose promptText
        // joins title and text with a bar, and one notification is shown.
        EventBus.EventMessage event = pushOrder(3164);
        OrderInfo order = (OrderInfo) event.data;
        assertEquals(R.id.user_normal, order.userType);
        assertEquals("新订单|订单" + order.id, order.promptText);
        assertEquals(1, notifications().size());
        // The top activity shows the dialog on the main looper. Its positive button opens
        // OrderDetailActivity with the order under key_order_info.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新订单", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(top).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(order.id, ((OrderInfo) open.getSerializableExtra("key_order_info")).id);
    }

    @Test public void notificationFollowsTheNotifySwitchAndThePushDays() throws Exception {
        // No notification appears when notify is off, even on a push day, or when the push days
        // hold no name for today. A push-days string that contains today's name among others does
        // notify.
        UserSession.getInstance().setOrderPushTime(today(app));
        UserSession.setNotifyEnabled(false);
        pushOrder(3211);
        UserSession.setNotifyEnabled(true);
        UserSession.getInstance().setOrderPushTime("x");
        pushOrder(3211);
        assertEquals(0, notifications().size());
        UserSession.getInstance().setOrderPushTime(today(app) + " x");
        pushOrder(3211);
        assertEquals(1, notifications().size());
    }

    @Test public void accountNoticesNotifyAndConflictLogsOut() throws Exception {
        BaseFragmentActivity top = Robolectric.setupActivity(BaseFragmentActivity.class);
        // Each notice gives a notification whose tap intent opens a different screen: bcode 2103
        // opens page 1 of UserMedicalGrabOrderActivity, and 2104 opens UserCenterActivity.
        push(new JSONObject().put("bcode", 2103).put("title", "抢单提醒").put("text", "附近有新订单").toString());
        push(new JSONObject().put("bcode", 2104).put("title", "认证未通过").put("denyReason", "照片不清晰").toString());
        waitFor(() -> notifications().size() == 2);
        assertEquals(UserCenterActivity.class.getName(), shadowOf(notifications().get(1).contentIntent).getSavedIntent().getComponent().getClassName());
        Intent grab = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(UserMedicalGrabOrderActivity.class.getName(), grab.getComponent().getClassName());
        assertEquals(1, grab.getIntExtra(UserMedicalGrabOrderActivity.KEY_PAGE, 0));

        // bcode 2102 posts event code 1 as the first event and logs the session out. It also
        // clears all notifications, shows the conflict toast and sends the top activity to
        // LoginActivity.
        push(new JSONObject().put("bcode", 2102).toString());
        waitFor(() -> !events.isEmpty() && events.get(0).code == 1);
        assertEquals(app.getString(R.string.user_login_conflict), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(0, notifications().size());
        assertEquals(LoginActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void grabLostShowsOneDialogUntilAcknowledged() throws Exception {
        // Two activities are open, yet the push with bcode 3232 shows only one dialog.
        Robolectric.setupActivity(BaseFragmentActivity.class);
        Robolectric.setupActivity(BaseFragmentActivity.class);
        push(new JSONObject().put("bcode", 3232).toString());
        waitFor(() -> events.size() == 1 && ShadowAlertDialog.getShownDialogs().size() == 1);
        // Posting code 3261 while that dialog is up adds no second dialog; once its positive
        // button is pressed, the same post shows a new one.
        EventBus.getDefault().post(new EventBus.EventMessage(3261));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.grab_order_lose_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new EventBus.EventMessage(3261));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
    }
}
