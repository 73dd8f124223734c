/*
 * Holds one page of Trade rows; trades stays null until something fills it.
 */
package model;

import java.util.ArrayList;

/**
 * One page of trades (TRADE_LIST) and the cursor of the next page.
 */
public class TradeListResponse extends ApiResponse {

    public long cursor;

    public ArrayList<Trade> trades;
}
