/*
 * Adds a common title bar to the base activity. initViews binds the back, title and right views
 * and makes back call finishPage. Each onResume refreshes the title and the optional right action
 * from the subclass.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

/**
 * 带标题栏页面的基类
 */
public abstract class BaseTitleFragmentActivity extends BaseFragmentActivity {

	protected ImageView backView;

	protected TextView titleView;
	protected TextView rightView;

	public abstract String getPageTitle();

	/**
	 * The default null hides the right view; subclasses return an action to fill it.
	 */
	public TitleAction getTitleAction() {
		return null;
	}

	/**
	 * 初始化标题栏控件.
	 */
	protected void initViews() {
		super.initViews();
		backView = (ImageView) findViewById(R.id.id_common_title_backview);
		titleView = (TextView) findViewById(R.id.id_common_title_name);
		rightView = (TextView) findViewById(R.id.id_common_title_right_view);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				finishPage();
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		refreshTitleBar();
	}

	protected void refreshTitleBar() {
		//右边按钮
		TitleAction titleAction = getTitleAction();
		// Only the else branch changes visibility; this branch leaves the right view's visibility
		// as it already is.
		if (titleAction != null) {
			rightView.setText(titleAction.text);
			rightView.setOnClickListener(titleAction.listener);
			// actionId is stored as the view tag, so the listener can read it back from the
			// clicked view.
			rightView.setTag(titleAction.actionId);
		} else {
			rightView.setVisibility(View.GONE);
		}
		// getPageTitle is read on every resume, so a title that depends on state is updated when
		// the page returns.
		titleView.setText(getPageTitle());
	}

	/**
	 * 设置右边按钮文字
	 * @param res
	 */
	public void setRightText(String res) {
		rightView.setText(res);
	}

	//Title按钮: 菜单等.
	public static class TitleAction {
		public String text;
		public int actionId;
		public View.OnClickListener listener;
	}

}
