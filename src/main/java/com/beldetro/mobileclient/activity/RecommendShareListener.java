/*
 * Fills a ShareParamEntity with the recommend title, the description and the fixed RECOMMEND_URL,
 * passes it to the layout's share view and makes that view visible.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.share.wxapi.ShareParamEntity;
import com.beldetro.mobileclient.view.ShareView;

import api.ApiUrls;

/**
 * Shows the share view with the recommend page.
 */
class RecommendShareListener implements View.OnClickListener {

    private final RecommendActivity activity;

    RecommendShareListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareParamEntity param = new ShareParamEntity();
        param.title = activity.getString(R.string.recommend_share_title);
        param.descript = activity.getString(R.string.recommend_share_desc);
        // Unlike the invite share, this link carries no user id, so every user shares the same
        // address.
        param.url = ApiUrls.RECOMMEND_URL;
        // The layout must hold a ShareView with the id share_view, or this cast fails.
        ShareView shareView = (ShareView) activity.findViewById(R.id.share_view);
        shareView.setShareParam(param);
        shareView.setVisibility(View.VISIBLE);
    }
}
