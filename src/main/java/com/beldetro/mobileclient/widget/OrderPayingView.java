/*
 * Shows an order's payment breakdown: price, coupon deduction, wallet balance and external
 * payment. The payingPaid attribute sets the mode at construction. For a paid order, bindOrder
 * only displays the recorded amounts. For an unpaid one it chains two requests: the coupon list
 * first, then the wallet balance from the coupon response. Each deduction applied, coupon or
 * wallet, is posted on EventBus as event 1000 carrying the amount.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.OrderInfo;
import model.ApiRequest;
import model.ApiResponse;
import model.Coupon;
import model.CouponListResponse;
import model.WalletResponse;

import parser.CouponListParser;
import parser.WalletParser;

import api.ApiUrls;
import event.EventBus;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OrderPayingView extends LinearLayout implements ResponseListener {
	/**
	 * Used as the request type, so onResponse can tell the coupon reply from the wallet reply.
	 */
	public static final class PayStep {
		public static final int COUPON = 1;
		public static final int WALLET = 2;
	}

	// view
	public DividerTextView dividerText;
	public TextView orderPriceText;
	public TextView useCouponText;
	public TextView walletBalanceText;

	public ViewGroup useCouponLayout;
	public ViewGroup walletBalanceLayout;
	public ViewGroup externalPayLayout;

	public TextView externalPayTypeText;
	public TextView externalPayMoneyText;

	// data
	public boolean paid;
	/**
	 * The coupon last passed to setUseCoupon, possibly null; getUseCoupon returns it.
	 */
	private Coupon selectedCoupon;
	public double walletBalance;

	public OrderPayingView(Context context) {
		this(context, null);
		// Built in code: no inflater calls onFinishInflate.
		onFinishInflate();
	}

	public OrderPayingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.OrderPayingView);
		paid = typedArray.getBoolean(R.styleable.OrderPayingView_payingPaid, false);
		typedArray.recycle();

		// The pay-info layout is attached to this view in the constructor, so findViewById in
		// onFinishInflate can reach its children.
		LayoutInflater.from(context).inflate(R.layout.include_order_pay_info,
				this, true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		dividerText = (DividerTextView) findViewById(R.id.view_divider_text);
		orderPriceText = (TextView) findViewById(R.id.tv_order_price);
		useCouponText = (TextView) findViewById(R.id.tv_use_coupon);
		walletBalanceText = (TextView) findViewById(R.id.tv_wallet_balance);

		useCouponLayout = (ViewGroup) findViewById(R.id.layout_use_coupon);
		useCouponLayout.setVisibility(View.GONE);
		walletBalanceLayout = (ViewGroup) findViewById(R.id.layout_wallet_balance);
		walletBalanceLayout.setVisibility(View.GONE);
		externalPayLayout = (ViewGroup) findViewById(R.id.layout_external_pay);
		externalPayLayout.setVisibility(View.GONE);

		externalPayMoneyText = (TextView) externalPayLayout
				.findViewById(R.id.tv_external_pay_money);
		externalPayTypeText = (TextView) externalPayLayout
				.findViewById(R.id.tv_external_pay_type);

		// Styling here reads paid once. Changing the public field later affects bindOrder, but not
		// these colors, the divider text or the hidden arrows.
		if (paid) {
			orderPriceText.setTextColor(Color.BLACK);
			((TextView) findViewById(R.id.tv_order_price_title))
					.setTextColor(Color.BLACK);

			dividerText
					.setText(getResources().getString(R.string.pay_success));
			walletBalanceLayout.findViewById(R.id.iv_right2).setVisibility(
					View.GONE);
			useCouponLayout.findViewById(R.id.iv_right1).setVisibility(
					View.GONE);
		} else {
			dividerText.setText(getResources().getString(R.string.wait_pay));
		}
	}

	public void bindOrder(OrderInfo orderInfo) {
		setPayOrderPrice(orderInfo.payAmount);

		if (paid) {
			// Pay type 6 shows the cash_payed label, 1 and 4 show pay_alipay, and 5 shows
			// pay_weixin; other types leave the external row hidden. Amounts are negated, so a
			// paidAmount of 30 reaches how_much_money as -30.0.
			if (orderInfo.payType == 6) {
				externalPayTypeText
						.setText(getContext().getString(R.string.cash_payed));
				externalPayLayout.setVisibility(View.VISIBLE);
				externalPayMoneyText.setText(getContext().getString(
						R.string.how_much_money, -1 * orderInfo.paidAmount));
			} else {
				if (orderInfo.payType == 4 || orderInfo.payType == 1) {
					externalPayTypeText.setText(getContext().getString(
							R.string.pay_alipay));
					externalPayLayout.setVisibility(View.VISIBLE);
					externalPayMoneyText.setText(getContext().getString(
							R.string.how_much_money, -1 * orderInfo.paidAmount));
				} else if (orderInfo.payType == 5) {
					externalPayTypeText.setText(getContext().getString(
							R.string.pay_weixin));
					externalPayLayout.setVisibility(View.VISIBLE);
					externalPayMoneyText.setText(getContext().getString(
							R.string.how_much_money, -1 * orderInfo.paidAmount));
				}

				// The coupon row appears only for non-cash paid orders with a positive
				// couponAmount. For example, 5 is formatted as -5.0.
				if (orderInfo.couponAmount > 0) {
					useCouponLayout.setVisibility(View.VISIBLE);
					useCouponText.setText(getContext().getString(
							R.string.how_much_money, -1 * orderInfo.couponAmount));
				}
			}
		} else {
			// Unpaid orders start the coupon request; the wallet request follows only from its
			// successful response.
			loadCouponList();
		}
	}

	public void setPayOrderPrice(double price) {
		orderPriceText.setText(getContext().getString(R.string.how_much_money,
				price));
	}

	// queryCouponList
	protected void loadCouponList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cursor", "-1");

		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = ApiUrls.COUPON_LIST;
		apiRequest.type = PayStep.COUPON;
		RequestManager.getInstance().request(getContext(), apiRequest, params,
				new CouponListParser(), this);
	}

	// loadWalletBalance
	protected void loadWalletBalance() {
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.url = ApiUrls.WALLET_INFO;
		apiRequest.type = PayStep.WALLET;
		RequestManager.getInstance().request(getContext(), apiRequest, null,
				new WalletParser(), this);
	}

	/**
	 * Errors are ignored, so after a failed coupon request the wallet request is never sent and
	 * both rows stay hidden.
	 */
	@Override
	public void onError(int requestCode, VolleyError error) {
	}

	@Override
	public void onResponse(ApiRequest request) {
		// Codes other than 1000 show the server message as a toast and stop here, so the wallet
		// step is also skipped; 1201 additionally posts login expiry.
		ApiResponse response = (ApiResponse) request.response;
		// -----------------------------
		if (response.code != 1000) {
			ToastUtils.show(getContext().getApplicationContext(), response.message);
			if (response.code == 1201) {
				EventBus.postLoginExpired();
			}
			return;
		}

		switch (request.type) {
		case PayStep.COUPON:
			ArrayList<Coupon> data = ((CouponListResponse) response).coupons;
			Coupon bestCoupon = pickBestCoupon(data);
			// The best coupon is applied only when its amount is positive, and the wallet load
			// follows either way.
			if (bestCoupon != null && bestCoupon.amount > 0) {
				useCouponLayout.setVisibility(View.VISIBLE);
				setUseCoupon(bestCoupon);
			}
			loadWalletBalance();
			break;
		case PayStep.WALLET:
			// Only a positive balance shows the row and posts the deduction. A balance of 25 is
			// displayed as -25.0 cast to float and posted as 25.
			walletBalance = ((WalletResponse) response).balance;
			if (walletBalance > 0) {
				walletBalanceLayout.setVisibility(View.VISIBLE);
				walletBalanceText
						.setText(getContext().getString(
								R.string.how_much_money,
								(float) (-1 * walletBalance)));

				notifyPriceChanged(walletBalance);
			}
			break;
		}
	}

	// ---------------- Setter/Getter

	public Coupon getUseCoupon() {
		return selectedCoupon;
	}

	public void setUseCoupon(Coupon coupon) {
		selectedCoupon = coupon;
		// A null coupon counts as 0, so clearing the selection still posts a price change of 0.
		double amount = coupon == null ? 0 : coupon.amount;
		useCouponText.setText(getContext().getString(R.string.how_much_money,
				(float) (-1 * amount)));
		notifyPriceChanged(amount);
	}

	private void notifyPriceChanged(double deducePrice) {
		// Event code 1000 carries the deduction as a double, either the coupon amount or the
		// wallet balance, to whichever subscribers handle it.
		EventBus.getDefault().post(
				new EventBus.EventMessage(1000, deducePrice));
	}

	// --------------------------------------

	private Coupon pickBestCoupon(ArrayList<Coupon> list) {
		Coupon coupon = null;
		if (list != null && !list.isEmpty()) {
			// Sorts the response's list in place and takes the coupon the comparator puts first; a
			// null or empty list yields null.
			Collections.sort(list, new CouponPriceComparator(this));
			coupon = list.get(0);
		}
		return coupon;
	}

}
