/*
 * Filled by OrderListParser, OrderPagingParser or DefaultParser; orders starts empty and each
 * parser appends to it.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an order list: its orders and their count (a full page of 10 means there may be more).
 */
public class OrderListResponse extends ApiResponse {

    public int totalCount;

    public List<OrderInfo> orders = new ArrayList<OrderInfo>();
}
