/*
 * The response object itself is the order, so a non-1000 answer yields an OrderInfo with only
 * code, message and data set.
 */
package parser;

import model.ApiResponse;
import model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the order that a push names (ORDER_PUSH_*): the answer itself is the OrderInfo.
 */
public class OrderResultParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new OrderInfo();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        // A missing data object leaves every order field at its default.
        OrderListParser.parseOrder(root.optJSONObject("data"), (OrderInfo) response);
    }
}
