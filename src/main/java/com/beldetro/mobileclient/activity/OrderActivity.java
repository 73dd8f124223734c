package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import entity.ServiceItemGroup;

import location.LocationInfo;

import constant.OrderType;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.OrderFragment;

/**
 * @ClassName: OrderActivity
 * @Description: 下单页
 */
public class OrderActivity extends BaseTitleFragmentActivity {

    /**
     * start() and onCreate() share these keys, so any caller that builds its own intent must use
     * the same ones.
     */
    public final static String SERVICE_ITEM_KEY = "key_service_item_entity";
    public final static String LOCATION_KEY = "key_location";

    public ServiceItemGroup.ServiceItem serviceItem;

    private OrderFragment orderFragment;

    private LocationInfo location;

    public static void start(Activity activity, ServiceItemGroup.ServiceItem serviceItem,
                             LocationInfo location) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra(SERVICE_ITEM_KEY, serviceItem);
        intent.putExtra(LOCATION_KEY, location);
        activity.startActivity(intent);
    }

    @Override
    public BaseTitleFragmentActivity.TitleAction getTitleAction() {
        BaseTitleFragmentActivity.TitleAction action = new BaseTitleFragmentActivity.TitleAction();
        action.text = getString(R.string.service_describe);
        // Clicks on the title action go to orderFragment, so the fragment must implement the
        // listener type.
        action.listener = orderFragment;
        return action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // serviceItem must be present, because its type and name are read without a null check
        // here and in getPageTitle.
        serviceItem = (ServiceItemGroup.ServiceItem) getIntent().getSerializableExtra(
                SERVICE_ITEM_KEY);
        location = (LocationInfo) getIntent()
                .getSerializableExtra(LOCATION_KEY);
        // The fragment is added only on a fresh start. After recreation the framework restores it
        // from saved state, and adding it again would stack a second copy: the restored one is taken.
        if (savedInstanceState == null) {
            orderFragment = OrderFragment.newInstance(OrderType.fromCode(serviceItem.type),
                    location);
            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    orderFragment).commit();
        } else {
            orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /**
     * MyCouponActivity is started on this activity, so the form gets its result from here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (orderFragment != null) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getPageTitle() {
        return serviceItem.name;
    }
}
