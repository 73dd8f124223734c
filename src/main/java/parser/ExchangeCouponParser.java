/*
 * Reuses CouponListParser's response type and parseCoupon, but reads data as one coupon object
 * instead of a page.
 */
package parser;

import model.ApiResponse;
import model.Coupon;
import model.CouponListResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * EXCHANGE_COUPON: "data" is the coupon now owned by the user; it becomes the one item of coupons.
 */
public class ExchangeCouponParser extends CouponListParser {

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        CouponListResponse result = (CouponListResponse) response;
        result.coupons = new ArrayList<Coupon>();
        // Missing data gives an empty coupons list; cursor stays 0.
        if (data != null) {
            result.coupons.add(parseCoupon(data));
        }
    }
}
