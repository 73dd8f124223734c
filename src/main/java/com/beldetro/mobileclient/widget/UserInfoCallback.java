/*
 * ResponseListener for OrderUserInfoView that routes each answer by its request type to the view's
 * bind or show method.
 */
package com.beldetro.mobileclient.widget;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.core.net.ResponseListener;

import model.ApiRequest;
import model.ApiResponse;
import model.DoctorDetail;
import model.DoctorProfile;

import util.Logger;

/**
 * Answers of OrderUserInfoView's two requests: the profile (USER_INFO) binds the full user info,
 * the service figures (USER_SERVICE) show the service count. A failed answer leaves the view as it
 * is.
 */
class UserInfoCallback implements ResponseListener {

    private final OrderUserInfoView view;

    UserInfoCallback(OrderUserInfoView view) {
        this.view = view;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Only code 1000 counts; any other code returns before the casts below, so the view keeps
        // whatever it showed before.
        if (((ApiResponse) request.response).code != 1000) {
            return;
        }
        if (request.type == OrderUserInfoView.UserInfoType.USER_INFO) {
            // The casts require each type's response to be the matching subclass of ApiResponse.
            view.bindFullUserInfo((DoctorProfile) request.response);
        } else if (request.type == OrderUserInfoView.UserInfoType.USER_SERVICE) {
            view.showServiceCount((DoctorDetail) request.response);
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        // Errors are only logged, with the request type.
        Logger.e(OrderUserInfoView.TAG, "user info request " + type + " failed: " + error);
    }
}
