/*
 * Shows a swipeable intro with one page per image in GUIDE_IMAGES and a matching row of dot
 * indicators, the first dot marked selected. The views are built in initViews, which the base
 * class runs from setContentView. The last page's start button is made visible, and clicks and
 * page changes go to separate listener classes that receive this activity.
 */
package com.beldetro.mobileclient;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.GuidePagerAdapter;

import com.beldetro.mobileclient.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class GuideActivity extends BaseFragmentActivity {

    /**
     * Array order sets the page order, and the entry count sets both the page count and the dot
     * count. The start button is read from index 3, so at least four entries are needed.
     */
    private static final int[] GUIDE_IMAGES = {
            R.mipmap.ic_guide_1,
            R.mipmap.ic_guide_2,
            R.mipmap.ic_guide_3,
            R.mipmap.ic_guide_4
    };

    private ViewPager vp_guide; //引导页面
    private GuidePagerAdapter pagerAdapter;
    LinearLayout layout_dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initViews() {
        layout_dots = (LinearLayout) findViewById(R.id.layout_dots);

        vp_guide = (ViewPager) findViewById(R.id.viewpager);

        ArrayList<View> views = new ArrayList<View>();
        LayoutInflater lf = LayoutInflater.from(this);

        for (int i = 0; i < GUIDE_IMAGES.length; i++) {
            // 加载引导页布局
            View childView = lf.inflate(R.layout.item_guide, null);
            ImageView iv_image = (ImageView) childView.findViewById(R.id.iv_image);
            iv_image.setBackgroundResource(GUIDE_IMAGES[i]);

            // add到list
            views.add(childView);

            // One dot per page; only the dot for page 0 starts as selected.
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(i == 0 ? R.mipmap.ic_dot_selected : R.mipmap.ic_dot_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 10dp to pixels for the current density; at density 3 this gives 30px of
            // right margin.
            int dotMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            params.rightMargin = dotMargin;
            layout_dots.addView(imageView, params);
        }

        // 最后一页显示开始按钮
        TextView btn_start = (TextView) views.get(3).findViewById(R.id.btn_start);
        // Only the fourth page's start button is shown. That fixed index is the last page only
        // while GUIDE_IMAGES holds four images.
        btn_start.setVisibility(View.VISIBLE);
        btn_start.setOnClickListener(new GuideStartClickListener(this));

        // 添加adapter
        pagerAdapter = new GuidePagerAdapter(views);
        // The adapter receives the same view list, so page order matches the dot order.
        vp_guide.setAdapter(pagerAdapter);
        // 添加页面切换监听
        vp_guide.addOnPageChangeListener(new GuidePageChangeListener(this));
    }
}
