/*
 * Uses OrderBasicInfoView unchanged: both constructors pass straight through, so all layout and
 * binding come from the base class.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用户端订单详情->订单基本信息
 */
public class OrderDetailUserNormalBasicInfoView extends OrderBasicInfoView {

    public OrderDetailUserNormalBasicInfoView(Context context) {
        super(context);
    }

    public OrderDetailUserNormalBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
