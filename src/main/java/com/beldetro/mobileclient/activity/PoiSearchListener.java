/*
 * Receives the map library's keyword search results for SearchActivity and passes the found places
 * to updateResults.
 */
package com.beldetro.mobileclient.activity;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * Shows the places a search found (code 1000) below the pinned current place.
 */
class PoiSearchListener implements PoiSearch.OnPoiSearchListener {

    private final SearchActivity activity;

    PoiSearchListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Any other code, a null result or a null list leaves the shown results as they are.
        if (rCode == 1000 && result != null && result.getPois() != null) {
            activity.updateResults(result.getPois());
        }
    }

    /**
     * Results for a single item are ignored.
     */
    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }
}
