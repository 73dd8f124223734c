/*
 * Stand-in for the order part of the app's API server (see ApiServer): every order in memory with
 * the user who placed it, the medicals who grabbed it (with their prices) and the one chosen.
 * The client says which side it looks from by the endpoint: /api/order-list-0/2/6 are the ordering
 * user's (R.id.user_normal) lists, 1/5 a medical's own orders, 3/4 the orders a medical may grab
 * (pushed to it as near its current place / its work place: pushedTo). The push endpoints
 * answer the order as the caller sees it (as its owner, else as a medical). Lists are paged by
 * cursor: newest first, 10 a page, the orders with an id below the cursor (-1: the first page).
 * An order's price is its service type's catalogue price (LoginApi) until a medical is chosen, then
 * that medical's grab price, which is also its payAmount until paid; a medical who may grab it
 * sees its distance from his current place (status 3) or his work place (4).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

public final class OrderApi {

    public static final int PAGE_SIZE = 10;

    /** One stored order. stage is the ordering user's state code (1 wait grab .. 8 cancelled). */
    public static final class Order {
        public final int id;
        public final ApiServer.User owner;
        public int stage = 1;
        /** Medical id -> true when the order was pushed to it as near its work place, false: near it. */
        public final Map<String, Boolean> pushedTo = new LinkedHashMap<>();
        /** The chosen medical's id, or null. */
        public String medicalId;
        /** Medical id -> its grab price, in grab order. */
        public final Map<String, Double> grabs = new LinkedHashMap<>();
        /** The other fields as the client reads them (serviceType, serviceDate, price, latitude, remark, ...). */
        public final JSONObject fields;

        Order(int id, ApiServer.User owner, JSONObject fields) {
            this.id = id;
            this.owner = owner;
            this.fields = fields;
        }
    }

    private static final List<Order> orders = new CopyOnWriteArrayList<>();
    private static int nextId = 1;

    /** Stores a new order of owner (waiting to be grabbed); fields may be empty. */
    public static synchronized Order add(ApiServer.User owner, JSONObject fields) throws Exception {
        Order order = new Order(nextId++, owner, fields);
        if (!fields.has("complaintContent")) {
            fields.put("complaintContent", "");
        }
        orders.add(order);
        return order;
    }

    /**
     * Pushes a new order to every other user whose work place (pushedTo true), else whose last
     * current place (false), is within PeopleApi.NEARBY_KM of it.
     */
    static Order push(ApiServer server, Order order) {
        for (ApiServer.User u : server.users()) {
            Double work = distance(order, u, true), current = distance(order, u, false);
            if (u == order.owner) {
                continue;
            } else if (work != null && work <= PeopleApi.NEARBY_KM) {
                order.pushedTo.put(u.id, true);
            } else if (current != null && current <= PeopleApi.NEARBY_KM) {
                order.pushedTo.put(u.id, false);
            }
        }
        return order;
    }

    public static Order order(int id) {
        for (Order order : orders) {
            if (order.id == id) {
                return order;
            }
        }
        return null;
    }

    /** The orders user placed, grabbed or serves, newest first. */
    public static List<Order> orders(ApiServer.User user) {
        return select((o, u) -> o.owner == u || u.id.equals(o.medicalId) || o.grabs.containsKey(u.id), user);
    }

    /** The order as viewer sees it: as its owner (state 1-10) or as a medical (11-20). */
    public static JSONObject view(Order o, ApiServer.User viewer, boolean asMedical) throws Exception {
        JSONObject json = new JSONObject(o.fields.toString());
        int state = asMedical ? medicalState(o, viewer) : o.stage;
        int status = !asMedical ? 0 : state == 11 ? (Boolean.TRUE.equals(o.pushedTo.get(viewer.id)) ? 4 : 3) : state == 12 || viewer.id.equals(o.medicalId) ? 2 : 1;
        Double chosenPrice = o.grabs.get(o.medicalId);
        Double grabPrice = asMedical ? o.grabs.get(viewer.id) : chosenPrice;
        json.put("id", o.id).put("state", state).put("status", status).put("grabStatus", status)
                .put("grabPrice", grabPrice == null ? 0 : grabPrice).put("orderPrice", grabPrice == null ? 0 : grabPrice)
                .put("userId", o.owner.id).put("userName", o.owner.name).put("phone", o.owner.mobile)
                .put("chatId", String.valueOf(o.id));
        if (o.medicalId != null) {
            json.put("medicalId", o.medicalId);
        }
        if (chosenPrice != null && o.stage < 6) {
            json.put("payAmount", chosenPrice);
        }
        return status >= 3 ? json.putOpt("distance", distance(o, viewer, status == 4)) : json;
    }

    /** The km from the medical's work place (or his last uploaded current place) to the order; null if either is unknown. */
    static Double distance(Order o, ApiServer.User medical, boolean fromWork) {
        JSONObject place = fromWork ? SettingsApi.locations(medical).get(2) : LoginApi.lastLocation(medical);
        double km = place == null ? Double.NaN : PeopleApi.km(o.fields.optDouble("latitude"), o.fields.optDouble("longitude"),
                place.optDouble("lat"), place.optDouble("lng"));
        return Double.isNaN(km) ? null : km;
    }

    private static List<Order> select(BiPredicate<Order, ApiServer.User> test, ApiServer.User user) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (test.test(order, user)) {
                list.add(0, order);
            }
        }
        return list;
    }

    /** The page after cursor of the orders that pass test, as the viewer sees them. */
    static JSONArray page(ApiServer.Call call, boolean asMedical, BiPredicate<Order, ApiServer.User> test) throws Exception {
        String cursorText = call.param("cursor");
        int cursor = cursorText == null ? -1 : Integer.parseInt(cursorText);
        JSONArray page = new JSONArray();
        for (Iterator<Order> it = select(test, call.user).iterator(); it.hasNext() && page.length() < PAGE_SIZE; ) {
            Order order = it.next();
            if (cursor == -1 || order.id < cursor) {
                page.put(view(order, call.user, asMedical));
            }
        }
        return page;
    }

    /** The chosen medical sees 10 + stage; one who grabbed sees 12 while open, then 19 (lost) or 18 (cancelled); others 11 while open. */
    static int medicalState(Order o, ApiServer.User medical) {
        if (!medical.id.equals(o.medicalId) && o.grabs.containsKey(medical.id)) {
            return o.stage <= 2 ? 12 : o.stage == 8 ? 18 : 19;
        }
        return medical.id.equals(o.medicalId) || o.stage > 2 ? 10 + o.stage : 11;
    }

    static JSONObject counted(String key, JSONArray page) throws Exception {
        return new JSONObject().put("totalCount", page.length()).put(key, page);
    }

    static void register(ApiServer server) {
        BiPredicate<Order, ApiServer.User> own = (o, u) -> o.owner == u;
        BiPredicate<Order, ApiServer.User> involved = (o, u) -> u.id.equals(o.medicalId) || o.grabs.containsKey(u.id);
        BiPredicate<Order, ApiServer.User> open = (o, u) -> o.stage <= 2 && o.pushedTo.containsKey(u.id) && !o.grabs.containsKey(u.id);
        server.route("/api/order-list-0", call -> ApiServer.ok(counted("orders", page(call, false, own.and((o, u) -> o.stage < 7)))));
        server.route("/api/order-list-2", call -> ApiServer.ok(counted("orders", page(call, false, own))));
        server.route("/api/order-list-6", call -> ApiServer.ok(page(call, false, own.and((o, u) -> o.stage >= 7))));
        server.route("/api/order-list-1", call -> ApiServer.ok(counted("list", page(call, true,
                involved.and((o, u) -> medicalState(o, u) < 17)))));
        server.route("/api/order-list-5", call -> ApiServer.ok(counted("list", page(call, true,
                involved.and((o, u) -> medicalState(o, u) >= 17)))));
        server.route("/api/order-list-3", call -> ApiServer.ok(page(call, true, open.and((o, u) -> !o.pushedTo.get(u.id)))));
        server.route("/api/order-list-4", call -> ApiServer.ok(page(call, true, open.and((o, u) -> o.pushedTo.get(u.id)))));
        for (String path : new String[] {"/api/order-push-medical", "/api/order-push-normal", "/api/order-push-result"}) {
            server.route(path, call -> {
                Order order = order(Integer.parseInt(call.param("orderId")));
                if (order == null) {
                    return ApiServer.fail(2001, "订单不存在");
                }
                return ApiServer.ok(view(order, call.user, order.owner != call.user));
            });
        }

        // Placing an order, cancelling (the ordering user; a medical who grabbed or
        // serves it; a medical turning a pushed order down: no longer pushed to him) and complaints.
        java.util.function.Function<ApiServer.Call, Order> target = c -> order(Integer.parseInt(c.param("orderId")));
        server.route("/api/order-add", call -> {
            JSONObject fields = new JSONObject();
            for (String key : new String[] {"serviceAddress", "latitude", "longitude", "contactName", "contactMobile",
                    "hospitalName", "remark", "serviceDate", "serviceTime"}) {
                fields.put(key, call.param(key) == null ? "" : call.param(key));
            }
            int type = call.param("serviceType") == null ? 0 : Integer.parseInt(call.param("serviceType"));
            if (type < 1 || type > LoginApi.PRODUCT_PRICES.length || fields.getString("serviceAddress").isEmpty()
                    || fields.getString("contactMobile").isEmpty() || fields.getString("serviceDate").isEmpty()
                    || fields.getString("serviceTime").isEmpty()) {
                return ApiServer.fail(2002, "订单信息不完整");
            }
            fields.put("serviceType", type).put("price", LoginApi.PRODUCT_PRICES[type - 1]);
            String couponId = call.param("couponId");
            if (couponId != null && !couponId.isEmpty()) {
                JSONObject coupon = null;
                for (JSONObject c : WalletApi.wallet(call.user).coupons) {
                    coupon = couponId.equals(c.optString("id")) && c.optBoolean("usable") ? c : coupon;
                }
                if (coupon == null) {
                    return ApiServer.fail(2003, "优惠券不可用");
                }
                coupon.put("usable", false);
                fields.put("couponAmount", coupon.getDouble("amount"));
            }
            return ApiServer.ok(view(push(server, add(call.user, fields)), call.user, false));
        });
        server.route("/api/user-cancel-order", call -> {
            Order o = target.apply(call);
            if (o == null || o.owner != call.user) {
                return ApiServer.fail(2001, "订单不存在");
            }
            if (o.stage > 4) {
                return ApiServer.fail(2004, "订单已不能取消");
            }
            o.stage = 8;
            o.fields.put("cancelReason", call.param("cancelReason"));
            return ApiServer.ok(view(o, call.user, false));
        });
        server.route("/api/medical-cancel-order", call -> {
            Order o = target.apply(call);
            if (o == null || !involved.test(o, call.user)) {
                return ApiServer.fail(2001, "订单不存在");
            }
            if (o.stage > 4) {
                return ApiServer.fail(2004, "订单已不能取消");
            }
            if (call.user.id.equals(o.medicalId)) {
                o.stage = 8;
                o.fields.put("cancelReason", call.param("cancelReason"));
            } else {
                o.grabs.remove(call.user.id);
                o.stage = o.grabs.isEmpty() && o.stage == 2 ? 1 : o.stage;
            }
            return ApiServer.ok(view(o, call.user, true));
        });
        server.route("/api/medical-cancel-reason", call -> {
            Order o = target.apply(call);
            if (o == null || !open.test(o, call.user)) {
                return ApiServer.fail(2001, "订单不存在");
            }
            if (call.param("reason") == null || call.param("reason").isEmpty()) {
                return ApiServer.fail(2005, "请选择原因");
            }
            o.pushedTo.remove(call.user.id);
            return ApiServer.ok(view(o, call.user, true));
        });
        server.route("/api/order-complaint", call -> {
            Order o = target.apply(call);
            boolean asMedical = o != null && o.owner != call.user;
            String content = call.param("content") == null ? "" : call.param("content").trim();
            if (o == null || asMedical && !call.user.id.equals(o.medicalId)) {
                return ApiServer.fail(2001, "订单不存在");
            }
            if (content.isEmpty()) {
                return ApiServer.fail(2005, "申诉内容不能为空");
            }
            if (o.stage < 7 || !o.fields.optString("complaintContent").isEmpty()) {
                return ApiServer.fail(2004, "订单不能申诉");
            }
            o.fields.put("complaintContent", content);
            return ApiServer.ok(view(o, call.user, asMedical));
        });
    }
}
