/*
 * Keeps its own list of live activities through lifecycle callbacks, so isTopActivity and
 * isActivityRunning can answer without asking the system. init must run with the application
 * before those queries are used. Until then the list is empty and both return false. The list is
 * static and shared by all callers.
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's version, and which of its activities live and which is on top.
 */
public class AppUtils {

    /** Live activities, the one resumed last at the end. */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /** Starts following the application's activities. */
    public static void init(Application application) {
        // Clearing first drops activities from an earlier init. A second call also registers a
        // second set of callbacks, so each event would then be handled twice.
        activities.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) {
                activities.add(activity);
            }

            @Override public void onActivityResumed(Activity activity) {
                // Removing and then adding moves the activity to the end, so the last element is
                // always the one resumed most recently. A resumed activity that is not yet in the
                // list is added.
                activities.remove(activity);
                activities.add(activity);
            }

            @Override public void onActivityDestroyed(Activity activity) {
                // A destroyed activity leaves the list.
                activities.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package lookup fails.
            return "";
        }
    }

    public static boolean isTopActivity(Context context, Class<?> activityClass) {
        // Classes must match exactly, so a subclass of activityClass does not count. Example:
        // resume A, then B, then A again; the list is [B, A] and A is on top.
        return !activities.isEmpty() && activities.get(activities.size() - 1).getClass() == activityClass;
    }

    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        for (Activity activity : activities) {
            // This uses the same exact class match, at any position in the list.
            if (activity.getClass() == activityClass) {
                return true;
            }
        }
        return false;
    }
}
