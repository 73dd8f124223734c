/*
 * Wraps a WebView inside a ViewSwitcher, sets its rendering, script and cache options, and loads
 * the address from the webUrl attribute. The WebViewClient is created with a reference to this
 * switcher. Because loadUrl ignores empty input, a view without the attribute stays blank until a
 * caller loads a page.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewSwitcher;

import com.beldetro.mobileclient.R;

public class EpzWebView extends ViewSwitcher{
    private String url;

    WebView webView;


    /**
     * Field initializers run before the constructor body, so this client already exists when
     * initWebView attaches it.
     */
    private final WebViewClient webViewClient = new EpzWebViewClient(this);


    public EpzWebView(Context context) {
        this(context, null);
    }

    public EpzWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EpzWebView);
        url = ta.getString(R.styleable.EpzWebView_webUrl);
        ta.recycle();

        initWebView();
    }

    private void initWebView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_webview, this, true);

        webView = (WebView)findViewById(R.id.wv);
        webView.setWebViewClient(webViewClient);

        webView.setLayerType(LAYER_TYPE_HARDWARE, null);

        WebSettings webSettings = webView.getSettings();

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // While this is true, the WebView does not fetch images over the network.
        webView.getSettings().setBlockNetworkImage(true);
        webView.getSettings().setDomStorageEnabled(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        loadUrl(this.url);
    }


    public void loadUrl(String url) {
        // TextUtils.isEmpty covers both null and empty strings, so neither loads anything.
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }


    }



    public void pauseWebTimers() {
        // WebView.pauseTimers acts on the whole process: it pauses layout, parsing and JavaScript
        // timers for every WebView in the app, not just this one.
        webView.pauseTimers();
    }

    public WebView getWebView() {
        return webView;
    }

}
