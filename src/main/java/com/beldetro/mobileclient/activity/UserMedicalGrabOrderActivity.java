/*
 * Order center with two swipeable tabs, work orders and nearby orders, shown in a ViewPager with a
 * tab indicator. The pager adapter and the page-change listener are separate classes that receive
 * this activity. The fragments field holds the pages in tab order, and the tab to open first comes
 * from the intent.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.NearOrderFragment;
import com.beldetro.mobileclient.fragment.WorkOrderFragment;
import com.beldetro.mobileclient.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 抢单主页
 */
public class UserMedicalGrabOrderActivity extends BaseTitleFragmentActivity {

    private ViewPagerIndicator indicator;
    private ViewPager viewPager;
    private android.support.v4.app.FragmentPagerAdapter pagerAdapter;
    /**
     * Page fragments in tab order, with index 0 for work and index 1 for near; the titles in
     * onCreate follow the same order.
     */
    List fragments = new ArrayList();
    public static final String KEY_PAGE = "key_page";


    /**
     * pos is the tab to open: 0 for work, 1 for near.
     */
    public static void start(Activity activity, int pos) {
        Intent intent = new Intent(activity, UserMedicalGrabOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE, pos);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        indicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_vp);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.order_center);
    }

    @Override
    public TitleAction getTitleAction() {
        TitleAction action = new TitleAction();
        action.listener = new OrderSettingClickListener(UserMedicalGrabOrderActivity.this);
        action.text = getString(R.string.order_setting_name);
        return action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);

        // getExtras() is non-null only when the activity is started with extras, as start does. A
        // missing KEY_PAGE yields 0, which is the work tab.
        int pos = this.getIntent().getExtras().getInt(KEY_PAGE);

        // New fragment instances are created on every onCreate, including after recreation.
        WorkOrderFragment workOrderFragment =new WorkOrderFragment();
        NearOrderFragment nearOrderFragment = new NearOrderFragment();

        pagerAdapter = new OrderPagerAdapter(this, getSupportFragmentManager());

        final List titles = Arrays
                .asList(getString(R.string.work),getString(R.string.near));

        // The list is filled before the adapter is attached to the pager. viewPager and indicator
        // are set in initViews, so that hook must have run by this point.
        fragments.add(workOrderFragment);
        fragments.add(nearOrderFragment);
        viewPager.setAdapter(pagerAdapter);
        indicator.setTabItemTitles(titles);
        // The indicator is wired starting at tab 0, and setCurrentItem then moves to the requested
        // tab; for example, pos 1 switches to the near tab.
        indicator.setViewPager(viewPager, 0);
        viewPager.setCurrentItem(pos);
        // The listener is added after setCurrentItem, so it is not notified of that initial jump.
        viewPager.addOnPageChangeListener(new OrderPageChangeListener(this));
    }
}
