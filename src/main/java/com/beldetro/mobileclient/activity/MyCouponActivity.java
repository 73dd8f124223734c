/*
 * Lists the user's coupons page by page and lets them redeem a coupon code. When started through
 * launchForResult with useCouponMode set, it becomes a picker: the view switcher shows its next
 * child, tapping a usable coupon returns it, and the not-use button returns no coupon. List and
 * exchange requests share onResponse, which tells them apart by request.type. Every reply or error
 * ends the pull-to-refresh state. The cursor from each list reply is sent back to fetch the next
 * page.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import adapter.CouponAdapter;
import api.ApiUrls;
import event.EventBus;
import model.ApiRequest;
import model.ApiResponse;
import model.Coupon;
import model.CouponListResponse;
import parser.CouponListParser;
import parser.ExchangeCouponParser;
import util.EmptyViewUtils;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.DialogUtils;
import com.beldetro.mobileclient.widget.ToastUtils;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshBase;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class MyCouponActivity extends BaseTitleFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener {

	/**
	 * Result keys for the caller: a boolean for whether a coupon was picked and, when it is true,
	 * the coupon itself.
	 */
	public static final String EXTRA_IS_SELECTED_COUPON = "key_is_selected_coupon";
	public static final String EXTRA_SELECTED_COUPON = "key_selected_coupon";
	/**
	 * Private key read in onCreate; only launchForResult sets it, so launch opens the plain list.
	 */
	private static final String EXTRA_USE_COUPON = "key_use_coupon";
	private PullToRefreshListView couponList;
	private CouponAdapter couponAdapter;
	private ViewSwitcher couponSwitcher;
	private Button exchangeButton;
	private EditText couponCodeInput;
	/**
	 * A value of -1 asks for the first page; afterwards this holds the cursor from the last list
	 * reply.
	 */
	private long cursor = -1;

	public class RequestType {
		public static final int TYPE_COUPON_LIST = 0;
		public static final int TYPE_EXCHANGE_COUPON = 1;
	}

	private boolean useCouponMode;
	
	Mode refreshMode=PullToRefreshBase.Mode.PULL_FROM_START;

	@Override
	public String getPageTitle() {
		return getString(R.string.coupon);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, MyCouponActivity.class);
		activity.startActivity(intent);
	}

	public static void launchForResult(Activity activity, int requestCode,
			boolean useCouponMode) {
		Intent intent = new Intent(activity, MyCouponActivity.class);
		intent.putExtra(EXTRA_USE_COUPON, useCouponMode);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		useCouponMode = getIntent().getBooleanExtra(EXTRA_USE_COUPON, false);
		setContentView(R.layout.activity_coupon);
	}

	@Override
	protected void initViews() {
		super.initViews();
		couponSwitcher = (ViewSwitcher) findViewById(R.id.vs_coupon_with_exchange);
		couponCodeInput = (EditText) findViewById(R.id.et_couponCode);
		exchangeButton = (Button) findViewById(R.id.bt_exchange);
		exchangeButton.setOnClickListener(this);

		couponList = (PullToRefreshListView) findViewById(R.id.lv_coupon_list);
		// BOTH allows pulling from the top to reload and pulling from the bottom to fetch more.
		couponList.setMode(Mode.BOTH);
		couponList.setOnRefreshListener(new CouponRefreshListener(this));
		couponAdapter = new CouponAdapter(this);
		couponList.setAdapter(couponAdapter);

		if (useCouponMode) {
			couponSwitcher.showNext();
			couponList.setOnItemClickListener(this);
			View notUseCouponButton = findViewById(R.id.tv_not_use_coupon);
			notUseCouponButton.setOnClickListener(this);
			
		}
		// The first load starts from this refresh, and no list request is made directly here.
		couponList.setRefreshing();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_exchange:
			String couponCode = couponCodeInput.getText().toString().trim();
			// The code is trimmed first, so an entry of only whitespace counts as empty.
			exchangeCoupon(couponCode);
			break;
			
		case R.id.tv_not_use_coupon:
					// 设置不适用
					setResult(
							RESULT_OK,
							new Intent().putExtra(
								EXTRA_IS_SELECTED_COUPON, false));
			finish();
			break;
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Coupon coupon = (Coupon) parent.getItemAtPosition(position);
		// Only a usable coupon is returned; tapping any other coupon shows a toast and keeps the
		// page open.
		if (coupon.usable) {
			Intent data = new Intent()
					.putExtra(EXTRA_IS_SELECTED_COUPON, true)
					.putExtra(EXTRA_SELECTED_COUPON, coupon);
			setResult(RESULT_OK, data);
			finish();
		} else {
			/*提示该优惠券不合用*/
			ToastUtils.show(getApplicationContext(), R.string.coupon_invalid);
		}
	}

	void loadPage(Mode mode) {
		// Pulling from the start resets the cursor to -1, and any other mode continues from the
		// stored cursor.
		if (mode == Mode.PULL_FROM_START) {
			requestCoupons(-1);
		} else {
			// 分页
			requestCoupons(cursor);
		}
	}

	private void requestCoupons(long cursor) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cursor", String.valueOf(cursor));
		ApiRequest request = new ApiRequest();
		request.url = ApiUrls.COUPON_LIST;
		request.type = RequestType.TYPE_COUPON_LIST;
		RequestManager.getInstance().request(this, request, params,
				new CouponListParser(), this);
	}
	@Override
	public void onError(int requestCode, VolleyError error) {
		finishRefresh();
	}

	/**
	 * exchange coupon with code
	 */
	private void exchangeCoupon(String couponCode) {
		if (TextUtils.isEmpty(couponCode)) {
			// An empty code shows a tip dialog and sends nothing.
			DialogUtils.show(getApplicationContext(), R.string.coupon_input_empty_tip);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("couponPwd", couponCode);
			ApiRequest request = new ApiRequest();
			request.url = ApiUrls.EXCHANGE_COUPON;
			request.type = RequestType.TYPE_EXCHANGE_COUPON;
			RequestManager.getInstance().request(this, request, params,
					new ExchangeCouponParser(), this,
					getString(R.string.exchange_coupon_info));
		}
	}

	@Override
	public void onResponse(ApiRequest request) {
		// The refresh spinner stops for every reply, before the code is checked.
		finishRefresh();
		ApiResponse response = (ApiResponse) request.response;
		if (response.code == 1000) {
			switch (request.type) {
			case RequestType.TYPE_COUPON_LIST:
				CouponListResponse couponListResponse = (CouponListResponse) response;
				// The cursor is stored even when the page is empty, so the next load asks from the
				// position in the latest reply.
				cursor = couponListResponse.cursor;
				if (couponListResponse.coupons != null) {
					if (couponListResponse.coupons.size() > 0) {
						// The second argument is true while refreshMode is PULL_FROM_START. An
						// empty page swaps in the empty view, and a null list changes nothing.
						couponAdapter.append(couponListResponse.coupons, refreshMode == Mode.PULL_FROM_START);
					} else {
						couponList.setEmptyView(EmptyViewUtils.createEmptyView(getApplicationContext(),R.string.text_empty_coupon,R.mipmap.ic_empty_coupon));

					}
				}
				break;
			case RequestType.TYPE_EXCHANGE_COUPON:
				// 处理兑换优惠券的结果
				CouponListResponse listResponse = (CouponListResponse) response;
				// The exchange reply is parsed as a coupon list. Only its first coupon is added,
				// and then the input is cleared; an empty or null list does nothing.
				if (listResponse.coupons != null
						&& listResponse.coupons.size() > 0) {
					couponAdapter.addCoupon(listResponse.coupons.get(0));
					DialogUtils.show(getApplicationContext(), getString(R.string.exchange_succeed));
					couponCodeInput.setText("");
				}
				break;
			}
		} else {
			// Code 1201 posts a login-expired event, and 3002 and 3008 show the server message.
			// Any other failure code is silent.
			switch (response.code) {
			case 1201:
				EventBus.postLoginExpired();
				break;
			case 3002:
			case 3008:
				DialogUtils.show(getApplicationContext(), response.message);
				break;
			}
		}
	}

	private void finishRefresh() {
		// Skips the call when couponList has not been assigned yet.
		if (couponList != null) {
			couponList.onRefreshComplete();
		}
	}
}
