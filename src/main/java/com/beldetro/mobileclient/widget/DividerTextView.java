/*
 * Shows one label inside the inflated divider layout, taking its text, color, size and side
 * margins from styled attributes. The constructor inflates first and reads the attributes into
 * fields. onFinishInflate then applies them to the label, so setText works only after inflation
 * has finished.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class DividerTextView extends FrameLayout {
    private TextView textView;
    private String text;
    private float leftMargin;
    private float rightMargin;
    private int textColor;
    private float textSize;

    public DividerTextView(Context context) {
        this(context , null);
    }

    public DividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_divider_text, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DividerTextView);

        text = ta.getString(R.styleable.DividerTextView_dividerText);

        // 10dp converted to pixels, for example 20 pixels at density 2.0; used when a margin
        // attribute is absent.
        int defaultMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        // getLayoutDimension returns an int pixel size. It is stored as a float here and cast back
        // to int when applied in onFinishInflate.
        leftMargin = ta.getLayoutDimension(R.styleable.DividerTextView_dividerLeftMargin, defaultMargin);
        rightMargin = ta.getLayoutDimension(R.styleable.DividerTextView_dividerRightMargin, defaultMargin);

        textColor = ta.getColor(R.styleable.DividerTextView_dividerTextColor, getResources().getColor(R.color.color_6c6c6c));

        // 12sp converted to pixels, which is why it is later applied with the pixel unit.
        textSize = ta.getDimension(R.styleable.DividerTextView_dividerTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        ta.recycle();


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = (TextView) findViewById(R.id.tv_text);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The cast requires the label's parent in the layout to be a LinearLayout. Its existing
        // params are reused, so only the two margins change.
        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.leftMargin = (int) leftMargin;
        params.rightMargin = (int) rightMargin;
        textView.setLayoutParams(params);
    }

    public void setText(String text) {
       textView.setText(text);
    }
}
