/*
 * Same as OrderListParser except that the orders sit under "list" instead of "orders"; both share
 * parseOrders.
 */
package parser;

import model.ApiResponse;
import model.OrderListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A medical's own order list: data {"totalCount": n, "list": [order, ...]}.
 */
public class OrderPagingParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new OrderListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        OrderListResponse list = (OrderListResponse) response;
        // 0 when data is missing, in which case no orders are added either.
        list.totalCount = JsonUtils.getInt(data, "totalCount");
        OrderListParser.parseOrders(data == null ? null : data.optJSONArray("list"), list);
    }
}
