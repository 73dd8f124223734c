package com.beldetro.mobileclient;

/**
 * Resource tables the views read; StyleableAttrs.X is the generated R.styleable.X (res/values/attrs.xml).
 */
public final class AppResources {

	public static final class StyleableAttrs {
		public static final int[] CounterEditTextView = R.styleable.CounterEditTextView;
		public static final int[] DividerTextView = R.styleable.DividerTextView;
		public static final int[] MyTabInfoItemView = R.styleable.MyTabInfoItemView;
		public static final int[] EpzWebView = R.styleable.EpzWebView;
		public static final int[] EpzLoadingView = R.styleable.EpzLoadingView;
		public static final int[] ListEmptyView = R.styleable.ListEmptyView;
		public static final int[] OrderListView = R.styleable.OrderListView;
		public static final int[] OrderPayingView = R.styleable.OrderPayingView;
	}
}
