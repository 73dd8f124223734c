/*
 * Order user-info view whose message area comes from the grab-order layout and which exposes the
 * grab price field for callers to fill.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class GrabOrderItemUserInfoView extends OrderUserInfoView {

    public TextView grabPriceView;

    public GrabOrderItemUserInfoView(Context context) {
        super(context);
    }

    public GrabOrderItemUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createMessageView() {
        // No parent is passed, so the layout_ attributes on that layout's root are not applied at
        // inflation.
        return LayoutInflater.from(getContext()).inflate(R.layout.view_order_user_info_right_grab_order, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stays null until onFinishInflate runs, from the inflater or the one-argument constructor.
        grabPriceView = (TextView) findViewById(R.id.tv_grab_price);
    }
}
