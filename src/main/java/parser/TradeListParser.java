/*
 * Turns a trade list answer into one TradeListResponse page. The page gets its cursor and one
 * Trade for each entry of "list", kept in the array's order.
 */
package parser;

import model.ApiResponse;
import model.Trade;
import model.TradeListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * TRADE_LIST: {"cursor", "list": [{"title", "amount", "time"}]}.
 */
public class TradeListParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new TradeListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        // The cast holds because createResponse above makes the TradeListResponse this method
        // receives.
        TradeListResponse page = (TradeListResponse) response;
        page.cursor = JsonUtils.getLong(data, "cursor");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        // The list is always replaced with a new one, so a page with no "data" or no "list" ends
        // with an empty list rather than null.
        page.trades = new ArrayList<Trade>();
        for (int i = 0; list != null && i < list.length(); i++) {
            // getJSONObject throws JSONException when an entry is not an object, and this method
            // passes it up.
            JSONObject item = list.getJSONObject(i);
            Trade trade = new Trade();
            trade.title = JsonUtils.getString(item, "title");
            trade.amount = JsonUtils.getDouble(item, "amount");
            trade.time = JsonUtils.getString(item, "time");
            page.trades.add(trade);
        }
    }
}
