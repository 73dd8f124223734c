/*
 * Horizontal LinearLayout of equal-width TextView tabs that listens to a ViewPager.
 * setTabItemTitles builds the tabs and setViewPager links the pager. From then on onPageScrolled
 * moves lineLeft, dispatchDraw paints the underline one tab wide, and onPageSelected recolours the
 * tabs. Taps reach the pager through onClick.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import java.util.List;

/**
 * Tab titles over a ViewPager: the current page's title is selected, an underline follows the
 * pager's scrolling, and a tap on a title turns to its page.
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private final Paint linePaint = new Paint();
    private ViewPager viewPager;
    /** Left edge of the underline in pixels. */
    float lineLeft;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        linePaint.setColor(getResources().getColor(R.color.color_5ecfd3));
    }

    public void setTabItemTitles(List<String> titles) {
        // Old tabs are removed first, so each call replaces the titles; a tab's tag holds its page
        // index for onClick.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTag(i);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 splits the layout's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setViewPager(ViewPager viewPager, int pos) {
        this.viewPager = viewPager;
        // The listener is added before setCurrentItem, and the direct calls below set the
        // underline and colours even when the pager already shows pos and reports no change.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(pos);
        onPageScrolled(pos, 0, 0);
        onPageSelected(pos);
    }

    @Override
    public void onClick(View v) {
        // setViewPager must have run before a tab is tapped, because viewPager is read here.
        viewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: 900 pixels wide with 3 tabs and page 1 scrolled halfway gives (1 + 0.5) * 900 /
        // 3 = 450. Math.max keeps a layout with no tabs from dividing by zero.
        lineLeft = (position + positionOffset) * getWidth() / Math.max(1, getChildCount());
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.color_5ecfd3 : R.color.indicator_text_normal));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the line over the tabs.
        super.dispatchDraw(canvas);
        float lineWidth = getWidth() / (float) Math.max(1, getChildCount());
        // The line is 3 dp high, converted with the screen density, and runs along the bottom
        // edge.
        canvas.drawRect(lineLeft, getHeight() - 3 * getResources().getDisplayMetrics().density,
                lineLeft + lineWidth, getHeight(), linePaint);
    }
}
