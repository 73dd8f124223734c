/*
 * Clickable span on LoginActivity's tip text. It opens WebViewActivity at the agreement address,
 * which is built from the API base plus BaseConfig's path.
 */
package com.beldetro.mobileclient.activity;

import android.text.style.ClickableSpan;
import android.view.View;

import api.ApiUrls;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.BaseConfig;

/**
 * The 《user agreement》 part of the login tip: opens the agreement page.
 */
class ProtocolClickSpan extends ClickableSpan {

    private final LoginActivity activity;

    ProtocolClickSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        // The page's title comes from the string resource, not from the span's own text.
        WebViewActivity.start(activity, ApiUrls.BASE + BaseConfig.USER_AGREEMENT_URL,
                activity.getString(R.string.title_user_agreement));
    }
}
