/*
 * Serializable coupon record that CouponListParser.parseCoupon fills from one JSON coupon object.
 */
package model;

import java.io.Serializable;

/**
 * One coupon of the user.
 */
public class Coupon implements Serializable {

    public String id;

    public String name;

    public double amount;

    /** Whether the coupon can still be used. */
    public boolean usable;

    public String endTime;
}
