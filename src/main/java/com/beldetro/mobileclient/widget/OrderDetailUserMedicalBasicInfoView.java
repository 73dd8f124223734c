/*
 * Binds the medical side's order-detail basic info by overriding only the grab-status step of
 * OrderBasicInfoView and inheriting everything else.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.util.AttributeSet;

import model.OrderInfo;

import com.beldetro.mobileclient.R;

public class OrderDetailUserMedicalBasicInfoView extends OrderBasicInfoView {
    public OrderDetailUserMedicalBasicInfoView(Context context) {
        super(context);
    }

    public OrderDetailUserMedicalBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindGrabStatus(OrderInfo order) {
        // Only grab status 2 swaps in the grab price title and price, but the remark is rebuilt
        // for every status.
        if (order.grabStatus == 2) {
            orderPriceTitleView.setText(R.string.grab_order_price);
            setOrderPrice(order.orderPrice);
        }
        remarkView.setText(buildDescription(order));
    }
}
