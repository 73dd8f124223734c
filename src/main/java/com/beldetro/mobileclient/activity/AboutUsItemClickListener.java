/*
 * Routes a tap by position only: the first row opens AboutActivity, and every other row opens the
 * user agreement in WebViewActivity.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;
import android.widget.AdapterView;

import api.ApiUrls;

import com.beldetro.mobileclient.core.BaseConfig;

import java.util.Map;

/**
 * Opens what the tapped row of aboutUs_activity_items names: the version page or the user
 * agreement.
 */
class AboutUsItemClickListener implements AdapterView.OnItemClickListener {

    private final AboutUsActivity activity;

    AboutUsItemClickListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            AboutActivity.start(activity);
        } else {
            // The agreement address is BASE plus a relative path. The page title is the tapped
            // row's "name" entry, so every row after the first must be a Map.
            WebViewActivity.start(activity, ApiUrls.BASE + BaseConfig.USER_AGREEMENT_URL,
                    (String) ((Map) parent.getItemAtPosition(position)).get("name"));
        }
    }
}
