/*
 * Keeps CounterEditTextView's counter label in step with its text by rewriting it after every
 * edit; the other two hooks do nothing.
 */
package com.beldetro.mobileclient.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters may still be typed.
 */
class CounterTextWatcher implements TextWatcher {

    private final CounterEditTextView view;

    CounterTextWatcher(CounterEditTextView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The remaining count is maxWords minus the current length: with maxWords 200 and 35
        // characters typed, the string is formatted with 165.
        view.counterView.setText(view.getContext().getString(com.beldetro.mobileclient.R.string.what_word_count,
                view.maxWords - s.length()));
    }
}
