/*
 * WebViewClient for EpzWebView's inner WebView; it reaches the settings through epzWebView rather
 * than through the view argument.
 */
package com.beldetro.mobileclient.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the view and shows the page's network images once it has loaded.
 */
class EpzWebViewClient extends WebViewClient {

    private final EpzWebView epzWebView;

    EpzWebViewClient(EpzWebView epzWebView) {
        this.epzWebView = epzWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the link itself instead of handing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Clearing the block lets the view fetch the page's network images after the rest has
        // loaded.
        epzWebView.getWebView().getSettings().setBlockNetworkImage(false);
    }
}
