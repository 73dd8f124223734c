/*
 * Sends free-text feedback to the feedback endpoint for a logged-in user. A click on the submit
 * view checks the session first and opens login instead when no one is logged in. submitFeedback
 * rejects empty text, otherwise posts device model, content and app version through RequestManager
 * with this activity as listener. onResponse shows the server message in a dialog and closes the
 * page when checkResponse accepts the result.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import api.ApiUrls;
import model.ApiRequest;
import model.ApiResponse;
import parser.JsonResponseParser;
import util.AppUtils;
import util.ImageLoader;
import util.UserSession;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.CounterEditTextView;
import com.beldetro.mobileclient.widget.DialogUtils;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈页面
 * 
 *
 */
public class FeedBackActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ResponseListener {

	private CounterEditTextView feedbackEdit;
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, FeedBackActivity.class);
		activity.startActivity(intent);
	}


	@Override
	protected void initViews() {
		super.initViews();
		feedbackEdit = (CounterEditTextView) this.findViewById(R.id.et_data);
		this.findViewById(R.id.tv_feedback).setOnClickListener(this);
	}

	public void submitFeedback() {
		// Trimmed, so input of only spaces counts as empty and just shows the toast.
		String text = feedbackEdit.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			ToastUtils.show(this, R.string.feedback_empty);
		} else {
			ApiRequest request = new ApiRequest();
			request.url = ApiUrls.FEEDBACK_URL;
			Map<String, String> params = new HashMap<String, String>();
			Map<String, String> info = ImageLoader.getDeviceInfo(this);
			// The deviceId parameter carries the "model" entry of the device info map.
			params.put("deviceId", info.get("model"));
			params.put("content", text);
			params.put("clientVersion", AppUtils.getVersionName(this));
			// This activity is passed as listener, so the outcome arrives in its onResponse or
			// onError.
			RequestManager.getInstance().request(this, request, params, new JsonResponseParser(), this,
					getString(R.string.feedback_info));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.feedback);
	}

	@Override
	public void onResponse(ApiRequest request) {
		// The dialog and finish happen only when checkResponse returns true; otherwise the page
		// stays open with the text intact.
		if(super.checkResponse(request, false)) {
			ApiResponse response = (ApiResponse) request.response;
			DialogUtils.show(FeedBackActivity.this, response.message);
			this.finishPage();
		}
	}

	@Override
	public void onError(int requestCode, VolleyError error) {
		
	}

	@Override
	public void onClick(View v) {
		// A logged-out user is sent to login and nothing is sent; they must tap again after
		// logging in.
		if(!UserSession.getInstance().isLoggedIn()) {
			LoginActivity.launch(this);
			return;
		}else{
			submitFeedback();
		}
	}
}
