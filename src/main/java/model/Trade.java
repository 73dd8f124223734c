/*
 * Plain record of one trade row; TradeListResponse carries a page of them.
 */
package model;

/**
 * One row of the wallet's trade history.
 */
public class Trade {

    public String title;

    /** Positive for money in, negative for money out. */
    public double amount;

    public String time;
}
