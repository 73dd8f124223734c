/*
 * Arranges children in rows that wrap when the next child would pass the inner width, and places
 * each row's children from the right edge leftward. onMeasure adds up each child's measured size
 * plus margins to find the widest row and the sum of row heights, and uses the given size under
 * EXACTLY. onLayout splits the children into rows again from their measured widths, keeps the rows
 * in lines and lineHeights, then stacks the rows top to bottom. The LayoutParams overrides give
 * every child MarginLayoutParams, which both passes cast to.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 * 
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Per-row lists of child views, in child order; lineHeights holds each row's height at the
	 * same index. Both are cleared and refilled on every onLayout.
	 */
	private List lines;
	private List lineHeights;

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.lines = new ArrayList();
		this.lineHeights = new ArrayList();
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 获取父容器为该流布局分配的宽度
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

		// 获取父容器为该流布局分配的高度
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int height = 0; // 记录流布局自身的高度
		int width = 0; // 记录该流布局自身的宽度

		int lineHeight = 0; // 记录某一行的高度
		int lineWidth = 0; // 记录某一行的宽度

		int cCount = getChildCount(); // 获取该流布局中孩子的个数

		// 遍历每个子元素
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			// measureChild leaves margins out, which is why they are added to the sizes below.
			measureChild(child, widthMeasureSpec, heightMeasureSpec); // 测量孩子的宽高
			// 得到layoutParams
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			// 子元素实际占据的宽度 = 子元素的测量宽度 + leftMargin + rightMargin
			int childWidth = child.getMeasuredWidth() + lp.leftMargin
					+ lp.rightMargin;
			// 子元素实际占据的高度 = 子元素的测量高度 + topMargin + bottomMargin
			int childHeight = child.getMeasuredHeight() + lp.topMargin
					+ lp.bottomMargin;

			// 如果lineWidth + childWidth > sizeWidth，则是新行
			if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
				// Example: inner width 300 (320 minus padding 10 on each side) with children 120,
				// 120 and 100 wide. The row grows to 120, then 240, and 240 + 100 = 340 > 300
				// starts a new row after 240 is recorded as the widest so far.
				width = Math.max(width, lineWidth); // 记录行中最大的宽度，width不断取最大宽度
				// 重置lineWidth 和 lineHeight
				lineWidth = childWidth;
				height += lineHeight; // 叠加每一行的高度，即得到流布局的高度
				lineHeight = childHeight;
			} else {
				// 否则累加值lineWidth, lineHeight取最大高度
				lineHeight = Math.max(lineHeight, childHeight);
				lineWidth = lineWidth + childWidth;
			}
			// 如果是最后一个，则将当前记录的最大宽度和当前lineWidth做比较
			if (i == cCount - 1) {
				// The last row is never closed by the break test, so it is added here; with no
				// children the loop never runs and width and height stay 0, leaving only padding.
				width = Math.max(lineWidth, width);
				height += lineHeight;
			}

		}
		Log.e("TAG", "sizeWidth = " + sizeWidth);
		Log.e("TAG", "sizeHeight = " + sizeHeight);
		// Under EXACTLY the parent's size is used as given; otherwise the content size plus
		// padding is reported as is.
		setMeasuredDimension(
				modeWidth == MeasureSpec.EXACTLY ? sizeWidth : getPaddingLeft()
						+ width + getPaddingRight(),
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight
						: getPaddingTop() + height + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 重置列表
		lines.clear();
		lineHeights.clear();

		int width = getWidth();
		// line记录宽度，lineHeight记录高度
		int lineWidth = 0;
		int lineHeight = 0;

		List lineViews = new ArrayList();

		int cCount = getChildCount();
		// 遍历每个子元素
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			MarginLayoutParams lp = (MarginLayoutParams) child
					.getLayoutParams();
			// 子元素的测量宽度
			int childWidth = child.getMeasuredWidth();
			// 子元素的测量高度
			int childHeight = child.getMeasuredHeight();
			// 如果lineWidth + childWidth > sizeWidth，则是新行
			if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width
					- getPaddingLeft() - getPaddingRight()) {
				// 行高，即为当前lineHeight, 行宽为lineWidth
				lineHeights.add(lineHeight);
				// 将lineView记录，并创建新的lineView
				lines.add(lineViews);
				lineWidth = 0; // 重置行宽
				lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
				// 重置lineViews
				lineViews = new ArrayList();
			}
			// The row is closed before this child is counted, so a child that overflows opens the
			// next row.
			lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
					+ lp.bottomMargin);
			lineViews.add(child);
		}
		// 记录最后一行的高度和行
		lineHeights.add(lineHeight);
		// The last row is always added, even when there are no children.
		lines.add(lineViews);

		// 调整子元素的位置
		// 设置子元素的起始纵坐标
		int top = getPaddingTop();
		// 设置子元素的起始横坐标为父容器的右侧宽
		int right = getPaddingRight();

		// 把每一行的控件的高度、宽度读到临时变量中
		int lineNum = lines.size();
		for (int i = 0; i < lineNum; i++) {
			// 每个行的高度或者宽度
			lineViews = (List) lines.get(i);
			lineHeight = (Integer) lineHeights.get(i);

			// 遍历当前列表中记录的View
			for (int j = 0; j < lineViews.size(); j++) {

				View child = (View) lineViews.get(j);
				// GONE children get no position and don't move the right offset, though their
				// widths were counted when the rows were split above.
				if (child.getVisibility() == View.GONE) {
					continue;
				}

				// 获取子元素的layoutParams
				MarginLayoutParams lp = (MarginLayoutParams) child
						.getLayoutParams();
				// 子元素的起始纵坐标
				int tc = top + lp.topMargin;
				// 子元素的底边距
				int bc = tc + child.getMeasuredHeight();
				// Example: width 400, right padding 10, a 100-wide child with margins of 5 gets
				// right 385 and left 285, and the offset grows to 120 for the next child.
				int rr = getMeasuredWidth()
						- lp.rightMargin - right;
				int lr = rr - child.getMeasuredWidth();

				// 布局每个子元素，从右向左依次排列
				child.layout(lr, tc, rr, bc);
				right += child.getMeasuredWidth() + lp.leftMargin
						+ lp.rightMargin;
			}
			// Each row restarts at the right padding; top then moves down by the row height, which
			// already includes the vertical margins.
			right = getPaddingRight();
			// 累计行高，即为下一行的起始纵坐标
			top += lineHeight;
		}
	}

	/**
	 * 自定义FlowLayout下的LayoutParams
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Reads the layout_margin attributes of children inflated from XML.
		return new MarginLayoutParams(getContext(), attrs);
	}

	// Children added in code get MarginLayoutParams too.
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Wraps params of another type, keeping width and height; the margins start at 0.
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// A false result makes ViewGroup convert a newly added child's params with
		// generateLayoutParams(LayoutParams), so the casts in measure and layout hold.
		return p instanceof MarginLayoutParams;
	}
}
