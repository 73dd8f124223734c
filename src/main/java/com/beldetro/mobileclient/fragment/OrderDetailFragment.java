/*
 * Shows one order taken from the arguments. It stays registered on the EventBus from onCreate to
 * onDestroy so that coupon or wallet changes recompute the price to pay. The hosting title
 * activity asks for getPageTitle and getPageTitleAction. A click on the action opens the complaint
 * or cancel screen for a result, and onActivityResult keeps that result so that onFinishPage can
 * hand it back with the updated order.
 */
package com.beldetro.mobileclient.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseTitleFragmentActivity;
import com.beldetro.mobileclient.activity.CancelOrderActivity;
import com.beldetro.mobileclient.activity.ComplaintOrderActivity;
import com.beldetro.mobileclient.widget.OrderBasicInfoView;
import com.beldetro.mobileclient.widget.OrderDetailUserMedicalBasicInfoView;
import com.beldetro.mobileclient.widget.OrderDetailUserNormalBasicInfoView;
import com.beldetro.mobileclient.widget.OrderItemUserInfoView;
import com.beldetro.mobileclient.widget.OrderPayingView;

import java.io.Serializable;

import event.EventBus;
import model.Coupon;
import model.OrderInfo;

/**
 * The order detail: basic info as the viewer sees it, the other party, and for an ordering user's
 * order to pay (state 5) the paying view. The title action cancels an order up to its service
 * (states 1-4, 11-14) and files a complaint for a finished one.
 */
public class OrderDetailFragment extends Fragment implements EventBus.EventListener, View.OnClickListener {

    /**
     * Request codes that onActivityResult matches; the two must differ.
     */
    static final int REQUEST_CANCEL = 1;
    static final int REQUEST_COMPLAINT = 2;
    /**
     * The same key reads the order from the arguments and puts the possibly updated order into the
     * result intent.
     */
    private static final String KEY_ORDER_INFO = "key_order_info";

    OrderInfo order;
    OrderPayingView payingView;
    /** What the page returns when it closes: the last result of the cancel or complaint page. */
    Intent result;

    /**
     * orderFlags and otherData are stored in the arguments, but this class reads back only the
     * order.
     */
    public static OrderDetailFragment newInstance(OrderInfo order, int orderFlags, Serializable otherData) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ORDER_INFO, order);
        args.putInt("key_order_flags", orderFlags);
        args.putSerializable("key_other_data", otherData);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is read once, and later edits such as complaintContent change this same
        // instance, which is the one returned in the result.
        order = (OrderInfo) getArguments().getSerializable(KEY_ORDER_INFO);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // The viewer's user type picks which basic info view is built and bound.
        boolean normalUser = order.userType == R.id.user_normal;
        OrderBasicInfoView basicInfoView = normalUser
                ? new OrderDetailUserNormalBasicInfoView(getActivity()) : new OrderDetailUserMedicalBasicInfoView(getActivity());
        ((ViewGroup) view.findViewById(R.id.layout_basic_info)).addView(basicInfoView);
        basicInfoView.bind(order);
        ((OrderItemUserInfoView) view.findViewById(R.id.view_order_user_info)).setOrder(order);
        payingView = (OrderPayingView) view.findViewById(R.id.view_order_paying);
        // The paying view is shown and bound only for an ordering user at state 5; otherwise its
        // visibility stays as the layout sets it.
        if (normalUser && order.getActionState() == 5) {
            payingView.setVisibility(View.VISIBLE);
            payingView.bindOrder(order);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public String getPageTitle() {
        return getString(R.string.title_order_detail);
    }

    public BaseTitleFragmentActivity.TitleAction getPageTitleAction() {
        // States above 10 fold onto 1-4. For example, state 13 gives stage 3 and gets an action,
        // while state 5 gives stage 5 and gets null unless the order is finished.
        int stage = order.getActionState() > 10 ? order.getActionState() - 10 : order.getActionState();
        if (stage > 4 && !order.isFinished()) {
            return null;
        }
        BaseTitleFragmentActivity.TitleAction action = new BaseTitleFragmentActivity.TitleAction();
        // A finished order gets the complaint label; every other order that reaches this line gets
        // cancel.
        action.text = getString(order.isFinished() ? R.string.complaint : R.string.cancel_bt);
        action.listener = this;
        return action;
    }

    /** The title action. */
    @Override
    public void onClick(View v) {
        if (order.isFinished()) {
            ComplaintOrderActivity.startForResult(getActivity(), REQUEST_COMPLAINT, order);
        } else {
            CancelOrderActivity.start(getActivity(), REQUEST_CANCEL, order, order.userType);
        }
    }

    /** A cancelled order closes the page; a filed complaint stays with the order. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or backed-out screen leaves both result and the order untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the latest OK result is kept; onFinishPage later adds the order to it.
        result = data;
        if (requestCode == REQUEST_CANCEL) {
            onFinishPage();
        } else if (requestCode == REQUEST_COMPLAINT) {
            // The complaint text is stored on the order, so the order handed back on close carries
            // it.
            order.complaintContent = data.getStringExtra(ComplaintOrderActivity.EXTRA_COMPLAINT_REASON);
        }
    }

    /** Closes the page; after a cancel or a complaint the result carries it and the order. */
    public void onFinishPage() {
        if (result != null) {
            // putExtra adds the order to result and returns that same intent, so the caller can
            // read the updated order under KEY_ORDER_INFO.
            getActivity().setResult(Activity.RESULT_OK, result.putExtra(KEY_ORDER_INFO, order));
        }
        getActivity().finish();
    }

    /** 1000: the coupon or the wallet changed; the price to pay is the order's less both. */
    @Override
    public void onEventHandler(EventBus.EventMessage event) {
        // For example, payAmount 100 with a 30 coupon and a wallet of 50 gives 20, and a wallet of
        // 120 gives 0. A negative wallet counts as 0, and a missing coupon counts as 0.
        if (event.code == 1000) {
            Coupon coupon = payingView.getUseCoupon();
            payingView.setPayOrderPrice(Math.max(0, order.payAmount - (coupon == null ? 0 : coupon.amount)
                    - Math.max(0, payingView.walletBalance)));
        }
    }
}
