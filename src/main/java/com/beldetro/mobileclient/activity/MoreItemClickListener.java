/*
 * Maps the row position of MoreActivity's menu list to the page it opens. The order of the cases
 * must match the order of the rows in more_activity_items.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;
import android.widget.AdapterView;

import api.ApiUrls;

import java.util.Map;

import com.beldetro.mobileclient.core.BaseConfig;

/**
 * Opens what the tapped row of more_activity_items names: feedback, common problems, recommend,
 * about us.
 */
class MoreItemClickListener implements AdapterView.OnItemClickListener {

    private final MoreActivity activity;

    MoreItemClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 3 do nothing.
        switch (position) {
            case 0:
                FeedBackActivity.start(activity);
                break;
            case 1:
                // The web page's title reuses the row's "name" entry, so the adapter's items must
                // be Maps holding a String under that key, or the cast fails.
                WebViewActivity.start(activity, ApiUrls.BASE + BaseConfig.COMMON_PROBLEM_URL,
                        (String) ((Map) parent.getItemAtPosition(position)).get("name"));
                break;
            case 2:
                RecommendActivity.start(activity);
                break;
            case 3:
                AboutUsActivity.start(activity);
                break;
        }
    }
}
