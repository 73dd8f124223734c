/*
 * Signs a user in with a mobile number and an SMS verification code. sendVerifyCode checks the
 * number, disables its button, messages the shared handler and asks the server for a code.
 * submitLogin sends the number, the code and a device id. Both requests name this activity as
 * listener, so onResponse tells them apart by request.type. A successful login saves the session,
 * opens MainActivity if it is not running, closes this page and posts event 7. An SMS content
 * observer built on the same handler lives from onCreate to onDestroy.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.ApiUrls;
import event.EventBus;
import event.ServiceTypeResolver;
import model.ApiRequest;
import model.ApiResponse;
import model.LoginResponse;
import model.SendCodeResponse;
import parser.JsonResponseParser;
import parser.LoginParser;
import parser.SendCodeParser;
import util.AppUtils;
import util.DeviceIdProvider;
import util.UserSession;
import util.Validator;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.MainActivity;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.receiver.SmsObserver;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends BaseTitleFragmentActivity implements View.OnClickListener,ResponseListener {
    private final int stateIdle = 0;
    private final int stateSent = 1;
   TextView loginButton;
    EditText verifyCodeInput;
    /**
     * The SmsObserver created in onCreate shares this handler, and onDestroy clears its pending
     * messages.
     */
    Handler handler = new CountdownHandler(this);
    TextView getVerifyCodeButton;
    private EditText mobileInput;

    final int countdownTotal = 60;
    int countdownRemaining = countdownTotal;
    private SmsObserver smsObserver;
    /**
     * Tags each ApiRequest so onResponse can route the reply; TYPE_LOGIN_SECONDARY takes the same
     * branch as TYPE_LOGIN.
     */
    private class RequestType {
        public static final int TYPE_SEND_VERIFY_CODE = 0;
        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_LOGIN_SECONDARY = 2;
    }


    /**
     * Opens the page with the slide-from-bottom animation pair, and finishPage uses the same pair
     * when it closes.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        smsObserver = new SmsObserver(handler, getApplicationContext());
        Uri uri = Uri.parse("content://sms");
        getContentResolver().registerContentObserver(uri, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super ends the observer registration made in onCreate, and
        // removeCallbacksAndMessages(null) drops every pending handler message so none is handled
        // after destroy.
        getContentResolver().unregisterContentObserver(smsObserver);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        loginButton = (TextView) findViewById(R.id.tv_login);
        loginButton.setOnClickListener(this);
        getVerifyCodeButton = (TextView) findViewById(R.id.tv_get_verify_code);
        getVerifyCodeButton.setOnClickListener(this);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        // Prefills the number stored in the session.
        mobileInput.setText(UserSession.getInstance().getMobile());
        String mobile = mobileInput.getText().toString().trim();
        // The code button is enabled up front only when the prefilled number is exactly 11 digits,
        // and the cursor then moves to the end of the text. For example, "12345678901" passes,
        // while a 10-digit value leaves the button as the layout set it.
        if (!TextUtils.isEmpty(mobile) && Pattern.compile("^\\d{11}$").matcher(mobile).matches()) {
            getVerifyCodeButton.setEnabled(true);
            mobileInput.setSelection(mobileInput.length());
        }
        mobileInput.addTextChangedListener(new MobileTextWatcher(this));
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        verifyCodeInput.addTextChangedListener(new VerifyCodeTextWatcher(this));

        // The span runs from the 《 bracket through the closing 》, both included. With 《 at index 5
        // and 》 at 12, setSpan gets 5 and 13 because its end is exclusive.
        String tip = getString(R.string.login_protocol_tip);
        int startIndex = tip.indexOf('《');
        int endIndex = tip.indexOf('》');
        SpannableString span = new SpannableString(tip);
        span.setSpan(new ProtocolClickSpan(this), startIndex, endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView protocolTip = (TextView) findViewById(R.id.tv_login_protocol_tip);
        protocolTip.setText(span);
        // LinkMovementMethod lets the TextView pass taps on to the clickable span.
        protocolTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.verfiy_mobile);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_get_verify_code:
                sendVerifyCode();
                break;
            case R.id.tv_login:
                onLoginClick();
                break;
        }
    }

    @Override
    public void finishPage() {
        super.finishPage();
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }
    public static void requestProduct(Context context) {
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.PRODUCT_LIST;
        Map<String,String> params = new HashMap<>();
        params.put("productId","1");
        RequestManager.getInstance().request(context,request,params,
                new JsonResponseParser(),new ProductListener());
    }

    private void sendVerifyCode() {
        String mobile = mobileInput.getText().toString();
        // An invalid number only shows a toast: no request is sent and the button stays enabled.
        if (!Validator.isMobile(mobile)) {
            ToastUtils.show(getApplicationContext(), R.string.phone_check, Toast.LENGTH_SHORT);
            return;
        }
        // The button is disabled before the request goes out, so repeated taps cannot send several
        // codes. The stateIdle message then goes to the handler.
        getVerifyCodeButton.setEnabled(false);
        handler.sendEmptyMessage(stateIdle);
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.SEND_VERIFY_CODE;
        request.type = RequestType.TYPE_SEND_VERIFY_CODE;
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobile);
        // Passes the application context and no wait text, unlike submitLogin, which passes the
        // activity and the login_wait string.
        RequestManager.getInstance().request(
                getApplicationContext(), request, params,
                new SendCodeParser(), this);
    }

    private void onLoginClick() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard using the focused view's window token before the login request
        // starts.
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        submitLogin();
    }

    private void submitLogin() {
        String mobile = mobileInput.getText().toString();
        String verifyCode = verifyCodeInput.getText().toString();
        // A bad number and an empty code both produce the same phone_check toast.
        if (!Validator.isMobile(mobile) || TextUtils.isEmpty(verifyCode)) {
            ToastUtils.show(getApplicationContext(), R.string.phone_check, Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobileNo", mobile);
        params.put("vercode", verifyCode);
        params.put("deviceId", DeviceIdProvider.get(getApplicationContext()).getId().toString());
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.LOGIN;
        request.type = RequestType.TYPE_LOGIN;
        RequestManager.getInstance().request(this, request,
                params, new LoginParser(), this, getString(R.string.login_wait));
    }

    @Override
    public void onError(int type, VolleyError error) {

    }

    @Override
    public void onResponse(ApiRequest request) {
        // Both reply types are first read as ApiResponse, and any code other than 1000 shows the
        // server message and stops, whatever the request type.
        ApiResponse response = (ApiResponse) request.response;
        if (response.code != 1000) {
            ToastUtils.show(getApplicationContext(), response.message, Toast.LENGTH_SHORT);
            return;
        }
        switch (request.type) {
            case RequestType.TYPE_SEND_VERIFY_CODE:
                SendCodeResponse sendCodeResponse = (SendCodeResponse) response;
                if (sendCodeResponse != null) {
                    ToastUtils.show(getApplicationContext(), sendCodeResponse.message, Toast.LENGTH_SHORT);
                }
                break;
            case RequestType.TYPE_LOGIN_SECONDARY:
            case RequestType.TYPE_LOGIN:
                LoginResponse loginResponse = (LoginResponse) response;
                if (!TextUtils.isEmpty(loginResponse.token)) {
                    // The user's mobile is taken from the input field rather than from the reply,
                    // and then the whole response is saved to the session.
                    loginResponse.user.mobile = mobileInput.getText().toString();
                    UserSession.save(loginResponse);
                    ServiceTypeResolver.getInstance().reset();
                    // MainActivity is started only when it is not already running, so a running
                    // instance is not started again.
                    if (!AppUtils.isActivityRunning(getApplicationContext(), MainActivity.class)) {
                        // MainActivity is not running yet
                        MainActivity.startMainActivity(this);
                    }
                    // Closes the page with the slide animation and then posts event 7;
                    // MyWalletActivity reacts to code 7 by reloading wallet info and trades.
                    finishPage();
                    EventBus.getDefault().post(new EventBus.EventMessage(7));
                } else {
                    // A reply with code 1000 but no token counts as a failure, and its message is
                    // shown.
                    ToastUtils.show(getApplicationContext(), loginResponse.message, Toast.LENGTH_SHORT);
                }
                break;

        }
    }
}
