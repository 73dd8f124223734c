/*
 * Handles two started commands without a worker thread: registering the device with the server for
 * push, and uploading the current location of a logged-in user. Registration needs a JPush
 * registration ID and is sent only until the session records it as done. A failed registration
 * schedules a delayed retry message on the handler. A location upload waits for LocationHelper to
 * call back onLocationChanged, then posts a JSON log. Both requests report through onResponse and
 * onError, which tell them apart by RequestCode. After a success the service stops itself, unless
 * a retry is still pending.
 */
package com.beldetro.mobileclient.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import event.EventBus;

import api.ApiUrls;

import model.ApiRequest;
import model.ApiResponse;

import parser.JsonResponseParser;
import parser.RegisterResultParser;

import location.LocationHelper;
import location.LocationCallback;
import location.LocationInfo;

import util.ImageLoader;
import util.Logger;
import util.UserSession;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkService extends Service implements LocationCallback, ResponseListener {

    public static final String EXTRA_COMMAND = "command";
    public static final String COMMAND_DEVICES_REGISTER = "command_devices_register";
    public static final String COMMAND_UPLOAD_LOCATION = "command_upload_location";

    public static final String TAG = NetworkService.class.getSimpleName();

    /**
     * Holds the delayed registration retry messages; onDestroy clears them all.
     */
    private Handler handler = new NetworkHandler(this);

    protected static final int REGISTER_RETRY_WHAT = 10;

    /**
     * 用于处理需要发起网络请求的命令
     */
    public static void startCommand(Context context, String command) {
        Intent intent = new Intent(context, NetworkService.class);
        intent.putExtra(EXTRA_COMMAND, command);
        context.startService(intent);
    }

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            Logger.i(TAG, "onStartCommand： " + command);
            if (COMMAND_DEVICES_REGISTER.equals(command)) {
                // 注册终端设备
                registerDevice();
            } else if (COMMAND_UPLOAD_LOCATION.equals(command)) {
                // 上传当前地理位置
                if (UserSession.getInstance().isLoggedIn()) {// 用户未登录时，不请求地点
                    LocationHelper.getInstance().requestLocation(this);
                }
            }
        }
        return START_NOT_STICKY;// 当系统内存不足的时候，有可能会被回收掉
    }

    /**
     * 上传位置信息
     */
    private void uploadLocation(LocationInfo locationInfo) {
        // 位置(Location)
        Map<String, String> params = new HashMap<String, String>();
        // The location JSON is sent as a single string under the "data" form parameter.
        params.put("data", buildLocationJson(locationInfo).toString());

        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.LOCATION_UPLOAD;
        request.type = RequestCode.UPLOAD_LOCATION;
        RequestManager.getInstance().request(getApplicationContext(), request, params, new JsonResponseParser(), this);

    }

    /**
     * Builds {"client":1,"log":[{"lcode":1001,"data":[{"lat":..,"lng":..,"addr":..}]}]}, which is
     * one log entry holding one point. If a put throws, the error is logged and the partly built
     * object is still returned.
     */
    private JSONObject buildLocationJson(LocationInfo locationInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("client", 1);

            JSONObject itemJson = new JSONObject();
            itemJson.put("lat", locationInfo.latitude);
            itemJson.put("lng", locationInfo.longitude);
            // A null or empty address falls back to fallbackAddress.
            itemJson.put("addr", TextUtils.isEmpty(locationInfo.address) ? locationInfo.fallbackAddress : locationInfo.address);
            JSONArray dataJson = new JSONArray();
            dataJson.put(itemJson);

            JSONObject logItemJson = new JSONObject();
            logItemJson.put("lcode", 1001);
            logItemJson.put("data", dataJson);

            JSONArray logJson = new JSONArray();
            logJson.put(logItemJson);

            json.put("log", logJson);
        } catch (Exception e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return json;
    }

    /**
     * 终端设备注册
     */
    final void registerDevice() {
        boolean isDevicesRegister = UserSession.getInstance().isDevicesRegistered();
        String pushToken = JPushInterface.getRegistrationID(this);
        Logger.i(TAG, "isDevicesRegister=" + isDevicesRegister + ", pushToken:" + pushToken);
        // Nothing is sent when the device is already registered or when JPush has not returned a
        // registration ID.
        if (!isDevicesRegister && !TextUtils.isEmpty(pushToken)) {
            ApiRequest request = new ApiRequest();
            request.url = ApiUrls.DEVICE_REGISTER;
            request.type = RequestCode.REGISTER_DEVICE;
            RequestManager.getInstance().request(getApplicationContext(), request, ImageLoader.getDeviceParams(getApplicationContext()), new RegisterResultParser(), this);
        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        ApiResponse response = (ApiResponse) request.response;
        Logger.i(TAG, "epzService onResponse() code is " + response.code + ", " + response.message);
        if (response.code == 1000) {
            // 请求成功
            switch (request.type) {
                case RequestCode.REGISTER_DEVICE:
                    // The stored flag makes later registerDevice calls return without a request,
                    // and the pending retry is cancelled.
                    UserSession.getInstance().setDevicesRegistered(true);
                    handler.removeMessages(REGISTER_RETRY_WHAT);
                    Logger.i(TAG, "register device info success!!!!");
                    break;
                case RequestCode.UPLOAD_LOCATION:
                    Logger.i(TAG, "upload current location successed!!!!");
                    break;
            }
            // The service stops only after a success, and not while a registration retry is
            // pending. After a failure it stays started, so the retry can still be delivered.
            if (!handler.hasMessages(REGISTER_RETRY_WHAT)) {
                stopSelf();
            }
        } else {
            // 请求失败
            if (response.code == 1201) {
                EventBus.logout();
            }
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        // Only registration failures are retried, 3000 ms later; a failed location upload is
        // dropped.
        if (type == RequestCode.REGISTER_DEVICE) {
            // 终端设备注册失败， 3秒钟后重试
            handler.sendEmptyMessageDelayed(REGISTER_RETRY_WHAT, 3000L);
        }
    }

    /**
     * 获取位置信息回调结果
     */
    @Override
    public void onLocationChanged(LocationInfo locationInfo) {
        // Only fixes with both coordinates above zero are uploaded, so a fix such as 0,0 is
        // skipped.
        if (locationInfo.latitude > 0 && locationInfo.longitude > 0) {
            // 上传当前坐标到服务器
            uploadLocation(locationInfo);
        }
    }

    /**
     * 一些请求代码，用于标识请求
     */
    public class RequestCode {
        /**
         * Set as ApiRequest.type to tell the two responses apart in onResponse and
         * onError.
         */
        public static final int REGISTER_DEVICE = 1;
        public static final int UPLOAD_LOCATION = 2;
    }

}
