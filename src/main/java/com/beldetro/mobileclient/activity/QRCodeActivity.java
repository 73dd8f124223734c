/*
 * Shows the signed-in staff member's card with a QR code, or the pay-scan variant, as chosen by
 * the ScanType passed at launch. onCreate reads the type and sets the layout. It fills name,
 * gender, photo and age from UserSession, hands a QrCodeTaskCallback to BackgroundExecutor, and
 * requests staff statistics from the server. onResponse fills in the service count, good rate and
 * rating, and onDestroy clears the Handler built around this activity. initViews must have
 * assigned the views before initStaffInfo writes to them.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import model.ApiRequest;
import model.DoctorDetail;

import api.ApiUrls;

import parser.UserServiceParser;

import util.BackgroundExecutor;
import util.ImageLoader;
import util.UserSession;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.HashMap;

/**
 * @ClassName: QRCodeActivity
 * @Description: 用户端显示护士二维码/扫一扫二维码页
 */
public class QRCodeActivity extends BaseTitleFragmentActivity implements
        ResponseListener {

    public final static String SCAN_TYPE_KEY = "key_scan_type";

    ImageView qrcodeImage;
    private TextView nameText;
    private TextView serviceTimeText;
    private TextView ageText;
    private TextView goodRateText;
    private ImageView genderImage;
    private RatingBar ratingBar;
    private ImageView iconImage;

    ScanType scanType;

    Handler handler = new QrCodeHandler(this);

    public static void start(Activity activity, ScanType scanType) {
        Intent intent = new Intent(activity, QRCodeActivity.class);
        intent.putExtra(SCAN_TYPE_KEY, scanType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the launcher passed no type; getPageTitle then falls through to the
        // pay title.
        scanType = (ScanType) getIntent().getSerializableExtra(
                SCAN_TYPE_KEY);

        setContentView(R.layout.activity_qrcode);
        initStaffInfo();
        loadStaffInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();

        iconImage = (ImageView) findViewById(R.id.id_medical_staff_icon);
        qrcodeImage = (ImageView) findViewById(R.id.id_qrcode);
        nameText = (TextView) findViewById(R.id.id_medical_staff_name);
        genderImage = (ImageView) findViewById(R.id.id_medical_staff_gender);
        ratingBar = (RatingBar) findViewById(R.id.id_ratingbar);
        serviceTimeText = (TextView) findViewById(R.id.id_medical_staff_servicetime);
        ageText = (TextView) findViewById(R.id.id_medical_staff_age);
        goodRateText = (TextView) findViewById(R.id.id_medical_staff_good_rate);
    }

    private void initStaffInfo() {
        nameText.setText(UserSession.getInstance().getUserName());
        genderImage
                .setImageResource(UserSession.getInstance().getGender() == 1 ? R.mipmap.ic_man
                        : R.mipmap.ic_woman);
        ImageLoader.display(this, iconImage, UserSession
                .getInstance().getHeadUrl());
        ageText.setText(this.getString(R.string.how_age, UserSession
                .getInstance().getAge()));

        // The QR work runs off the main thread, and the callback receives this activity.
        BackgroundExecutor.getInstance()
                .execute(new QrCodeTaskCallback(this));
    }

    private void loadStaffInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The user id is sent as a string under "medicalId".
        params.put("medicalId", String.valueOf(UserSession.getInstance()
                .getUserId()));
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.MEDICAL_STAFF_INFO;
        RequestManager
                .getInstance()
                .request(this, request, params, new UserServiceParser(),
                        this, this.getString(R.string.epz_loadingview_tip));
    }

    public enum ScanType {
        MEDIC_SUBSCRIBE(1), PAY(2);

        public int code;

        ScanType(int code) {
            this.code = code;
        }

        /**
         * Maps 1 to MEDIC_SUBSCRIBE and 2 to PAY; any other code, say 3, throws
         * IllegalArgumentException rather than returning null.
         */
        public static ScanType fromCode(int code) {
            if (code == MEDIC_SUBSCRIBE.code) {
                return MEDIC_SUBSCRIBE;
            } else if (code == PAY.code) {
                return PAY;
            } else {
                throw new IllegalArgumentException(
                        "invalid scan type: " + code);
            }
        }
    }

    @Override
    public String getPageTitle() {
        return scanType == ScanType.MEDIC_SUBSCRIBE ? getString(R.string.my_qrcode)
                : getString(R.string.scan_qrcode_pay);
    }

    @Override
    protected void refreshTitleBar() {
        super.refreshTitleBar();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // When the base check rejects the response, nothing is filled in and the layout's defaults
        // stay.
        if (!super.checkResponse(request, true)) {
            return;
        }
        DoctorDetail detail = (DoctorDetail) request.response;
        // The count and rate are shown with a unit string appended, e.g. 12 followed by the times
        // suffix, or 98 followed by the percent suffix.
        serviceTimeText.setText(String.valueOf(detail.serviceTimes)
                + getString(R.string.time));
        goodRateText.setText(String.valueOf(detail.goodRate)
                + getString(R.string.per_cent));
        ratingBar.setRating(detail.rating);
    }

    @Override
    public void onError(int requestType, VolleyError error) {

    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback and message stops queued work from reaching views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
