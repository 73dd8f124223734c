/*
 * Compound view that inflates a failed-load layout, fills itself with it and lets a caller attach
 * a click handler to that layout's reload button.
 */
package com.beldetro.mobileclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

public class LoadFailedView extends LinearLayout{

	private Context context;
	private TextView mBtnReload;

	public LoadFailedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with a null parent, so the root's own layout attributes are dropped and the
		// fill-parent params below size it instead.
		RelativeLayout mLoadFailedView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.loadfailed_view,null);
		mBtnReload = (TextView) mLoadFailedView.findViewById(R.id.id_failed_view_button);// find the reload btn by id
		// fill in the LinearLayout
		addView(mLoadFailedView,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

	}

	/**
	 * A null listener is ignored rather than clearing an earlier one, so a handler once set stays
	 * attached.
	 */
	public void setReloadViewListener(OnClickListener l) {// set the OnClickListener
		if (mBtnReload != null) {
			if (l != null) {
				mBtnReload.setOnClickListener(l);
			}
		}
	}



}
