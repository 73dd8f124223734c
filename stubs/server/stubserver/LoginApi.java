package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stub API server: the endpoints of the login area (see ApiServer). SEND_VERIFY_CODE keeps one
 * code per number (valid five minutes, used once), LOGIN checks it and issues the token,
 * with the passed authentications (PeopleApi.auths, status 2) as auths and authStatus,
 * PRODUCT_LIST answers the service types of its catalogue (each type's price is kept for the
 * orders of that type, see OrderApi), DEVICE_REGISTER keeps the devices, LOCATION_UPLOAD
 * keeps each user's uploaded places.
 */
public final class LoginApi {

    /** The app's names of the authentication types 1, 2 and 3. */
    private static final String[] AUTH_NAMES = {"AUTH_REAL_NAME", "AUTH_HG", "AUTH_HS"};
    /** The catalogue: the names and prices of the service types 1 to 4. */
    private static final String[] PRODUCT_NAMES = {"预约挂号", "陪诊", "陪护", "上门服务"};
    static final double[] PRODUCT_PRICES = {50, 100, 200, 150};
    private static final long CODE_LIFE_MILLIS = 5 * 60 * 1000L;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> codeTimes = new ConcurrentHashMap<>();
    /** Registered devices by device id: the parameters of their last DEVICE_REGISTER. */
    public static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    /** The code last sent to mobile and not yet used, or null. */
    public static String sentCode(String mobile) {
        return codes.get(mobile);
    }

    /** The places a user uploaded, oldest first: {"lat", "lng", "addr"}. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> locations(ApiServer.User user) {
        return (List<JSONObject>) user.data.computeIfAbsent("uploaded_locations", k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** The place a user uploaded last, or null. */
    static JSONObject lastLocation(ApiServer.User user) {
        List<JSONObject> places = locations(user);
        return places.isEmpty() ? null : places.get(places.size() - 1);
    }

    static void register(ApiServer server) {
        server.openRoute("/api/send-verify-code", call -> {
            String mobile = call.param("mobileNo");
            if (mobile == null || !mobile.matches("\\d{11}")) {
                return ApiServer.fail(1002, "手机号码格式不正确");
            }
            codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            codeTimes.put(mobile, System.currentTimeMillis());
            return ApiServer.answer(1000, "验证码已发送，请注意查收短信", null);
        });
        server.openRoute("/api/login", call -> {
            String mobile = call.param("mobileNo");
            String code = mobile == null ? null : codes.get(mobile);
            if (code == null || !code.equals(call.param("vercode"))) {
                return ApiServer.fail(1003, "验证码错误");
            }
            if (System.currentTimeMillis() - codeTimes.get(mobile) > CODE_LIFE_MILLIS) {
                codes.remove(mobile);
                return ApiServer.fail(1004, "验证码已过期，请重新获取");
            }
            codes.remove(mobile);
            ApiServer.User user = server.user(mobile);
            if (user.name == null) {
                user.name = "用户" + mobile.substring(7);
            }
            user.data.put("deviceId", String.valueOf(call.param("deviceId")));
            StringBuilder passed = new StringBuilder();
            for (JSONObject auth : PeopleApi.auths(user).values()) {
                if (auth.getInt("status") == 2) {
                    passed.append(passed.length() == 0 ? "" : ",").append(AUTH_NAMES[auth.getInt("type") - 1]);
                }
            }
            JSONObject json = new JSONObject().put("id", user.id).put("name", user.name).put("mobile", mobile)
                    .put("headUrl", user.data.getOrDefault("headUrl", "")).put("gender", user.data.getOrDefault("gender", 1))
                    .put("age", user.data.getOrDefault("age", 30)).put("tags", "medical|nurse")
                    .put("alias", "user_" + user.id).put("authStatus", passed.length() == 0 ? "" : "1")
                    .put("auths", passed.toString());
            return ApiServer.ok(new JSONObject().put("token", server.issueToken(user)).put("user", json));
        });
        server.openRoute("/api/product-list", call -> {
            if (!"1".equals(call.param("productId"))) {
                return ApiServer.fail(1002, "没有这个产品");
            }
            JSONArray products = new JSONArray();
            for (int i = 0; i < PRODUCT_NAMES.length; i++) {
                products.put(new JSONObject().put("serviceType", i + 1).put("name", PRODUCT_NAMES[i]));
            }
            return ApiServer.ok(products);
        });
        server.openRoute("/api/device-register", call -> {
            String deviceId = call.param("deviceId");
            if (deviceId == null || call.param("pushToken") == null || call.param("pushToken").isEmpty()) {
                return ApiServer.fail(1002, "缺少设备信息");
            }
            devices.put(deviceId, call.params);
            return ApiServer.ok(null);
        });
        server.route("/api/location-upload", call -> {
            JSONArray log = new JSONObject(call.param("data")).getJSONArray("log");
            for (int i = 0; i < log.length(); i++) {
                JSONArray places = log.getJSONObject(i).getJSONArray("data");
                for (int j = 0; j < places.length(); j++) {
                    locations(call.user).add(places.getJSONObject(j));
                }
            }
            return ApiServer.ok(null);
        });
    }
}
