/*
 * Lets a user or a medical user cancel an order, or submit a cancel reason, by picking a preset
 * reason and adding free text. The order and user type arrive as extras and are read before
 * setContentView, because initViews already uses them for the titles. initReasonList then fills
 * the list according to user type and order stage. A 1000 reply returns the combined reason text
 * to the caller, refreshes orders and clears the order's notification.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import adapter.CancelReasonAdapter;

import api.ApiUrls;

import model.ApiRequest;
import model.OrderInfo;

import event.EventBus;

import util.NotificationUtils;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.ToastUtils;

import parser.JsonResponseParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CancelOrderActivity extends BaseTitleFragmentActivity implements ResponseListener {

	/**
	 * Result extra holding the combined reason text that was sent.
	 */
	public static final String KEY_CANCEL_RESULT_REASON = "key_cancel_result_reason";
	private static final String KEY_ORDER_INFO = "key_order_info";
	private static final String KEY_USER_TYPE = "key_user_type";

	OrderInfo order;
	int userType;
	private TextView cancelButton;
	private CounterEditTextView reasonInput;
	private ListView reasonList;
	/**
	 * The chosen preset reason, which both submit methods join with the typed text.
	 */
	String reasonText;

	String[] reasonOptions;
	CancelReasonAdapter reasonAdapter;

	/**
	 * The caller receives KEY_CANCEL_RESULT_REASON under requestCode when the server accepts.
	 */
	public static void start(Activity activity, int requestCode, OrderInfo order, int userType) {
		Intent intent = new Intent(activity, CancelOrderActivity.class);
		intent.putExtra(KEY_ORDER_INFO, order);
		intent.putExtra(KEY_USER_TYPE, userType);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public String getPageTitle() {
		// Normal users always see the cancel text. Other users see the push-order cancel text
		// while getActionState() is below 12, so stage 11 gives push-order and stage 12 gives
		// cancel.
		if (userType == R.id.user_normal) {
			return getString(R.string.cancel_bt);
		} else {
			if (order.getActionState() < 12) {
				return getString(R.string.cancel_push_order);
			} else {
				return getString(R.string.cancel_bt);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递过来的订单信息
		order = (OrderInfo) getIntent().getExtras().getSerializable(KEY_ORDER_INFO);
		// Both values must be set before setContentView, whose initViews calls getPageTitle and
		// reads order and userType.
		userType = getIntent().getExtras().getInt(KEY_USER_TYPE);
		setContentView(R.layout.activity_cancel_order);
		// Runs after setContentView because reasonList is bound in initViews.
		initReasonList();
	}

	/**
	 * 提交取消订单
	 */
	final void submitCancelOrder() {
		String reason = reasonInput.getText().toString();

		ApiRequest request = new ApiRequest();
		// Medical users post to the medical endpoint; every other user type uses the user
		// endpoint.
		if (userType == R.id.user_medical) {
			request.url = ApiUrls.MEDICAL_CANCEL_ORDER;
		} else {
			request.url = ApiUrls.USER_CANCEL_ORDER;
		}
		// Joins the chosen reason and the typed text, e.g. "时间冲突" plus "改天" gives "时间冲突。改天". The
		// request keeps it as its extra, so a later submit starts again from the chosen reason.
		request.extra = reasonText + "。" + reason;

		Map params = new HashMap();
		params.put("orderId", String.valueOf(order.id));
		// This is the same text as request.extra, so the reason returned to the caller matches
		// what was sent.
		params.put("cancelReason", request.extra);

		RequestManager.getInstance().request(this, request, params, new JsonResponseParser(), this,
				getString(R.string.loading_cancel_order_wait));
	}

	/**
	 * 提交取消原因
	 */
	final void submitCancelReason() {
		String reason = reasonInput.getText().toString();

		ApiRequest request = new ApiRequest();
		if (userType == R.id.user_medical) {
			request.url = ApiUrls.MEDICAL_CANCEL_REASON;
		}
		request.extra = reasonText + "。" + reason;

		Map params = new HashMap();
		params.put("orderId", String.valueOf(order.id));
		// This endpoint takes the text under "reason", not "cancelReason".
		params.put("reason", request.extra);

		RequestManager.getInstance().request(this, request, params, new JsonResponseParser(), this,
				getString(R.string.loading_cancel_order_wait));
	}

	@Override
	protected void initViews() {
		super.initViews();
		cancelButton = (TextView) findViewById(R.id.cancel_bt);
		// The button text and the question label both reuse the page title, so they follow the
		// same user-type and stage rules.
		cancelButton.setText(getPageTitle());
		((TextView) findViewById(R.id.tv_cancel_order_what)).setText(
				getString(R.string.cancel_order_what, getPageTitle()));
		reasonInput = (CounterEditTextView) findViewById(R.id.et_data);
		reasonList = (ListView) findViewById(R.id.listView);

		reasonList.setOnItemClickListener(new ReasonItemClickListener(this));

		cancelButton.setOnClickListener(new CancelButtonClickListener(this));
	}

	/**
	 * 初始化退单列表数据
	 */
	private void initReasonList() {
		int stage = order.getActionState();
		if (userType == R.id.user_medical) {
			// Medical users get the dispatching-stage reasons below stage 14, other users below
			// stage 3. A user order at stage 3, for example, gets user_cancel_reason.
			if (stage < 14) {
				reasonOptions = getResources().getStringArray(
						R.array.medical_cancel_reason_dispaching_order);
			} else {
				reasonOptions = getResources().getStringArray(R.array.medical_cancel_reason);
			}
		} else {
			if (stage < 3) {
				reasonOptions = getResources().getStringArray(
						R.array.user_cancel_reason_dispaching_order);
			} else {
				reasonOptions = getResources().getStringArray(R.array.user_cancel_reason);
			}
		}

		reasonAdapter = new CancelReasonAdapter(this);
		// Arrays.asList gives a fixed-size view, so the copy hands the adapter a resizable list.
		reasonAdapter.setReasons(new ArrayList<String>(Arrays.asList(reasonOptions)));
		reasonList.setAdapter(reasonAdapter);
	}

	@Override
	public void onResponse(ApiRequest request) {
		if (super.checkResponse(request, false)) {
			//返回取消原因并关闭当前界面.
			Intent intent = new Intent();
			intent.putExtra(KEY_CANCEL_RESULT_REASON, (String) request.extra);
			// An order at stage 13 also returns key_order_flags set to 64.
			if (order.getActionState() == 13) {
				intent.putExtra("key_order_flags", 64);
			}
			// The result is set before finish so the caller receives it. finish() only schedules
			// the close, so the refresh and the notification cancel below still run.
			setResult(Activity.RESULT_OK, intent);
			finish();

			//刷新订单.
			EventBus.postOrderRefresh();
			// 销毁通知
			NotificationUtils.cancelNotification(getApplicationContext(),order.id);
		}
	}

	@Override public void onError(int what, VolleyError error) {
		// Network errors only show a toast; the chosen reason stays for the next submit.
		ToastUtils.show(this, getString(R.string.cancel_order_error), Toast.LENGTH_SHORT);
	}
}
