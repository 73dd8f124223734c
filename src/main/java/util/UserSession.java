/*
 * Keeps the login and the user's settings in the private SharedPreferences file user_session,
 * reached through one instance that is rebuilt whenever the application object changes. save
 * writes a login's token and user fields, logout removes them with the places and push days, and
 * isLoggedIn only checks that a token is stored. Static helpers go through getInstance, instance
 * getters read keys directly, and every write uses apply, so it reaches memory at once and disk
 * later.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.beldetro.mobileclient.EpzApplication;
import com.beldetro.mobileclient.R;

import java.util.Arrays;

import model.AuthInfo;
import model.LoginResponse;
import model.UserInfo;

/**
 * The logged-in user and the user's settings, kept in SharedPreferences.
 */
public class UserSession {

    private static UserSession instance;

    /**
     * The context the prefs came from; getInstance compares it to tell a newer application from
     * the one this session was made for.
     */
    private final Context application;

    private final SharedPreferences prefs;

    private UserSession(Context context) {
        application = context;
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    /** The session of the running application. */
    public static synchronized UserSession getInstance() {
        // An identity comparison with the current application makes a new session, with that
        // application's prefs, whenever EpzApplication.getInstance returns another object.
        if (instance == null || instance.application != EpzApplication.getInstance()) {
            instance = new UserSession(EpzApplication.getInstance());
        }
        return instance;
    }

    /** Stores the token and the user of a login; settings of the device stay. */
    public static void save(LoginResponse response) {
        // A null string field, such as a missing headUrl, removes that key instead of keeping an
        // older value; gender and age are written even when 0.
        UserInfo user = response.user;
        getInstance().prefs.edit().putString("token", response.token).putString("user_id", user.id)
                .putString("user_name", user.name).putString("mobile", user.mobile)
                .putString("head_url", user.headUrl).putInt("gender", user.gender).putInt("age", user.age)
                .putString("tags", user.tags).putString("alias", user.alias)
                .putString("auth_status", user.authStatus).putString("auths", user.auths).apply();
    }

    /** Forgets the login and the user's places and push days; the mobile number stays for the next login. */
    public static void logout() {
        // notify_enabled and devices_registered are not removed, so the notification choice and
        // the device registration outlive a logout.
        getInstance().prefs.edit().remove("token").remove("user_id").remove("user_name")
                .remove("head_url").remove("gender").remove("age").remove("tags").remove("alias")
                .remove("auth_status").remove("auths").remove("order_push_time")
                .remove("home_loc_name").remove("home_loc_addr").remove("home_loc_coords")
                .remove("work_loc_name").remove("work_loc_addr").remove("work_loc_coords").apply();
    }

    public static boolean isNotifyEnabled() {
        // Notifications count as on until the user turns them off.
        return getInstance().prefs.getBoolean("notify_enabled", true);
    }

    public static void setNotifyEnabled(boolean enabled) {
        getInstance().prefs.edit().putBoolean("notify_enabled", enabled).apply();
    }

    /** Whether a home or work place is stored. */
    public static boolean isLocationSet() {
        UserSession session = getInstance();
        // A name alone decides; addresses and coordinates are not checked.
        return !TextUtils.isEmpty(session.getHomeLocName()) || !TextUtils.isEmpty(session.getWorkLocName());
    }

    public boolean isLoggedIn() {
        // An empty token counts as logged out, the same as none.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        return prefs.getString("token", null);
    }

    public String getUserId() {
        return prefs.getString("user_id", null);
    }

    public String getUserName() {
        return prefs.getString("user_name", null);
    }

    public void setUserName(String name) {
        prefs.edit().putString("user_name", name).apply();
    }

    public String getMobile() {
        return prefs.getString("mobile", null);
    }

    public String getHeadUrl() {
        return prefs.getString("head_url", null);
    }

    public int getGender() {
        return prefs.getInt("gender", 0);
    }

    public int getAge() {
        return prefs.getInt("age", 0);
    }

    public String getTags() {
        return prefs.getString("tags", null);
    }

    public String getAlias() {
        return prefs.getString("alias", null);
    }

    public String getAuthStatus() {
        return prefs.getString("auth_status", null);
    }

    public boolean hasAuth(AuthInfo.AuthType type) {
        // Splits the stored comma list and matches enum names exactly: stored "A,B" matches a type
        // named B but "A, B" does not, since spaces are kept; with nothing stored the list is one
        // empty string and matches no type.
        return Arrays.asList(prefs.getString("auths", "").split(",")).contains(type.name());
    }

    /** Days on which order pushes notify, e.g. "周一 周三", or the every-day text; every day by default. */
    public String getOrderPushTime() {
        // The default joins every entry of R.array.order_push_time, each followed by a space, so
        // entries a and b give "a b "; it is built on every call, whether a value is stored or
        // not.
        String everyDay = "";
        for (String day : application.getResources().getStringArray(R.array.order_push_time)) {
            everyDay += day + " ";
        }
        return prefs.getString("order_push_time", everyDay);
    }

    public void setOrderPushTime(String days) {
        prefs.edit().putString("order_push_time", days).apply();
    }

    public boolean isDevicesRegistered() {
        // False until setDevicesRegistered(true) is called; nothing in this class resets it.
        return prefs.getBoolean("devices_registered", false);
    }

    public void setDevicesRegistered(boolean registered) {
        prefs.edit().putBoolean("devices_registered", registered).apply();
    }

    public String getHomeLocName() {
        return prefs.getString("home_loc_name", null);
    }

    public void setHomeLocName(String name) {
        prefs.edit().putString("home_loc_name", name).apply();
    }

    public String getHomeLocAddr() {
        return prefs.getString("home_loc_addr", null);
    }

    public void setHomeLocAddr(String address) {
        prefs.edit().putString("home_loc_addr", address).apply();
    }

    public void setHomeLocCoords(String coords) {
        prefs.edit().putString("home_loc_coords", coords).apply();
    }

    public String getWorkLocName() {
        return prefs.getString("work_loc_name", null);
    }

    public void setWorkLocName(String name) {
        prefs.edit().putString("work_loc_name", name).apply();
    }

    public String getWorkLocAddr() {
        return prefs.getString("work_loc_addr", null);
    }

    public void setWorkLocAddr(String address) {
        prefs.edit().putString("work_loc_addr", address).apply();
    }

    public void setWorkLocCoords(String coords) {
        prefs.edit().putString("work_loc_coords", coords).apply();
    }
}
