/*
 * Receives commands through startService intents and handles them one at a time on a background
 * HandlerThread. Each intent passes from onStartCommand through ServiceHandler to handleCommand,
 * which either initialises JPush or parses a push JSON and dispatches on its bcode. Order-related
 * codes start a network request, and its result comes back through onResponse. There the fetched
 * order becomes a notification, an EventBus event, or both. Other codes post an event, log the
 * user out, or show a notification directly. The handler and looper are created in onCreate and
 * used by every later command.
 */
package com.beldetro.mobileclient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import event.EventBus;

import api.ApiUrls;

import model.ApiRequest;
import model.ApiResponse;
import model.OrderInfo;

import parser.JsonUtils;
import parser.OrderResultParser;

import util.ImageLoader;
import util.Logger;
import util.NotificationUtils;
import util.UserSession;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.EpzApplication;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.UserCenterActivity;
import com.beldetro.mobileclient.activity.UserMedicalGrabOrderActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpzService extends Service implements ResponseListener {

    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_INIT_SERVICE = "command_init_service";
    public static final String COMMAND_PUSH_MESSAGE = "command_push_message";
    /**
     * The key evaluates to "command_push_message_data" and holds the raw push JSON text that
     * handleCommand parses.
     */
    public static final String EXTRA_PUSH_MESSAGE_DATA = COMMAND_PUSH_MESSAGE
            + "_data";

    private static final String TAG = EpzService.class.getSimpleName();

    private volatile ServiceHandler handler;
    private volatile Looper looper;

    public static void startCommand(Context context, String command) {
        context.startService(new Intent(context, EpzService.class).putExtra(
                EXTRA_COMMAND, command));
    }

    /**
     * The command is sent as given; handleCommand parses the JSON only when it equals
     * COMMAND_PUSH_MESSAGE.
     */
    public static void startPushMessage(Context context, String command,
                                        String json) {
        Intent intent = new Intent(context, EpzService.class);
        intent.putExtra(EpzService.EXTRA_COMMAND, command);
        intent.putExtra(EXTRA_PUSH_MESSAGE_DATA, json);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getLooper waits until the started thread has prepared its looper, so the handler is
        // bound to a live background queue before any command arrives.
        HandlerThread thread = new HandlerThread("EpzService");
        thread.start();
        this.looper = thread.getLooper();
        this.handler = new ServiceHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the background thread, and commands still queued are dropped
        // without being handled.
        looper.quit();

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; skipping it keeps null out of handleCommand.
        if (intent != null) {

            Message msg = handler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            // Commands are queued, so they run in arrival order on the background thread and never
            // overlap each other.
            handler.sendMessage(msg);

        }
        return Service.START_STICKY_COMPATIBILITY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            handleCommand((Intent) msg.obj);
        }
    }

    public void handleCommand(Intent intent) {
        Logger.i(TAG, "onHandlerMessage--->threadid:" + Thread.currentThread().getId());
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (COMMAND_INIT_SERVICE.equals(command)) {
            try {
                // JPush 服务初始化
                JPushInterface.init(EpzService.this);
                JPushInterface.setDebugMode(false);
                Logger.i(TAG, "JPushInterface init successed.");
            } catch (Exception e) {
                Logger.e(TAG, Log.getStackTraceString(e));
            }
        } else if (COMMAND_PUSH_MESSAGE.equals(command) && UserSession.getInstance().isLoggedIn()) {
            String pushData = intent.getStringExtra(EXTRA_PUSH_MESSAGE_DATA);
            try {
                JSONObject jsonMessage = new JSONObject(pushData);
                int bcode = JsonUtils.getInt(jsonMessage, "bcode");
                // Codes whose decimal form starts with 3 are order events handled in the first
                // switch; all others, such as 2102, go to the second switch.
                if (String.valueOf(bcode).startsWith("3")) {
                    switch (bcode) {
                        // 用户医护订单推送
                        case 3121:
                        case 3122://特殊:多一个 medicalId
                        case 3195:
                        case 3211:
                        case 3296:
                            // The endpoint depends on the group, but onResponse picks the page
                            // from the first two digits. For example, 3121 starts with 31 and
                            // lands on user_normal.
                            requestPushOrder(jsonMessage, ApiUrls.ORDER_PUSH_MEDICAL);
                            break;
                        // 用户普通订单推送
                        case 3141:
                        case 3152:
                        case 3153:
                        case 3163:
                        case 3164:
                        case 3181:
                        case 3183:
                        case 3191:
                        case 3192:
                            requestPushOrder(jsonMessage, ApiUrls.ORDER_PUSH_NORMAL);
                            break;
                        // 医护普通事件
                        case 3231:
                        case 3251:
                        case 3262:
                        case 3271:
                        case 3282:
                        case 3293:
                        case 3294:
                            requestPushOrder(jsonMessage, ApiUrls.ORDER_PUSH_RESULT);
                            break;
                        // These two codes are forwarded as a bare event, without fetching the
                        // order.
                        case 3232:
                        case 3261:
                            EventBus.getDefault().post(
                                    new EventBus.EventMessage(bcode));
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (bcode) {
                        case 2102:// 用户重新登录
                            // Shows a toast, then logs the session out through EventBus.
                            ToastUtils.show(getApplicationContext(), R.string.user_login_conflict);
                            EventBus.logout();
                            break;
                        case 2103:
                        {
                            String title = JsonUtils.getString(jsonMessage, "title");
                            String text = JsonUtils.getString(jsonMessage, "text");
                            // Tapping the notification opens the grab-order page with key_page set
                            // to 1. FLAG_ACTIVITY_NEW_TASK is required because the activity is
                            // started from a service context.
                            Intent redirectIntent = new Intent(getApplicationContext(), UserMedicalGrabOrderActivity.class);
                            redirectIntent.putExtra("key_page", 1);
                            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NotificationUtils.showNotification(getApplicationContext(), title, text, redirectIntent);
                            break;
                        }
                        case 2104:
                        {
                            String title = JsonUtils.getString(jsonMessage, "title");
                            // For 2104 the notification body is the denyReason field rather than
                            // text, and tapping it opens the user centre.
                            String text = JsonUtils.getString(jsonMessage, "denyReason");
                            Intent redirectIntent = new Intent(getApplicationContext(), UserCenterActivity.class);
                            redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NotificationUtils.showNotification(getApplicationContext(), title, text, redirectIntent);
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                // A malformed payload is logged and the command is dropped.
                Logger.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * type carries the bcode and extra keeps the push JSON. This lets onResponse read
     * title, text and medicalId from the original message.
     */
    private void requestPushOrder(JSONObject jsonMessage, String apiPath) {
        ApiRequest request;
        // bcode and orderId are read from the push message; orderId is the only parameter sent to
        // the server.
        int bcode = JsonUtils.getInt(jsonMessage, "bcode");
        String orderId = JsonUtils.getString(jsonMessage, "orderId");
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        // 执行网络请求
        request = new ApiRequest();
        request.url = apiPath;
        request.type = bcode;
        request.extra = jsonMessage;
        // The service itself is the listener, so results come back through onResponse or
        // onError.
        RequestManager.getInstance().request(this, request, params, new OrderResultParser(), this);
    }

    @Override
    public void onResponse(ApiRequest request) {
        ApiResponse response = (ApiResponse) request.response;
        // 1000 is the success code, and only then is the parsed response treated as an OrderInfo.
        if (response.code == 1000) {
            OrderInfo orderInfo = (OrderInfo) response;
            int bcode = request.type;
            JSONObject json = (JSONObject) request.extra;
            String title = JsonUtils.getString(json, "title");
            String content = JsonUtils.getString(json, "text");
            // Only 3122 carries a medicalId, which is copied onto the order.
            if (bcode == 3122) {
                orderInfo.medicalId = JsonUtils.getString(json, "medicalId");
            }
            // Title and text are joined with a pipe: "New order" and "Tap to view" give "New
            // order|Tap to view".
            orderInfo.promptText = title + "|" + content;
            String tempBcode = String.valueOf(bcode);
            // For example, 3231 starts with 32 and is tagged user_medical. A code that matches
            // neither prefix is logged and dropped, with no notification or event.
            if (tempBcode.startsWith("32")) {
                orderInfo.userType = R.id.user_medical;
            } else if (tempBcode.startsWith("31")) {
                orderInfo.userType = R.id.user_normal;
            } else {
                Logger.e(TAG, "Invalid Event Type: " + tempBcode + ". only is USER_MEDICAL || USER_NORMAL.");
                return;
            }

            // 3211 always posts its event, whether the app is in the foreground or not; showing
            // the notification still depends on the push-time check.
            if (bcode == 3211) {
                if (isOrderPushTime()) {
                    NotificationUtils.showNotification(EpzService.this, orderInfo, title, content);
                } // else ignore
                EventBus.getDefault().post(
                        new EventBus.EventMessage(bcode, orderInfo));
                return;
            }
            // For other codes, while the app is in the background only the notification is shown
            // (when allowed), and no event is posted.
            if (!ImageLoader.isAppForeground(EpzService.this)) {
                if (isOrderPushTime()) {
                    NotificationUtils.showNotification(EpzService.this, orderInfo, title, content);
                } // else ignore
                return;
            }
            // In the foreground the notification (when allowed) is shown and the event is posted.
            if (isOrderPushTime()) {
                NotificationUtils.showNotification(EpzService.this, orderInfo, title, content);
            } // else ignore
            EventBus.getDefault().post(
                    new EventBus.EventMessage(bcode, orderInfo));
        } else {
            // Any other response code is logged together with the bcode; 1201 also logs the user
            // out.
            Logger.w(TAG, "onResponse: " + response.message + ", code:" + request.type);
            if (response.code == 1201) {
                EventBus.logout();
            }
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        // ignore
    }

    /**
     * 判断是否可以接收订单推送
     */
    private boolean isOrderPushTime() {
        // With notifications disabled, this returns false without checking the day.
        boolean orderPushEnabled = UserSession.isNotifyEnabled();
        if (orderPushEnabled) {// 判断用户是否可以接收订单
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 2 maps Monday to 0 and
            // Saturday to 5, and Sunday's -1 is moved to 6, so order_push_time is read with Monday
            // first.
            int i = day - 2;
            if (i < 0) i = 6;
            String currentDay = EpzApplication.getInstance().getResources()
                    .getStringArray(R.array.order_push_time)[i];
            String orderPushTime = UserSession.getInstance().getOrderPushTime();
            // The stored push time is a space-separated list of day labels, and today's label must
            // equal one of them exactly.
            String[] pushDays = orderPushTime.split(" ");
            for (String pushDay : pushDays) {
                if (currentDay.equals(pushDay)) {
                    return true;
                }
            }
        }

        return false;
    }
}
