/*
 * Lists orders by hosting OrderListFragment for a user type passed in the intent, and the same
 * type selects the page title. The title bar has a finish-order action handled by a listener that
 * receives this activity.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.OrderListFragment;

public class UserOrderCenterActivity extends BaseTitleFragmentActivity {

    public static final String KEY_USER_TYPE = "key_user_type";

    int userType;
    private OrderListFragment orderFragment;

    /**
     * userType is compared with the view id R.id.user_normal, so callers pass a view id such as
     * that one.
     */
    public static void start(Activity activity, int userType) {
        Intent intent = new Intent(activity, UserOrderCenterActivity.class);
        intent.putExtra(KEY_USER_TYPE, userType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the value is already set while the base class runs. A
        // missing extra gives -1.
        userType = getIntent().getIntExtra(KEY_USER_TYPE, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_center);
        if (savedInstanceState == null) {
            orderFragment = OrderListFragment.newInstance(userType);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, orderFragment).commit();
        }
    }

    @Override
    public TitleAction getTitleAction() {
        TitleAction action = new TitleAction();
        action.text = getString(R.string.order_finish);
        action.listener = new OrderFinishClickListener(UserOrderCenterActivity.this);
        return action;
    }

    @Override
    public String getPageTitle() {
        // Only R.id.user_normal gets the my_orders title; any other value, including -1, shows
        // wait_process_order.
        return userType == R.id.user_normal ? getString(R.string.my_orders) : getString(R.string.wait_process_order);
    }

}
