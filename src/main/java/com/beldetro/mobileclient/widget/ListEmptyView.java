/*
 * Placeholder for an empty list: a vertical, centered layout with an image above a text, both read
 * from XML attributes at construction and changeable later through the two setters.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class ListEmptyView extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    private String text;
    private int textColor;
    private int imageResId;

    public ListEmptyView(Context context) {
        this(context, null);
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is attached to this view, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_empty_list, this, true);

        // A missing color falls back to color_6c6c6c and a missing image to ic_launcher.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ListEmptyView);
        // Null when the attribute is absent, which leaves the text empty.
        text = ta.getString(R.styleable.ListEmptyView_emptyViewText);
        textColor = ta.getColor(R.styleable.ListEmptyView_emptyViewTextColor, getResources().getColor(R.color.color_6c6c6c));
        imageResId = ta.getResourceId(R.styleable.ListEmptyView_emptyViewImage, R.mipmap.ic_launcher);
        textView = (TextView) findViewById(R.id.textView);
        textView.setText(text);
        textView.setTextColor(textColor);

        Bitmap resourceBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setImageBitmap(resourceBitmap);

        // Recycled only after every attribute has been read, since the array can't be read
        // afterward.
        ta.recycle();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setImage(int imgRes) {
        // The id is decoded to a bitmap; if decoding fails the result is null and the image is
        // cleared.
        Bitmap resourceBitmap = BitmapFactory.decodeResource(getResources(), imgRes);
        imageView.setImageBitmap(resourceBitmap);
    }
}
