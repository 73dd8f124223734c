/*
 * Shows a service as an icon above its name in a vertical, centered layout inflated from
 * view_service_item. Callers set the name, color and icon directly. They can also switch between a
 * highlighted style, with a chosen icon and black text, and a default style, with the ic_blue_dot
 * icon and color_999999 text. Accessibility services identify the view by its own class name.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class ServiceItemView extends LinearLayout {

	private TextView nameView;
	
	private ImageView iconView;
	
	public ServiceItemView(Context context) {
		this(context, null);
	}
	
	public ServiceItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_service_item, this, true);
		setGravity(Gravity.CENTER);
		// Gives itself RelativeLayout params that fill the parent; a parent of another type may
		// replace them when the view is added.
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		iconView = (ImageView) findViewById(R.id.iv_service_icon);
		nameView = (TextView) findViewById(R.id.tv_service_name);
	}
	
	public void setServiceName(String text) {
		nameView.setText(text);
	}
	
	public void setServiceNameColor(int color) {
		nameView.setTextColor(color);
	}
	
	public void setServiceIcon(int resId) {
		iconView.setImageResource(resId);
	}

	/**
	 * Overloads rather than overrides View.setSelected(boolean), so the view's selected state and
	 * state-based drawables stay unchanged.
	 */
	public void setSelected(int iconId){
		setServiceIcon(iconId);
		setServiceNameColor(Color.BLACK);
	}

	public void setDefaultStyle() {
		setServiceIcon(R.mipmap.ic_blue_dot);
		setServiceNameColor(getContext().getResources().getColor(R.color.color_999999));
	}

	/**
	 * Reports this class instead of LinearLayout to accessibility services, and the event override
	 * below does the same.
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ServiceItemView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(ServiceItemView.class.getName());
	}
}
