/*
 * Turns a successful bank account answer into a BankAccountInfo by reading the four fields from
 * data.
 */
package parser;

import model.ApiResponse;
import model.BankAccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank account info: {"cardNo", "bankName", "surplusAmount", "cashingAmount"}.
 */
public class BankAccountInfoParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new BankAccountInfo();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        // data may be missing; JsonUtils then gives null strings and 0 amounts.
        JSONObject data = root.optJSONObject("data");
        // The cast holds because createResponse made a BankAccountInfo, and BankInfoParser's
        // BankInfoResponse is one too.
        BankAccountInfo info = (BankAccountInfo) response;
        info.cardNo = JsonUtils.getString(data, "cardNo");
        info.bankName = JsonUtils.getString(data, "bankName");
        info.surplusAmount = JsonUtils.getDouble(data, "surplusAmount");
        info.cashingAmount = JsonUtils.getDouble(data, "cashingAmount");
    }
}
