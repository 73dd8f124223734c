/*
 * Clears the static grabOrderLoseShown flag, which all BaseFragmentActivity pages share, when the
 * grab-lost dialog is acknowledged.
 */
package com.beldetro.mobileclient.activity;

import android.content.DialogInterface;

/**
 * "I know" of the grab-lost dialog: the next lost grab may show it again.
 */
class GrabOrderLoseListener implements DialogInterface.OnClickListener {

    GrabOrderLoseListener(BaseFragmentActivity page) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is static, so the reset holds for every page, not only the one showing the
        // dialog.
        BaseFragmentActivity.grabOrderLoseShown = false;
    }
}
