/*
 * Adds message and call buttons to the order user-info card by filling the slot the base class
 * reserves through createMessageView. After inflation all three controls start hidden. The base
 * class's binding hooks then show the call button when a phone number exists, and the message
 * controls for certain action states. A message click clears the unread count on the shared
 * current order before opening the message center for its chat, and a call click dials the number
 * kept in the button's tag.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.ImageView;

import model.DoctorProfile;

import util.ImageLoader;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.MessageCenterActivity;

public class OrderItemUserInfoView extends OrderUserInfoView {

	public ImageButton messageButton;
	public ImageView newMessageIcon;
	public ImageButton callButton;

	public OrderItemUserInfoView(Context context) {
		super(context);
	}

	public OrderItemUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// The base call inflates createMessageView's layout into the slot, so the lookups below
		// must come after it.
		super.onFinishInflate();

		messageButton = (ImageButton) findViewById(R.id.ib_message);
		messageButton.setOnClickListener(this);
		newMessageIcon = (ImageView) findViewById(R.id.iv_new_message);

		callButton = (ImageButton) findViewById(R.id.ib_call_user);

		setMessageViewsVisibilty(View.GONE);
	}

	@Override
	protected View createMessageView() {
		// Inflated without a parent, so the root's XML layout params are dropped and the base
		// class adds it with FrameLayout's default params.
		return LayoutInflater.from(getContext()).inflate(
				R.layout.view_order_user_info_right_message, null);
	}

	public void setMessageViewsVisibilty(int visibility) {
		messageButton.setVisibility(visibility);
		newMessageIcon.setVisibility(visibility);
		callButton.setVisibility(visibility);
	}

	@Override
	protected void onBindUserInfo(DoctorProfile doctor) {
		super.onBindUserInfo(doctor);
		// 电话按钮
		setupCallButton(doctor.phone);

		// 私信
		if (currentOrder.getActionState() >= 12) {
			// Reached through bindBasicInfo; the message controls appear only for action state 12
			// or above.
			updateMessageViews();
		}
	}

	@Override
	protected void onBindExtraInfo(DoctorProfile doctor) {
		super.onBindExtraInfo(doctor);
		// Runs at the end of full profile binding; action states 3 through 7 get both the call
		// button and the message controls, and other states change nothing here.
		switch (currentOrder.getActionState()) {
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			setupCallButton(doctor.phone);
			updateMessageViews();
			break;
		}
	}

	private void updateMessageViews() {
		// The new-message dot follows the order's unread count, while the message button itself is
		// shown every time this runs.
		final boolean hasNewMessage = currentOrder.newMessageCount > 0;
		newMessageIcon.setVisibility(hasNewMessage ? View.VISIBLE : View.GONE);
		messageButton.setVisibility(View.VISIBLE);
	}

	private void setupCallButton(String phone) {
		// An empty or null phone leaves the button untouched, so it keeps whatever state inflation
		// or an earlier bind left it in.
		if (!TextUtils.isEmpty(phone)) {
			callButton.setTag(phone);
			callButton.setVisibility(View.VISIBLE);
			callButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ib_message:
			// Zeroing the count on the order object keeps a later rebind of the same order from
			// showing the dot again.
			if (currentOrder.newMessageCount > 0) {
				currentOrder.newMessageCount = 0;
				newMessageIcon.setVisibility(View.GONE);
			}
			MessageCenterActivity.launchForOrder(getContext().getApplicationContext(),
					currentOrder.chatId);
			break;
		case R.id.ib_call_user:
			callUser((String) v.getTag());
			break;
		}
	}

	protected void callUser(String phone) {
		ImageLoader.callPhone(getContext().getApplicationContext(), phone);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(OrderItemUserInfoView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(OrderItemUserInfoView.class.getName());
	}

}
