/*
 * Keeps LoginActivity's get-code button in step with the phone field after every edit.
 */
package com.beldetro.mobileclient.activity;

import android.text.Editable;
import android.text.TextWatcher;

import util.Validator;

/**
 * Enables "get code" only for an eleven-digit number while no countdown runs.
 */
class MobileTextWatcher implements TextWatcher {

    private final LoginActivity activity;

    MobileTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // countdownRemaining equals countdownTotal only when no countdown runs, because
        // CountdownHandler restores it at the end. Editing the number during a countdown therefore
        // keeps the button disabled.
        activity.getVerifyCodeButton.setEnabled(Validator.isMobile(s.toString().trim())
                && activity.countdownRemaining == activity.countdownTotal);
    }
}
