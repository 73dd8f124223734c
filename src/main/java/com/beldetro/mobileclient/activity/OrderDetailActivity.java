/*
 * Hosts OrderDetailFragment for one order and hands most page behaviour to it. Each static
 * launcher packs the order under "key_order_info", and optionally an int flag set and a
 * serializable payload. onCreate unpacks them and builds the fragment on a fresh start, or takes
 * the restored one. The page title, title action, finish handling and activity results are then
 * forwarded to that fragment, so it must exist before any of them is asked for.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.OrderDetailFragment;

import java.io.Serializable;

/**
 * @ClassName: OrderDetailActivity
 * @Description: Order详情页
 */
public class OrderDetailActivity extends BaseTitleFragmentActivity {

    private OrderDetailFragment detailFragment;

    /**
     * The result comes back to the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, int requestCode,
                                      OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, OrderInfo orderInfo) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        activity.startActivity(intent);
    }

    public static void startWithFlags(Activity activity, OrderInfo orderInfo,
                                      int orderFlags) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        intent.putExtra("key_order_flags", orderFlags);
        activity.startActivity(intent);
    }

    public static void startWithFlagsAndData(Activity activity,
                                             OrderInfo orderInfo, int orderFlags, Object otherData) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        intent.putExtra("key_order_flags", orderFlags);
        // otherData must implement Serializable or be null; anything else fails this cast with a
        // ClassCastException before the activity starts.
        intent.putExtra("key_other_data", (Serializable) otherData);
        activity.startActivity(intent);
    }

    public static void startWithData(Activity activity, OrderInfo orderInfo,
                                     Object otherData) {
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("key_order_info", orderInfo);
        intent.putExtra("key_other_data", (Serializable) otherData);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OrderInfo orderInfo = (OrderInfo) getIntent()
                .getSerializableExtra("key_order_info");
        // Launchers that put no flags leave this at 0.
        int orderFlags = getIntent().getIntExtra("key_order_flags",
                0);
        // This is null when the launcher passed no payload, and the fragment receives it
        // unchanged.
        Serializable otherData = getIntent().getSerializableExtra(
                "key_other_data");

        setContentView(R.layout.activity_order_detail_new);
        // The fragment is added only on a fresh start, because restored fragments come back on
        // recreation; then the restored one is taken.
        if (savedInstanceState == null) {
            detailFragment = OrderDetailFragment.newInstance(orderInfo, orderFlags,
                    otherData);
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    detailFragment).commit();
        } else {
            detailFragment = (OrderDetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started from this activity arrive here first; forwarding them lets
        // the fragment act on them.
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageTitle() {
        // Relies on onCreate having assigned detailFragment; getTitleAction and finishPage depend
        // on it in the same way.
        return detailFragment.getPageTitle();
    }

    @Override
    public TitleAction getTitleAction() {
        return detailFragment.getPageTitleAction();
    }

    @Override
    public void finishPage() {
        // Closing is left to the fragment; the base finishPage is not called here.
        detailFragment.onFinishPage();
    }

    /**
     * Gives other code the hosted fragment; it is null until onCreate has run.
     */
    public OrderDetailFragment getDetailFragment() {
        return detailFragment;
    }
}
