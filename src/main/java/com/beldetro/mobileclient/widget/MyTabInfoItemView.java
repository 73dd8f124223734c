/*
 * Labeled value tile with a title, a value and a unit text. The constructor reads texts, colors
 * and sizes from XML attributes into fields and inflates the child layout. onFinishInflate then
 * finds the three TextViews and applies those fields, and the setters change text or unit
 * visibility afterward.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class MyTabInfoItemView extends FrameLayout {

    private TextView titleView;
    private TextView valueView;
    private TextView unitView;

    private String titleText;
    private String valueText;
    private String unitText;

    /**
     * 字体颜色
     */
    private int titleColor;
    private int valueColor;
    private int unitColor;

    /**
     * 字体大小
     */
    private int titleSize;
    private int valueSize;
    private int unitSize;

    public MyTabInfoItemView(Context context) {
        this(context, null);
    }

    public MyTabInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTabInfoItemView);
        // getString gives null when an attribute is absent, so that text shows empty.
        titleText = ta.getString(R.styleable.MyTabInfoItemView_tabTitleText);
        valueText = ta.getString(R.styleable.MyTabInfoItemView_tabValueText);
        unitText = ta.getString(R.styleable.MyTabInfoItemView_tabUnitText);

        titleColor = ta.getColor(R.styleable.MyTabInfoItemView_tabTitleColor, Color.BLACK);
        valueColor = ta.getColor(R.styleable.MyTabInfoItemView_tabValueColor, Color.BLACK);
        unitColor = ta.getColor(R.styleable.MyTabInfoItemView_tabUnitColor, Color.BLACK);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Defaults are 14sp for the title and 22sp for value and unit, turned into pixels now. At a
        // scale of 2.0, 14sp gives 28px.
        titleSize = ta.getDimensionPixelSize(R.styleable.MyTabInfoItemView_tabTitleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics));
        valueSize = ta.getDimensionPixelSize(R.styleable.MyTabInfoItemView_tabValueSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, metrics));
        unitSize = ta.getDimensionPixelSize(R.styleable.MyTabInfoItemView_tabUnitSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, metrics));
        // Every value is copied into fields before recycling, since the array can't be read
        // afterward.
        ta.recycle();
        // The children are attached to this view; they are styled later in onFinishInflate, not
        // here.
        LayoutInflater.from(context).inflate(R.layout.view_my_tab_info, this, true);
    }

    /**
     * The three views are looked up only here, and the framework calls this after a view inflated
     * from XML has added its children; the setters below need this to have run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        unitView = (TextView) findViewById(R.id.id_category_unit);
        valueView = (TextView) findViewById(R.id.id_category_value);
        titleView = (TextView) findViewById(R.id.id_category);

        titleView.setText(titleText);
        titleView.setTextColor(titleColor);
        // The sizes are already in pixels, so the PX unit keeps setTextSize from scaling them
        // again as sp; at a scale of 2.0 a stored 28 stays 28px instead of becoming 56.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        valueView.setText(valueText);
        valueView.setTextColor(valueColor);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize);

        unitView.setText(unitText);
        unitView.setTextColor(unitColor);
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unitSize);
    }

    public void setCategoryUnit(String text) {
        unitView.setText(text);
    }

    public void setCategoryValue(String text) {
        valueView.setText(text);
    }

    public void setCategoryTitle(String text) {
        titleView.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setUnitVisibility(int visibility) {
        unitView.setVisibility(visibility);
    }
}
