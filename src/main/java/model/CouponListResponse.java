/*
 * Filled by CouponListParser or ExchangeCouponParser; coupons is never null after a successful
 * parse.
 */
package model;

import java.util.ArrayList;

/**
 * A page of coupons (COUPON_LIST, with the next cursor) or the one exchanged coupon (EXCHANGE_COUPON).
 */
public class CouponListResponse extends ApiResponse {

    public long cursor;

    public ArrayList<Coupon> coupons;
}
