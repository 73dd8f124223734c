/*
 * Custom layout that inflates a share panel with two share buttons and a background area, and
 * handles all three clicks itself. The friend button sends the current share parameters to a chat
 * and the group button sends them to the timeline through WXShare. Tapping the background hides
 * the view and notifies the optional gone callback. Call setShareParam before a share click,
 * otherwise an entity with all fields null is sent.
 */
package com.beldetro.mobileclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.share.wxapi.ShareParamEntity;
import com.beldetro.mobileclient.share.wxapi.WXShare;

public class ShareView extends LinearLayout implements View.OnClickListener {
	private ImageView shareFriendView;
	private ImageView shareGroupView;
	private FrameLayout shareBgView;
	private ShareParamEntity param = new ShareParamEntity();
	private Context context;

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		FrameLayout vg = (FrameLayout) LayoutInflater.from(context).inflate(
				R.layout.share_view, null);
		shareFriendView = (ImageView) vg.findViewById(R.id.id_share_wx_friend);
		shareFriendView.setOnClickListener(this);
		shareGroupView = (ImageView) vg.findViewById(R.id.id_share_wx_group);
		shareGroupView.setOnClickListener(this);
		shareBgView = (FrameLayout) vg.findViewById(R.id.id_share_background);
		shareBgView.setOnClickListener(this);
		addView(vg, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setShareParam(ShareParamEntity shareParamEntity) {
		this.param = shareParamEntity;
	}

	public ShareViewGoneCallback callback;

	public void setShareViewGoneCallback(ShareViewGoneCallback cb) {
		this.callback = cb;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_share_wx_friend:
			// The singleton gets the application context, while sendWebPage gets this view's
			// context for loading the thumbnail.
			WXShare.getInstance(context.getApplicationContext()).sendWebPage(
					context, param, false);
			break;
		case R.id.id_share_wx_group:
			WXShare.getInstance(context.getApplicationContext()).sendWebPage(
					context, param, true);
			break;
		case R.id.id_share_background:
			// The view is hidden before the callback runs, so the listener sees it already gone.
			setVisibility(View.GONE);
			if (null != callback) {
				callback.onShareViewGone();
			}
			break;
		}
	}

	/**
	 * 分享不可见后回调
	 */
	public interface ShareViewGoneCallback {
		public void onShareViewGone();
	}
}
