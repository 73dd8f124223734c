/*
 * Runs a place search on every change to SearchActivity's keyword field. It uses the same default
 * area code and result listener as the keyboard's search action.
 */
package com.beldetro.mobileclient.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Searches places for the typed keyword as it changes.
 */
class SearchTextWatcher implements TextWatcher {

    private final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity) {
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
        String keyword = s.toString().trim();
        // Clearing the field starts no search, so the results already shown stay on screen.
        if (!TextUtils.isEmpty(keyword)) {
            // Each edit starts a new search, and the answers come back to poiSearchListener.
            activity.locationSearcher.search(keyword, SearchActivity.DEFAULT_AREA_CODE, activity.poiSearchListener);
        }
    }
}
