/*
 * Fills a ShareParamEntity with the invite title, the description and a link for the current user.
 * It then hands the entity to the share view in NurseInvitedActivity's layout and makes that view
 * visible.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.share.wxapi.ShareParamEntity;
import com.beldetro.mobileclient.view.ShareView;

import api.ApiUrls;
import util.UserSession;

/**
 * Shows the share view with the user's invite page.
 */
class NurseInvitedShareListener implements View.OnClickListener {

    private final NurseInvitedActivity activity;

    NurseInvitedShareListener(NurseInvitedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ShareParamEntity param = new ShareParamEntity();
        param.title = activity.getString(R.string.invite_share_title);
        param.descript = activity.getString(R.string.invite_share_desc);
        // INVITE_URL is a format string that takes, in order, the literal "2", the current user id
        // and the MEDIC_SUBSCRIBE scan code. Its placeholders must match these three arguments.
        param.url = String.format(ApiUrls.INVITE_URL, "2", UserSession.getInstance().getUserId(),
                QRCodeActivity.ScanType.MEDIC_SUBSCRIBE.code);
        // The layout must contain R.id.share_view as a ShareView, or this cast fails.
        ShareView shareView = (ShareView) activity.findViewById(R.id.share_view);
        // The parameters are set before the view is shown, so it never appears without them.
        shareView.setShareParam(param);
        shareView.setVisibility(View.VISIBLE);
    }
}
