/*
 * Shows the signed-in user's payment card: avatar, nickname, certification badges and a QR code
 * that encodes a pay link for that user. Every value shown is read once from the UserSession
 * singleton in initViews, so the page reflects the session as it was when the views were set up.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import api.ApiUrls;
import util.ImageLoader;
import util.QrCodeEncoder;
import util.UserSession;
import model.AuthInfo;

/**
 * 扫二维码支付页面
 */
public class ScanQRcodePayActivity extends BaseTitleFragmentActivity {

    /**
     * 头像
     */
    private ImageView headImage;
    /**
     * 实名认证
     */
    private ImageView realAuthImage;
    /**
     * HG认证图标
     */
    private ImageView hgCertImage;
    /**
     * HS认证图标
     */
    private ImageView hsCertImage;
    /**
     * 二维码
     */
    private ImageView qrCodeImage;
    /**
     * 昵称
     */
    private TextView nameText;


    /**
     * Launches the page with no extras, because everything it shows is taken from the user
     * session.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ScanQRcodePayActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qrcode_pay);
    }

    @Override
    protected void initViews() {
        super.initViews();
        headImage = (ImageView) findViewById(R.id.iv_head);
        realAuthImage = (ImageView) findViewById(R.id.iv_real_auth);
        hgCertImage = (ImageView) findViewById(R.id.iv_hg_certification);
        hsCertImage = (ImageView) findViewById(R.id.iv_hs_certification);
        // Certification badges are hidden with GONE rather than INVISIBLE, so they take no space
        // when the user lacks that authentication; the real-name icon is left as the layout
        // defines it.
        if(!UserSession.getInstance().hasAuth(AuthInfo.AuthType.AUTH_HG))
            hgCertImage.setVisibility(View.GONE);
        if(!UserSession.getInstance().hasAuth(AuthInfo.AuthType.AUTH_HS))
            hsCertImage.setVisibility(View.GONE);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);

        nameText = (TextView) findViewById(R.id.tv_name);

        nameText.setText(UserSession.getInstance().getUserName());

        ImageLoader.display(getApplicationContext(),headImage,UserSession.getInstance().getHeadUrl());

        //根据消息体生成二维码图片
        QrCodeEncoder.QrCodeOptions options = new QrCodeEncoder.QrCodeOptions();
        // The payload fills the QR_CODE_URL template with the fixed argument "1", the current user's
        // id and the PAY scan code.
        options.content = String.format(ApiUrls.QR_CODE_URL, "1", UserSession.getInstance().getUserId(),
                QRCodeActivity.ScanType.PAY.code);
        // Width and height come from integer resources, so the bitmap size can vary per screen
        // configuration without code changes.
        options.width = this.getResources().getInteger(R.integer.qrcode_width);
        options.height = this.getResources().getInteger(R.integer.qrcode_height);
        options.margin = 0;
        // The bitmap is encoded directly inside initViews and set on the image view right away,
        // with no background loading.
        Bitmap qrCode = QrCodeEncoder.encode(options);
        qrCodeImage.setImageBitmap(qrCode);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.title_scan_qrcode_pay);
    }
}
