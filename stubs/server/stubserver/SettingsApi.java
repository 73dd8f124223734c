package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stub API server: the endpoints of the settings area (see ApiServer). Per user it keeps the home (type 1)
 * and work (type 2) places, the feedback sent and the messages (each of an order or of none).
 */
public final class SettingsApi {

    /** The user's places by type, each {type, name, address, lat, lng}. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<Integer, JSONObject> locations(ApiServer.User user) {
        return (Map<Integer, JSONObject>) user.data.computeIfAbsent("locations", k -> new TreeMap<Integer, JSONObject>());
    }

    /** The feedback the user sent, oldest first: {content, deviceId, clientVersion}. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> feedbacks(ApiServer.User user) {
        return (List<JSONObject>) user.data.computeIfAbsent("feedbacks", k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** The user's messages, newest first: {orderId, title, content, time}. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> messages(ApiServer.User user) {
        return (List<JSONObject>) user.data.computeIfAbsent("messages", k -> new CopyOnWriteArrayList<JSONObject>());
    }

    /** Sends the user a message, of an order (orderId) or of none (null). */
    public static void addMessage(ApiServer.User user, String orderId, String title, String content) throws Exception {
        messages(user).add(0, new JSONObject().put("orderId", orderId == null ? JSONObject.NULL : orderId)
                .put("title", title).put("content", content)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
    }

    static void register(ApiServer server) {
        server.route("/api/receive-settings", call ->
                ApiServer.ok(new JSONObject().put("locations", new JSONArray(locations(call.user).values()))));
        server.route("/api/upload-location", call -> {
            String type = call.param("type"), addr = call.param("addr");
            if (!("1".equals(type) || "2".equals(type)) || addr == null || addr.indexOf(':') < 0) {
                return ApiServer.fail(2501, "位置信息有误");
            }
            int colon = addr.indexOf(':');
            locations(call.user).put(Integer.valueOf(type), new JSONObject().put("type", Integer.parseInt(type))
                    .put("name", addr.substring(0, colon)).put("address", addr.substring(colon + 1))
                    .put("lat", Double.parseDouble(call.param("lat"))).put("lng", Double.parseDouble(call.param("lng"))));
            return ApiServer.ok(null);
        });
        server.route("/api/feedback", call -> {
            String content = call.param("content");
            if (content == null || content.trim().isEmpty()) {
                return ApiServer.fail(2502, "反馈内容不能为空");
            }
            feedbacks(call.user).add(new JSONObject().put("content", content).put("deviceId", call.param("deviceId"))
                    .put("clientVersion", call.param("clientVersion")));
            return ApiServer.answer(1000, "感谢您的反馈，我们会尽快处理", null);
        });
        server.route("/api/message-list", call -> ApiServer.ok(new JSONArray(messages(call.user))));
        server.route("/api/order-message-list", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject message : messages(call.user)) {
                if (message.optString("orderId").equals(call.param("orderId"))) {
                    list.put(message);
                }
            }
            return ApiServer.ok(list);
        });
    }
}
