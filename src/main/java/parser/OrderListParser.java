/*
 * Reads a normal user's paged order list and holds the shared order readers: parseOrders appends
 * one OrderInfo per array entry, and parseOrder copies each known key into an OrderInfo.
 * OrderPagingParser, DefaultParser and OrderResultParser call these statics, so a key added to
 * parseOrder reaches every order list and pushed order.
 */
package parser;

import model.ApiResponse;
import model.OrderInfo;
import model.OrderListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A normal user's order list: data {"totalCount": n, "orders": [order, ...]}.
 */
public class OrderListParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new OrderListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        OrderListResponse list = (OrderListResponse) response;
        // The server's count, read separately from the array; 0 when data is missing.
        list.totalCount = JsonUtils.getInt(data, "totalCount");
        parseOrders(data == null ? null : data.optJSONArray("orders"), list);
    }

    /**
     * Package-private and static so the other order parsers share it; it appends to list.orders
     * without clearing it, and a null array adds nothing.
     */
    static void parseOrders(JSONArray array, OrderListResponse list) {
        for (int i = 0; array != null && i < array.length(); i++) {
            OrderInfo order = new OrderInfo();
            // optJSONObject gives null for a non-object entry, so unlike the other parsers this
            // one keeps going and adds an order with every field at its default.
            parseOrder(array.optJSONObject(i), order);
            list.orders.add(order);
        }
    }

    /**
     * Reads one order object (its keys are the field names of OrderInfo) into order.
     */
    public static void parseOrder(JSONObject json, OrderInfo order) {
        // Missing keys leave ints and doubles at 0 and strings at null; userType and promptText
        // are never set here.
        order.id = JsonUtils.getInt(json, "id");
        order.state = JsonUtils.getInt(json, "state");
        order.status = JsonUtils.getInt(json, "status");
        order.grabStatus = JsonUtils.getInt(json, "grabStatus");
        order.serviceType = JsonUtils.getInt(json, "serviceType");
        order.serviceDate = JsonUtils.getString(json, "serviceDate");
        order.serviceTime = JsonUtils.getString(json, "serviceTime");
        order.serviceAddress = JsonUtils.getString(json, "serviceAddress");
        order.hospitalName = JsonUtils.getString(json, "hospitalName");
        order.department = JsonUtils.getString(json, "department");
        order.doctorName = JsonUtils.getString(json, "doctorName");
        order.remark = JsonUtils.getString(json, "remark");
        order.price = JsonUtils.getDouble(json, "price");
        order.grabPrice = JsonUtils.getDouble(json, "grabPrice");
        order.orderPrice = JsonUtils.getDouble(json, "orderPrice");
        order.distance = JsonUtils.getDouble(json, "distance");
        order.payAmount = JsonUtils.getDouble(json, "payAmount");
        order.paidAmount = JsonUtils.getDouble(json, "paidAmount");
        order.couponAmount = JsonUtils.getDouble(json, "couponAmount");
        order.payType = JsonUtils.getInt(json, "payType");
        order.userId = JsonUtils.getString(json, "userId");
        order.userName = JsonUtils.getString(json, "userName");
        order.userPhoto = JsonUtils.getString(json, "userPhoto");
        order.phone = JsonUtils.getString(json, "phone");
        order.serviceInfo = JsonUtils.getString(json, "serviceInfo");
        order.medicalId = JsonUtils.getString(json, "medicalId");
        order.chatId = JsonUtils.getString(json, "chatId");
        order.newMessageCount = JsonUtils.getInt(json, "newMessageCount");
        order.complaintContent = JsonUtils.getString(json, "complaintContent");
    }
}
