/*
 * Keeps the guide's dots in step with the pager. It relies on there being one dot per page, in
 * page order.
 */
package com.beldetro.mobileclient;

import android.support.v4.view.ViewPager;

/**
 * Moves the selected dot of the guide to the shown page.
 */
class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

	private final GuideActivity activity;

	GuidePageChangeListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override public void onPageSelected(int position) {
		// Every dot is reset, not just the old and the new one, so no earlier selection needs to
		// be tracked.
		for (int i = 0; i < activity.layout_dots.getChildCount(); i++) {
			activity.layout_dots.getChildAt(i).setBackgroundResource(i == position ? R.mipmap.ic_dot_selected : R.mipmap.ic_dot_normal);
		}
	}

	/**
	 * Scroll progress is not used; only a settled page moves the dot.
	 */
	@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override public void onPageScrollStateChanged(int state) {
	}
}
