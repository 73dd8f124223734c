/*
 * Runs a place search when the keyboard's search action fires in SearchActivity, then hides the
 * soft keyboard.
 */
package com.beldetro.mobileclient.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import util.ImageLoader;

/**
 * The keyboard's search key searches places for the typed keyword.
 */
class EditorActionListener implements TextView.OnEditorActionListener {

    private final SearchActivity activity;

    EditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions return false, so the text view's default handling still applies to them.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String keyword = v.getText().toString().trim();
        // A blank or whitespace-only keyword skips the search. The keyboard still hides and the
        // action is still consumed.
        if (!TextUtils.isEmpty(keyword)) {
            // The found places arrive later at the activity's poiSearchListener.
            activity.locationSearcher.search(keyword, SearchActivity.DEFAULT_AREA_CODE, activity.poiSearchListener);
        }
        ImageLoader.hideSoftInput(activity);
        return true;
    }
}
