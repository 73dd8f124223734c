/*
 * Lists completed orders for a user type passed in through start. onCreate requires that type, and
 * initViews configures the list widget with it, hooks item clicks and triggers a refresh.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.OrderListView;

/**
 * 	已完成定单列表页面
 * 
 */
public class CompletedOrderListActivity extends BaseTitleFragmentActivity {

	private OrderListView orderListView; 
	private int userType;
	public static final String EXTRA_USER_TYPE = "key_user_type";
	public static void start(Activity activity,int userType) {
		Intent intent = new Intent(activity, CompletedOrderListActivity.class);
		intent.putExtra(EXTRA_USER_TYPE, userType);
		activity.startActivity(intent);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 is the default when the extra is missing, so launching without start's extra throws
		// here.
		userType = getIntent().getIntExtra(EXTRA_USER_TYPE, -1);
		if(userType==-1) {
			throw new IllegalArgumentException("illegal user type: "+userType);
		}
		setContentView(R.layout.activity_completed_order_list);
	}
	@Override
	protected void initViews() {
		super.initViews();
		orderListView = (OrderListView) findViewById(R.id.lv_order_list);
		orderListView.setOnOrderItemClickListener(new OrderItemClickListener(this));
		orderListView.setUserType(userType);
		// The user type is compared with a resource id, so start must be given that id value;
		// user_normal selects api type 6, any other value 5.
		if(userType==R.id.user_normal){
			orderListView.setApiType(6);
		}else{
			orderListView.setApiType(5);
		}
		orderListView.refreshList();
	}
	
	@Override
	public String getPageTitle() {
		return this.getString(R.string.alread_complete_order_list);
	}
}
