/*
 * getItemOffsets reserves a gap after each item and onDraw paints the line into that gap, so the
 * two must agree on orientation and size. Any orientation other than LinearLayoutManager.VERTICAL
 * is treated as horizontal.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and height (pixels) under each item of a vertical list, or right of
 * each item of a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint();
    private final float size;

    public DividerItemDecoration(Context context, int orientation) {
        // Default colour and a line one pixel thick.
        this(context, orientation, 0xffe5e5e5, 1.0f);
    }

    public DividerItemDecoration(Context context, int orientation, int color, float size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is rounded up so a fractional line still fits: a size of 1.5 reserves 2 pixels.
        int gap = (int) Math.ceil(size);
        outRect.set(0, 0, orientation == LinearLayoutManager.VERTICAL ? 0 : gap,
                orientation == LinearLayoutManager.VERTICAL ? gap : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Every attached child gets a line, the last one included; ItemDecoration.onDraw runs
        // before the items are drawn, so the line lies beneath them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // In a vertical list the line starts at the child's bottom edge and spans the
                // list's width inside its padding.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + size, paint);
            } else {
                canvas.drawRect(child.getRight(), parent.getPaddingTop(), child.getRight() + size,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
