package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stub API server: the endpoints of the people area (see ApiServer): profiles, figures, authentications
 * (status 0 none / 1 in review / 2 passed / 3 refused), medicals near a place (last LoginApi location
 * within 5 km), the fixed hospitals, and choosing a medical for an order (its price becomes his grab price).
 */
public final class PeopleApi {

    static final double NEARBY_KM = 5;

    /** The hospitals: name, imageUrl, introduction, latitude, longitude. */
    public static final List<JSONObject> hospitals = new ArrayList<>();

    static {
        try {
            hospitals.add(new JSONObject().put("name", "市第一人民医院").put("imageUrl", "")
                    .put("introduction", "综合性三级甲等医院，设有内科、外科、妇产科、儿科等临床科室。")
                    .put("latitude", 39.915).put("longitude", 116.404));
            hospitals.add(new JSONObject().put("name", "城东社区卫生服务中心").put("imageUrl", "")
                    .put("introduction", "提供基本医疗、预防保健和康复护理服务。")
                    .put("latitude", 39.93).put("longitude", 116.45));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's authentications by type code. */
    @SuppressWarnings("unchecked")
    public static Map<Integer, JSONObject> auths(ApiServer.User user) {
        return (Map<Integer, JSONObject>) user.data.computeIfAbsent("people.auths", k -> new ConcurrentSkipListMap<Integer, JSONObject>());
    }

    /** The user's stored figures: serviceCount, serviceTimes, goodRate, rating. */
    public static JSONObject figures(ApiServer.User user) {
        return (JSONObject) user.data.computeIfAbsent("people.figures", k -> {
            try {
                return new JSONObject().put("serviceCount", 0).put("serviceTimes", 0).put("goodRate", 0).put("rating", 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static JSONObject profile(ApiServer.User u) throws Exception {
        return new JSONObject().put("userId", u.id).put("name", u.name).put("photoUrl", u.data.getOrDefault("headUrl", ""))
                .put("gender", u.data.getOrDefault("gender", 1)).put("phone", u.mobile)
                .put("signature", u.data.getOrDefault("signature", ""))
                .put("tags", new JSONArray(String.valueOf(u.data.getOrDefault("skillTags", "[]"))))
                .put("auths", new JSONArray(auths(u).values()));
    }

    static JSONObject detail(ApiServer.User u) throws Exception {
        JSONObject json = new JSONObject(figures(u).toString());
        int served = 0;
        for (OrderApi.Order o : OrderApi.orders(u)) {
            served += u.id.equals(o.medicalId) && o.stage == 7 ? 1 : 0;
        }
        return json.put("serviceTimes", json.getInt("serviceTimes") + served);
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.hypot(x, Math.toRadians(lat2 - lat1)) * 6371;
    }

    /** The users whose last uploaded place is near (lat, lng). */
    static List<ApiServer.User> nearby(ApiServer server, double lat, double lng) {
        List<ApiServer.User> near = new ArrayList<>();
        for (ApiServer.User u : server.users()) {
            JSONObject last = LoginApi.lastLocation(u);
            if (last != null && km(lat, lng, last.optDouble("lat"), last.optDouble("lng")) <= NEARBY_KM) {
                near.add(u);
            }
        }
        return near;
    }

    static ApiServer.User medical(ApiServer server, ApiServer.Call call) {
        String id = call.param("medicalId");
        return id == null ? null : server.userById(id);
    }

    static void register(ApiServer server) {
        server.route("/api/user-profile", call -> ApiServer.ok(profile(call.user)));
        server.openRoute("/api/user-info", call -> {
            ApiServer.User u = medical(server, call);
            return u == null ? ApiServer.fail(2001, "用户不存在") : ApiServer.ok(profile(u));
        });
        for (String path : new String[] {"/api/user-service", "/api/medical-staff-info"}) {
            server.openRoute(path, call -> {
                ApiServer.User u = medical(server, call);
                return u == null ? ApiServer.fail(2001, "用户不存在") : ApiServer.ok(detail(u));
            });
        }
        server.openRoute("/api/nearby-medical", call -> {
            JSONArray list = new JSONArray();
            for (ApiServer.User u : nearby(server, Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("lng")))) {
                list.put(new JSONObject().put("doctor", profile(u)).put("detail", detail(u)));
            }
            return ApiServer.ok(list);
        });
        server.openRoute("/api/nearby-hospital", call -> {
            double lat = Double.parseDouble(call.param("lat")), lng = Double.parseDouble(call.param("lng"));
            JSONArray list = new JSONArray();
            for (JSONObject h : hospitals) {
                double hLat = h.getDouble("latitude"), hLng = h.getDouble("longitude");
                if (km(lat, lng, hLat, hLng) <= NEARBY_KM) {
                    list.put(new JSONObject(h.toString()).put("nearbyCount", nearby(server, hLat, hLng).size()));
                }
            }
            return ApiServer.ok(list);
        });
        server.route("/api/update-profile", call -> {
            String field = call.param("field"), value = call.param("value") == null ? "" : call.param("value").trim();
            if (value.isEmpty()) {
                return ApiServer.fail(2005, "内容不能为空");
            }
            if ("name".equals(field)) {
                call.user.name = value;
            } else if ("signature".equals(field)) {
                call.user.data.put("signature", value);
            } else if ("tags".equals(field)) {
                call.user.data.put("skillTags", new JSONArray(value.split("\\s+")).toString());
            } else {
                return ApiServer.fail(2002, "不能修改的资料");
            }
            return ApiServer.ok(profile(call.user));
        });
        server.route("/api/auth-submit", call -> {
            int type = call.param("type") == null ? 0 : Integer.parseInt(call.param("type"));
            String photo = call.param("photo"), name = call.param("name"), number = call.param("credentialsNo");
            if (type < 1 || type > 3) {
                return ApiServer.fail(2002, "认证类型不正确");
            }
            if (photo == null || photo.isEmpty() || type == 1 && (name == null || name.isEmpty() || number == null || number.isEmpty())) {
                return ApiServer.fail(2002, "认证资料不完整");
            }
            JSONObject old = auths(call.user).get(type);
            if (old != null && old.getInt("status") != 3) {
                return ApiServer.fail(2006, "认证已提交");
            }
            call.user.data.put("people.authPhoto." + type, Base64.getDecoder().decode(photo));
            JSONObject auth = new JSONObject().put("type", type).put("status", 1).put("tip", "资料已提交，请等待审核").put("imageUrl", "");
            if (type == 1) {
                auth.put("name", name).put("credentialsNo", number);
            }
            auths(call.user).put(type, auth);
            return ApiServer.answer(1000, auth.getString("tip"), auth);
        });
        server.route("/api/select-medical", call -> {
            OrderApi.Order o = OrderApi.order(call.param("orderId") == null ? 0 : Integer.parseInt(call.param("orderId")));
            if (o == null || o.owner != call.user) {
                return ApiServer.fail(2001, "订单不存在");
            }
            if (o.stage > 2 || !o.grabs.containsKey(call.param("medicalId"))) {
                return ApiServer.fail(2004, "不能选择该医护人员");
            }
            o.medicalId = call.param("medicalId");
            o.fields.put("price", o.grabs.get(o.medicalId));
            o.stage = 3;
            return ApiServer.ok(OrderApi.view(o, call.user, false));
        });
    }
}
