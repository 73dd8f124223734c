/*
 * Reads the two balances of a wallet answer from its "data" object into a WalletResponse.
 */
package parser;

import model.ApiResponse;
import model.WalletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WALLET_INFO: {"balance", "cangetBalance"}.
 */
public class WalletParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new WalletResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        WalletResponse wallet = (WalletResponse) response;
        // Both amounts are read as doubles from the same data object; when "data" is missing,
        // JsonUtils receives null.
        wallet.balance = JsonUtils.getDouble(data, "balance");
        wallet.cangetBalance = JsonUtils.getDouble(data, "cangetBalance");
    }
}
