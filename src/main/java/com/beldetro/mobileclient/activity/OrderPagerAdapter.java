/*
 * Serves the pages of UserMedicalGrabOrderActivity's ViewPager straight from the activity's
 * fragments list.
 */
package com.beldetro.mobileclient.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of the grab-order centre: the activity's fragments, in their order.
 */
class OrderPagerAdapter extends FragmentPagerAdapter {

    private final UserMedicalGrabOrderActivity activity;

    OrderPagerAdapter(UserMedicalGrabOrderActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when it holds no fragment for that position
        // yet. Replacing a list entry at a position already shown is therefore not picked up.
        return (Fragment) activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the list's size at each call.
        return activity.fragments.size();
    }
}
