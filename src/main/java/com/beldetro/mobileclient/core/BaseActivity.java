/*
 * Only setContentView(int) is hooked, so setting a View directly never calls the subclass's
 * findView.
 */
package com.beldetro.mobileclient.core;

import android.app.Activity;

/**
 * Base of MainActivity: findView() runs right after the layout is set.
 */
public abstract class BaseActivity extends Activity {

	@Override public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findView();
	}

	protected abstract void findView();
}
