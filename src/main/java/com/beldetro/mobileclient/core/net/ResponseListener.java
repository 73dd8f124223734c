package com.beldetro.mobileclient.core.net;

import com.android.volley.VolleyError;

import model.ApiRequest;

/**
 * Answer of a RequestManager call, on the main thread.
 */
public interface ResponseListener {

    /** request.response holds the parsed answer. */
    void onResponse(ApiRequest request);

    /** type is the request's type. */
    void onError(int type, VolleyError error);
}
