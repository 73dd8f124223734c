/*
 * Reads a coupon page: the cursor, and each entry of list turned into a Coupon by parseCoupon,
 * which ExchangeCouponParser also uses for its single coupon.
 */
package parser;

import model.ApiResponse;
import model.Coupon;
import model.CouponListResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * COUPON_LIST: {"cursor", "list": [coupon]}; a coupon is {"id", "name", "amount", "usable", "endTime"}.
 */
public class CouponListParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new CouponListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        CouponListResponse page = (CouponListResponse) response;
        // 0 when data is missing.
        page.cursor = JsonUtils.getLong(data, "cursor");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        // Always a fresh list, empty when data or list is absent, so callers need no null check.
        page.coupons = new ArrayList<Coupon>();
        for (int i = 0; list != null && i < list.length(); i++) {
            // getJSONObject throws JSONException on a non-object entry, which ends the whole
            // parse.
            page.coupons.add(parseCoupon(list.getJSONObject(i)));
        }
    }

    /**
     * Package-private so ExchangeCouponParser can share it; missing keys give null, 0 or false.
     */
    static Coupon parseCoupon(JSONObject item) {
        Coupon coupon = new Coupon();
        coupon.id = JsonUtils.getString(item, "id");
        coupon.name = JsonUtils.getString(item, "name");
        coupon.amount = JsonUtils.getDouble(item, "amount");
        coupon.usable = JsonUtils.getBoolean(item, "usable");
        coupon.endTime = JsonUtils.getString(item, "endTime");
        return coupon;
    }
}
