/*
 * Callback for the product-list request: on success, the answer's JSON array goes to the
 * ServiceTypeResolver singleton.
 */
package com.beldetro.mobileclient.activity;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.core.net.ResponseListener;

import event.ServiceTypeResolver;
import model.ApiRequest;
import model.ApiResponse;

import org.json.JSONArray;

/**
 * Hands the product list (the service types and their names) to the ServiceTypeResolver.
 */
class ProductListener implements ResponseListener {

    @Override
    public void onResponse(ApiRequest request) {
        // The cast assumes the request's parser produced an ApiResponse.
        ApiResponse response = (ApiResponse) request.response;
        // Code 1000 with any other data type, or any other code, changes nothing.
        if (response.code == 1000 && response.data instanceof JSONArray) {
            ServiceTypeResolver.getInstance().setProducts((JSONArray) response.data);
        }
    }

    /**
     * Network and parse errors are dropped, so the resolver keeps whatever products it had.
     */
    @Override
    public void onError(int type, VolleyError error) {
    }
}
