/*
 * Refreshes the newly selected page of UserMedicalGrabOrderActivity's pager.
 */
package com.beldetro.mobileclient.activity;

import android.support.v4.view.ViewPager;

import com.beldetro.mobileclient.fragment.OrderListFragment;

/**
 * A page the user turns to reloads its list.
 */
class OrderPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final UserMedicalGrabOrderActivity activity;

    OrderPageChangeListener(UserMedicalGrabOrderActivity activity) {
        this.activity = activity;
    }

    /**
     * Every entry of fragments must be an OrderListFragment, indexed the same way as the pages
     * OrderPagerAdapter serves, or the cast fails.
     */
    @Override
    public void onPageSelected(int position) {
        ((OrderListFragment) activity.fragments.get(position)).refresh();
    }
}
