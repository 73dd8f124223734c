/*
 * Receives the update library's check result for MoreActivity and answers with a toast.
 */
package com.beldetro.mobileclient.activity;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.ToastUtils;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Tells the answer of an update check.
 */
class ListenerCallback implements UmengUpdateListener {

    private final MoreActivity activity;

    ListenerCallback(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Only UpdateStatus.Yes counts as an update found. Every other status shows the
        // latest-version message.
        ToastUtils.show(activity, updateStatus == UpdateStatus.Yes ? R.string.update_found : R.string.update_latest);
    }
}
