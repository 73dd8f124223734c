/*
 * Shows a web page in an EpzWebView, with the URL and the page title given through the intent. The
 * page is loaded when the views are set up. Web timers are resumed on each resume, and the
 * underlying WebView is torn down when the activity is destroyed.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.EpzWebView;

/**
 * WebView页面
 */
public class WebViewActivity extends BaseTitleFragmentActivity {

    private static final String KEY_REQUEST_URL = "key_request_url";
    private static final String KEY_URL_TITLE = "key_url_title";

    private EpzWebView webView;
    private String requestUrl;
    private String urlTitle;

    public static void start(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(KEY_REQUEST_URL, url);
        intent.putExtra(KEY_URL_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are null if the activity is launched without start; the page title is then
        // null too.
        requestUrl = getIntent().getStringExtra(KEY_REQUEST_URL);
        urlTitle = getIntent().getStringExtra(KEY_URL_TITLE);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = (EpzWebView)findViewById(R.id.webview);
        webView.loadUrl(requestUrl);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: pause the timers, clear the cache including disk files, drop the drawing
        // cache, then destroy the WebView, all before super.onDestroy.
        webView.pauseWebTimers();
        webView.getWebView().clearCache(true);
        webView.getWebView().destroyDrawingCache();
        webView.getWebView().destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView.resumeTimers acts on the whole process, so it restarts timers for every WebView
        // in the app, not only this one.
        webView.getWebView().resumeTimers();
    }

    @Override
    public String getPageTitle() {
        return urlTitle;
    }
}
