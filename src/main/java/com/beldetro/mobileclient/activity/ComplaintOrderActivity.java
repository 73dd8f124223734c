/*
 * Shows one of two fragments for an order handed in through startForResult: the order page while
 * its complaint content is an empty string, or the complaint content page otherwise. The order is
 * read from the launching intent in onCreate and kept in a field that showComplaintFragment,
 * getPageTitle and finishPage all read. On finishing, a non-empty complaint content is handed back
 * to the caller as the activity result.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.ComplaintContentFragment;
import com.beldetro.mobileclient.fragment.OrderFragment;

/**
 * 申诉订单页面
 */
public class ComplaintOrderActivity extends BaseTitleFragmentActivity{
	private OrderInfo order;
	public static final String EXTRA_ORDER_INFO = "key_order_info";
	public static final String EXTRA_COMPLAINT_REASON = "key_complaint_result_reason";

	/**
	 * 启动申诉定单页面
	 * @param activity 启动者
	 * @param requestCode requestCode 回调
	 * @param order 需要申诉的定单
	 */
	public static void startForResult(Activity activity,int requestCode,OrderInfo order) {
		Intent intent = new Intent(activity, ComplaintOrderActivity.class);
		intent.putExtra(ComplaintOrderActivity.EXTRA_ORDER_INFO, order);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// showComplaintFragment dereferences this.order, so the field must be assigned before it
		// is called.
		order = (OrderInfo) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
		setContentView(R.layout.activity_complaint_order);
		showComplaintFragment(order);
	}
	
	/**
	 * 显示申诉页面
	 */
	public void showComplaintFragment(OrderInfo order) {
		// Copies the content onto the stored order, so a later call with another OrderInfo changes
		// what getPageTitle and finishPage see; when called from onCreate both references are the
		// same object.
		this.order.complaintContent = order.complaintContent;
		Bundle args = new Bundle();
		Fragment mFragment = null;
		// Only an exact empty string shows the order page. A null content takes the
		// complaint-content branch, while getPageTitle treats null as empty.
		if("".equals(this.order.complaintContent)) {
			//显示订单内容页面
			mFragment = new OrderFragment();
			args.putSerializable("key_order_info", this.order);
		}else {
			//显示申诉内容页面
			mFragment = new ComplaintContentFragment();
			args.putSerializable("key_complaint_content", this.order.complaintContent);
		}
		mFragment.setArguments(args);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		// replace swaps out whatever fragment is in the complaint_content container, so repeated
		// calls leave only the latest page.
		fragmentManager.beginTransaction().replace(R.id.complaint_content, mFragment).commit();
	}

	@Override
	public String getPageTitle() {
		return TextUtils.isEmpty(order.complaintContent)?getString(R.string.complaint):getString(R.string.complaint_success);
	}
	
	/**
	 * 结束申诉页面
	 */
	@Override
	public void finishPage() {
		// The result is set only when content exists; otherwise nothing is set here and the caller
		// gets the default canceled result.
		if(!TextUtils.isEmpty(order.complaintContent)) {
			//返回申诉结果
			Intent data = new Intent();
			data.putExtra(EXTRA_COMPLAINT_REASON, order.complaintContent);
			setResult(RESULT_OK, data);
		}
		super.finishPage();
	}

}
