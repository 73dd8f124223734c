/*
 * Ends SearchActivity's picking flow when a row is chosen. The place is cached through
 * locationSearcher, put in a result intent under KEY_SEARCHED_LOCATION, and the activity finishes
 * with RESULT_OK.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;

import adapter.LocationListAdapter;
import location.LocationInfo;

/**
 * Keeps the chosen place among the cached ones and returns it to the caller.
 */
class LocationSelectListener implements LocationListAdapter.SelectListener {

    private final SearchActivity activity;

    LocationSelectListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationSelected(LocationInfo location) {
        activity.locationSearcher.cacheLocation(location);
        Intent data = new Intent();
        data.putExtra(SearchActivity.KEY_SEARCHED_LOCATION, location);
        // setResult must come before finish, or the caller does not receive the place.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
