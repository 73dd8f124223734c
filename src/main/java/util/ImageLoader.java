/*
 * Static helpers the screens share: image display through the Universal Image Loader singleton,
 * the dialer, hiding the keyboard, a foreground check and the device fields sent at registration.
 * getDeviceParams builds on the fresh map from getDeviceInfo and adds the device id, the JPush
 * registration id, the app version and the platform. None of the helpers keep state between calls.
 */
package util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/**
 * Image loads through Universal Image Loader, and the small device helpers the screens share.
 */
public class ImageLoader {

    /** Shows the image at url in imageView; an empty url leaves the view as it is. */
    public static void display(Context context, ImageView imageView, String url) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // displayImage needs a configured loader, so until the singleton is set up the request is
        // dropped, just as for an empty url.
        if (!TextUtils.isEmpty(url) && loader.isInited()) {
            loader.displayImage(url, imageView);
        }
    }

    /** Opens the dialer with the number. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK lets the dial screen start from a context that is not an activity, such as a
        // service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to give hideSoftInputFromWindow, so
        // nothing is done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Model, brand and system version of this device. */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("osVersion", Build.VERSION.RELEASE);
        return info;
    }

    /** What DEVICE_REGISTER sends: the device id, the push registration id and the device info. */
    public static Map<String, String> getDeviceParams(Context context) {
        // getDeviceInfo returns a new HashMap on each call, so adding the extra keys here changes
        // no other caller's map.
        Map<String, String> params = getDeviceInfo(context);
        params.put("deviceId", DeviceIdProvider.get(context).getId().toString());
        params.put("pushToken", JPushInterface.getRegistrationID(context));
        params.put("clientVersion", AppUtils.getVersionName(context));
        params.put("platform", "android");
        return params;
    }

    /** Whether one of the app's activities is on screen. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only the process named exactly like the package counts; a secondary process with
                // a suffixed name is skipped, and the first match decides the answer.
                if (p.processName.equals(context.getPackageName())) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when the system returns no process list.
        return false;
    }

    /** Called before a photo pick; the picker is handed its activity directly, so nothing is kept. */
    public static void bindActivity(Activity activity) {
    }
}
