/*
 * Card showing the person on the other side of an order: photo, name and gender, plus
 * authentication icons and service tags once full details are bound. setOrder keeps the order and,
 * while the view is not GONE, acts on its user type. For the normal user type it either shows
 * placeholders or requests profile and service count by medical id. For other types it builds a
 * profile from the order's own fields. Subclasses plug in through createMessageView, which fills a
 * reserved slot after inflation, and through the onBindUserInfo and onBindExtraInfo hooks that end
 * the basic and full binding paths.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import model.OrderInfo;
import model.ApiRequest;
import model.AuthInfo;
import model.DoctorDetail;
import model.DoctorProfile;

import parser.UserInfoParser;
import parser.UserServiceParser;

import api.ApiUrls;
import com.beldetro.mobileclient.core.net.ResponseListener;
import util.ImageLoader;
import util.Logger;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.PersonActivity;
import com.beldetro.mobileclient.core.net.RequestManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户基本信息显示控件
 */
public class OrderUserInfoView extends FrameLayout implements View.OnClickListener {
	static final String TAG = OrderUserInfoView.class.getSimpleName();

	/**
	 * loadUserInfo's two requests use USER_INFO and USER_SERVICE as their apiTypes.
	 */
	protected static class UserInfoType {
		public static final int TYPE_1 = 1;
		public static final int USER_INFO = 2;
		public static final int USER_SERVICE = 3;
	}

	// data
	protected OrderInfo currentOrder;
	/**
	 * Both loadUserInfo requests share this one callback object, created once per view.
	 */
	private ResponseListener responseListener = new UserInfoCallback(this);
	public TextView usernameText; // 用户姓名
	public ImageView verifiedIcon; // 认证
	public ImageView userPhoto; // 用户头像
	public ImageView genderIcon; // 性别
	public ImageView nursingIcon; // 护工
	public ImageView nurseIcon; // 护士
	public TextView otherServiceInfoText; // 提供的服务数量
	public TextView serviceTagsText; // 服务标签
	public OrderUserInfoView(Context context) {
		this(context, null);
		// Built in code: no inflater calls onFinishInflate.
		onFinishInflate();
	}

	public OrderUserInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflation runs inside the constructor, so a subclass overriding inflateLayout cannot
		// rely on its own fields, which are not yet initialized.
		inflateLayout();
	}

	/**
	 * Protected so subclasses can inflate another layout, though onFinishInflate still looks up
	 * the same view ids.
	 */
	protected void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_order_user_info, this,
				true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		verifiedIcon = (ImageView) findViewById(R.id.iv_v);
		userPhoto = (ImageView) findViewById(R.id.ib_user_photo);
		usernameText = (TextView) findViewById(R.id.tv_username);
		genderIcon = (ImageView) findViewById(R.id.iv_gender);
		nursingIcon = (ImageView) findViewById(R.id.iv_nursing);
		nurseIcon = (ImageView) findViewById(R.id.iv_nurse);
		otherServiceInfoText = (TextView) findViewById(R.id.tv_other_service_info);
		serviceTagsText = (TextView) findViewById(R.id.tv_service_tags);

		// A null from createMessageView, the default here, leaves the slot empty.
		FrameLayout layoutMessage = (FrameLayout) findViewById(R.id.layout_message_info);
		View messageView = createMessageView();
		if (messageView != null) {
			layoutMessage.addView(messageView);
		}
	}

	/**
	 * @return 消息View
	 */
	protected View createMessageView() {
		// Default has no message content; OrderItemUserInfoView returns its button layout instead.
		return null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The id chosen depends on the current order's user type, not on the profile stored in the
		// photo's tag.
		case R.id.ib_user_photo:
			// 普通用户查看医护人员，否则查看下单用户
			String userId = currentOrder.userType == R.id.user_normal
					? currentOrder.medicalId : currentOrder.userId;
			PersonActivity.startWithUserId(getContext().getApplicationContext(),
					userId);
			break;
		}
	}

	// -------------------- Bind Data
	public void setOrder(OrderInfo order) {
		currentOrder = order;
		// A GONE view only stores the order; nothing is bound and no request is made.
		if (getVisibility() != View.GONE) {
			if (currentOrder.userType == R.id.user_normal) {
				bindOrderState(order);
			} else {
				bindOrderAsUser(order);
			}
		}
	}

	/**
	 * 用订单中的用户信息绑定基本信息
	 * 
	 * @param order
	 */
	private void bindOrderAsUser(OrderInfo order) {
		DoctorProfile profile = new DoctorProfile();
		profile.photoUrl = order.userPhoto;
		profile.name = order.userName;
		profile.serviceInfo = order.serviceInfo;
		profile.phone = order.phone;
		bindBasicInfo(profile);
	}

	/**
	 * 设置是否可见（个人信息基本信息）
	 * 
	 * @param visibilty
	 */
	public void setUserBasicInfoVisibilty(int visibilty) {
		verifiedIcon.setVisibility(visibilty);
		genderIcon.setVisibility(visibilty);
		nurseIcon.setVisibility(visibilty);
		nursingIcon.setVisibility(visibilty);
		serviceTagsText.setVisibility(visibilty);
	}

	/**
	 * 绑定订单状态
	 * 
	 * @param order
	 */
	private void bindOrderState(OrderInfo order) {
		// Action states 1 and 2 show fixed placeholder text with the default photo and hide the
		// badges; any other state loads the medical person's data.
		int stateType = order.getActionState();
		if (stateType == 1) {
			usernameText.setText(getContext().getString(R.string.wait_grab_order));
			otherServiceInfoText.setText(getContext().getString(
					R.string.wait_grab_order_desc));
			userPhoto.setImageResource(R.mipmap.ic_user_default_photo);
			setUserBasicInfoVisibilty(View.GONE);
			return;
		} else if (stateType == 2) {
			usernameText.setText(getContext().getString(R.string.select_medical_title));
			otherServiceInfoText.setText(getContext().getString(R.string.select_medical_desc));
			userPhoto.setImageResource(R.mipmap.ic_user_default_photo);
			setUserBasicInfoVisibilty(View.GONE);
		} else {
			loadUserInfo(order);
		}
	}

	public void loadUserInfo(OrderInfo order) {
		String userid = order.medicalId;
		Logger.d(TAG, "queryUserInfo-->userid: " + userid);
		// An empty medicalId sends nothing and leaves whatever the view showed before.
		if (TextUtils.isEmpty(userid)) {
			return;
		}
		// 用户信息
		Map<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("medicalId", userid);

		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = ApiUrls.USER_INFO;
		apiRequest.type = UserInfoType.USER_INFO;
		// Two independent requests with the same medicalId, one for the profile and one for the
		// service count, distinguished by their UserInfoType.
		RequestManager.getInstance().request(getContext(), apiRequest, reqParams,
				new UserInfoParser(), responseListener);

		// 服务数量
		Map<String, String> reqParams1 = new HashMap<String, String>();
		reqParams1.put("medicalId", userid);
		ApiRequest apiRequest1 = new ApiRequest();
		apiRequest1.url = ApiUrls.USER_SERVICE;
		apiRequest1.type = UserInfoType.USER_SERVICE;
		RequestManager.getInstance().request(getContext(), apiRequest1, reqParams1,
				new UserServiceParser(), responseListener);
	}

	private void bindUserPhoto(DoctorProfile profile) {
		// 显示头像
		if (TextUtils.isEmpty(profile.photoUrl)) {
			userPhoto.setImageResource(R.mipmap.ic_user_default_photo);
		} else {
			ImageLoader.display(getContext().getApplicationContext(),
					userPhoto, profile.photoUrl);
		}

		// 用户名称
		usernameText.setText(profile.name);
		// 性别
		genderIcon.setVisibility(View.VISIBLE);
		// The gender icon is decoded into a new Bitmap on every bind, from the resource the
		// profile picks.
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				profile.getGenderIconRes());
		genderIcon.setImageBitmap(bm);
	}

	protected void bindBasicInfo(DoctorProfile doctor) {

		// Basic binding hides every badge, the tags and the service-count text, then hands over to
		// onBindUserInfo.
		bindUserPhoto(doctor);

		// 认证标识
		verifiedIcon.setVisibility(View.GONE);
		// 护工标识
		nursingIcon.setVisibility(View.GONE);
		// 护士标识
		nurseIcon.setVisibility(View.GONE);
		// 服务标签
		serviceTagsText.setVisibility(View.GONE);
		// 服务数量
		otherServiceInfoText.setVisibility(View.GONE);

		onBindUserInfo(doctor);
	}

	protected void bindFullUserInfo(DoctorProfile doctor) {
		// 用户头像、名称、性别
		bindUserPhoto(doctor);
		// The photo becomes clickable only here, after full binding, and onClick then reads the
		// current order rather than this tag.
		userPhoto.setOnClickListener(this);
		userPhoto.setTag(doctor);

		// 认证标识
		int visibilty = doctor.hasAuth(AuthInfo.AuthType.AUTH_REAL_NAME) ? View.VISIBLE
				: View.GONE;
		// Each badge appears only when the profile holds the matching authentication type.
		verifiedIcon.setVisibility(visibilty);
		// 护工标识
		visibilty = doctor.hasAuth(AuthInfo.AuthType.AUTH_HG) ? View.VISIBLE : View.GONE;
		nursingIcon.setVisibility(visibilty);
		// 护士标识
		visibilty = doctor.hasAuth(AuthInfo.AuthType.AUTH_HS) ? View.VISIBLE : View.GONE;
		nurseIcon.setVisibility(visibilty);
		// 服务标签
		serviceTagsText.setText(doctor.getAuthTags(" "));
		serviceTagsText.setVisibility(View.VISIBLE);
		serviceTagsText.setSelected(true);

		onBindExtraInfo(doctor);
	}

	/**
	 * 绑定 其他参数 比如其他服务项目
	 * 
	 * @param doctor
	 */
	protected void onBindExtraInfo(DoctorProfile doctor) {
	}

	protected void onBindUserInfo(DoctorProfile doctor) {
	}

	/**
	 * 显示提供的服务数量
	 * 
	 * @param doctor
	 */
	protected void showServiceCount(DoctorDetail doctor) {
		// Only the text changes; the view's visibility stays as earlier binding left it.
		otherServiceInfoText.setText(getContext().getString(
				R.string.medical_service_count, doctor.serviceCount));
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		// Reports this class name to accessibility services in place of the FrameLayout default.
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(OrderUserInfoView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(OrderUserInfoView.class.getName());
	}
}
