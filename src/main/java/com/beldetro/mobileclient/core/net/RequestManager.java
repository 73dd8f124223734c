/*
 * Lazily created singleton that owns one Volley RequestQueue, started on first use with a cache
 * folder under the application's cache directory. request merges the caller's parameters with the
 * session token, appends them to the URL for GET, and can show a blocking progress dialog. On
 * answer it parses the body into request.response and then calls the listener. A parse failure
 * becomes onError with a ParseError carrying the request's type.
 */
package com.beldetro.mobileclient.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import model.ApiRequest;
import parser.JsonResponseParser;
import util.Logger;
import util.UserSession;

/**
 * Sends API calls through Volley: form parameters plus the session's token, the parser's result
 * in request.response, the listener called on the main thread.
 */
public class RequestManager {

    private static final String TAG = "RequestManager";

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static RequestManager instance;

    /**
     * Built on the first request from the context that call passes; only that context's
     * application context is used.
     */
    private RequestQueue queue;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void request(Context context, ApiRequest request, Map<String, String> params,
            JsonResponseParser parser, ResponseListener listener) {
        // The same call without a loading dialog.
        request(context, request, params, parser, listener, null);
    }

    /**
     * With a loadingText and an Activity as context, a loading dialog shows while the call runs.
     */
    public void request(Context context, final ApiRequest request, Map<String, String> params,
            final JsonResponseParser parser, final ResponseListener listener, String loadingText) {
        // A new map, so adding the token never changes the caller's map.
        final Map<String, String> form = new HashMap<String, String>();
        if (params != null) {
            form.putAll(params);
        }
        String token = UserSession.getInstance().getToken();
        // A token the caller put in params wins over the session token. With no session token,
        // nothing is added.
        if (token != null && !form.containsKey("token")) {
            form.put("token", token);
        }
        String url = request.url;
        // For GET the form goes into the query string. For example, url a/b with {page=1} and
        // token t becomes a/b?page=1&token=t, with the parameter order following HashMap
        // iteration. Other methods send the form as the body through getParams.
        if (request.method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : form.entrySet()) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
            url = builder.build().toString();
        }
        // Shown before the request is queued, so it covers the whole call; null when no dialog
        // applies.
        final ProgressDialog dialog = showLoading(context, loadingText);
        Logger.d(TAG, "request " + url);
        StringRequest volleyRequest = new StringRequest(request.method, url,
                new Response.Listener<String>() {
                    @Override public void onResponse(String body) {
                        // Dismissed first on every path, so an exception thrown later cannot leave
                        // the dialog up.
                        dismiss(dialog);
                        try {
                            request.response = parser.parse(body);
                        } catch (Exception e) {
                            Logger.e(TAG, "parse " + request.url + ": " + e);
                            // The listener gets onError instead of onResponse, and
                            // request.response keeps whatever value it had before.
                            listener.onError(request.type, new ParseError(e));
                            return;
                        }
                        // Outside the try, so an exception thrown by the listener is not reported
                        // as a parse error.
                        listener.onResponse(request);
                    }
                }, new Response.ErrorListener() {
                    @Override public void onErrorResponse(VolleyError error) {
                        dismiss(dialog);
                        listener.onError(request.type, error);
                    }
                }) {
            // Volley reads body parameters from here for POST and PUT; for GET the parameters are
            // already in the URL.
            @Override protected Map<String, String> getParams() throws AuthFailureError {
                return form;
            }
        };
        // Answers are never cached, even though the queue has a disk cache.
        volleyRequest.setShouldCache(false);
        getQueue(context).add(volleyRequest);
    }

    /**
     * No queue exists until the first call; synchronized so that concurrent first calls build only
     * one.
     */
    private synchronized RequestQueue getQueue(Context context) {
        if (queue == null) {
            // Uses the application context's cache directory, so the queue never keeps the calling
            // activity.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            // start launches the queue's dispatcher threads; without it, added requests would
            // never run.
            queue.start();
        }
        return queue;
    }

    private static ProgressDialog showLoading(Context context, String loadingText) {
        // No dialog is shown without text, for a context that is not an Activity, or for an
        // activity that is finishing.
        if (loadingText == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(loadingText);
        // Not cancelable, so the dialog stays up until the answer or the error dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        // Skips a null dialog and one that is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
