/*
 * Parses an order list whose data is a bare array, using OrderListParser.parseOrders.
 */
package parser;

import model.ApiResponse;
import model.OrderListResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain order list: data is the array of orders; its length is the count.
 */
public class DefaultParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new OrderListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        OrderListResponse list = (OrderListResponse) response;
        OrderListParser.parseOrders(root.optJSONArray("data"), list);
        // The answer carries no total, so totalCount equals the number of orders parsed, e.g. 10
        // for a full page.
        list.totalCount = list.orders.size();
    }
}
