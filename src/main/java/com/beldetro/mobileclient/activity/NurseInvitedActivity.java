/*
 * Shows the signed-in user's invitation screen: a QR code built from the invite URL template, the
 * user id as text, and a share action. onCreate sets the layout and then calls showQrCode, which
 * writes to the views assigned in initViews, so those fields must be set before it runs.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiUrls;

import util.BitmapUtils;
import util.QrCodeEncoder;
import util.ScreenUtils;
import util.UserSession;

import com.beldetro.mobileclient.R;

/**
 * @ClassName: NurseInvitedActivity
 * @Description: 护工邀请用户
 */
public class NurseInvitedActivity extends BaseTitleFragmentActivity {

    private ImageView qrcodeImage;
    private TextView invitedNumText;
    private TextView shareText;

    /**
     * Pixel size handed to the QR encoder; it stays 300 by 300 unless loadQrSize overwrites it
     * from the invite dimension resource.
     */
    private int qrcodeWidth = 300;
    private int qrcodeHeight = 300;

    public static void start(Activity activity) {
        // Any exception from launching is caught and printed, so the caller never sees a failed
        // start.
        try {
            activity.startActivity(new Intent(activity,
                    NurseInvitedActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_invited);
        showQrCode();
    }

    private void loadQrSize() {
        qrcodeWidth = ScreenUtils.getDimensionPixel(getApplicationContext(), R.dimen.qrcode_invite_width);
        qrcodeHeight = ScreenUtils.getDimensionPixel(getApplicationContext(), R.dimen.qrcode_invite_width);
    }

    @Override
    protected void initViews() {
        super.initViews();

        qrcodeImage = (ImageView) findViewById(R.id.id_qrcode);
        invitedNumText = (TextView) findViewById(R.id.id_nurse_invited_num);
        shareText = (TextView) findViewById(R.id.id_share_social);
        shareText.setOnClickListener(new NurseInvitedShareListener(this));
    }

    private void showQrCode() {
        invitedNumText.setText(UserSession.getInstance().getUserId());
        QrCodeEncoder.QrCodeOptions options = new QrCodeEncoder.QrCodeOptions();
        // The template gets three values in order: the literal "2", the user id, and the
        // MEDIC_SUBSCRIBE code, which is 1.
        options.content = String.format(ApiUrls.INVITE_URL, "2", UserSession.getInstance().getUserId(),
                QRCodeActivity.ScanType.MEDIC_SUBSCRIBE.code);
        options.width = qrcodeWidth;
        options.height = qrcodeHeight;
        Bitmap logo = BitmapUtils.drawableToBitmap(getResources().getDrawable(R.mipmap.ic_launcher));
        Bitmap qrcodeBitmap = QrCodeEncoder.encode(options, logo);
        // When encoding yields null, the image view keeps whatever it already shows.
        if (qrcodeBitmap != null) {
            qrcodeImage.setImageBitmap(qrcodeBitmap);
        }
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.nurse_invited_name);
    }
}
