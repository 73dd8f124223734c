/*
 * Drives the login screen's get-code countdown and takes the code read from SMS, changing
 * LoginActivity's fields directly. Each countdown message shows the seconds left, lowers the count
 * and posts itself again a second later until the count runs out, and then the button is reset.
 */
package com.beldetro.mobileclient.activity;

import android.os.Handler;
import android.os.Message;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.receiver.SmsObserver;

/**
 * Login screen's handler: message 0 counts the get-code button down one second at a time and
 * enables it again at the end; SmsObserver's message fills the code field.
 */
class CountdownHandler extends Handler {

    private final LoginActivity activity;

    CountdownHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is treated as a countdown tick.
        if (msg.what == SmsObserver.WHAT_VERIFY_CODE) {
            activity.verifyCodeInput.setText((String) msg.obj);
        } else if (activity.countdownRemaining > 0) {
            activity.getVerifyCodeButton.setText(activity.getString(R.string.verify_code_countdown, activity.countdownRemaining));
            activity.countdownRemaining--;
            // Reposts the same what so the chain continues. With countdownRemaining at 3, the
            // button shows 3, 2 and 1, and the reset comes on the fourth tick.
            sendEmptyMessageDelayed(msg.what, 1000);
        } else {
            // Restoring the total is what lets MobileTextWatcher's equality check enable the
            // button again.
            activity.countdownRemaining = activity.countdownTotal;
            activity.getVerifyCodeButton.setText(R.string.get_verify_code);
            activity.getVerifyCodeButton.setEnabled(true);
        }
    }
}
