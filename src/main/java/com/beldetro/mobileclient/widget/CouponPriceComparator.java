/*
 * Comparator for sorting coupon lists, with usability first and amount second.
 */
package com.beldetro.mobileclient.widget;

import model.Coupon;

import java.util.Comparator;

/**
 * Orders coupons best first: usable ones before unusable ones, then the higher amount first.
 */
class CouponPriceComparator implements Comparator<Coupon> {

    CouponPriceComparator(OrderPayingView view) {
    }

    @Override
    public int compare(Coupon left, Coupon right) {
        if (left.usable != right.usable) {
            return left.usable ? -1 : 1;
        }
        // The arguments are reversed for descending order, so amounts 20 and 50 sort as 50 before
        // 20; equal amounts compare as 0 and keep their order in a stable sort.
        return Double.compare(right.amount, left.amount);
    }
}
