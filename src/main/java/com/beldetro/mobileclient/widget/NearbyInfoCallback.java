/*
 * Forwards the count from MapService's nearby search into MarkerHospitalView's fields.
 */
package com.beldetro.mobileclient.widget;

import util.MapService;

/**
 * Shows the number of medicals found near the hospital in its marker view, then tells the view's
 * query listener, if it has one.
 */
class NearbyInfoCallback implements MapService.SearchCallback {

    private final MarkerHospitalView view;

    NearbyInfoCallback(MarkerHospitalView view) {
        this.view = view;
    }

    @Override
    public void onSearchResult(int count) {
        // The marker's own label is updated first, so the listener runs after the view already
        // shows the count.
        MarkerHospitalView.setNearbyCount(view.nearbyInfoView, count);
        if (view.queryListener != null) {
            view.queryListener.onSearchResult(count);
        }
    }
}
