/*
 * Watches LoginActivity's code field and toggles loginButton after every edit.
 */
package com.beldetro.mobileclient.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables login only while a code is typed.
 */
class VerifyCodeTextWatcher implements TextWatcher {

    private final LoginActivity activity;

    VerifyCodeTextWatcher(LoginActivity activity) {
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
        // Because of the trim, a code made only of spaces keeps login disabled. Only the code
        // field is checked here, not the phone number.
        activity.loginButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
