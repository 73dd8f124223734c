/*
 * Runnable that builds the QR content for the current user and encodes it at the width and height
 * from integer resources. It then posts the bitmap to the activity's handler as MSG_QRCODE, which
 * QrCodeHandler sets into the view.
 */
package com.beldetro.mobileclient.activity;

import android.graphics.Bitmap;

import com.beldetro.mobileclient.R;

import api.ApiUrls;
import util.QrCodeEncoder;
import util.UserSession;

/**
 * Draws the user's QR code off the main thread and hands the bitmap to the page's handler. The
 * code carries the user id and the scan type (the pay type unless the page is for subscribing).
 */
class QrCodeTaskCallback implements Runnable {

    private final QRCodeActivity activity;

    QrCodeTaskCallback(QRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any scanType other than MEDIC_SUBSCRIBE, including null, falls back to PAY.
        QRCodeActivity.ScanType type = activity.scanType == QRCodeActivity.ScanType.MEDIC_SUBSCRIBE
                ? QRCodeActivity.ScanType.MEDIC_SUBSCRIBE : QRCodeActivity.ScanType.PAY;
        QrCodeEncoder.QrCodeOptions options = new QrCodeEncoder.QrCodeOptions();
        // QR_CODE_URL takes the literal "1", the user id and the scan type's code, in that order.
        options.content = String.format(ApiUrls.QR_CODE_URL, "1", UserSession.getInstance().getUserId(), type.code);
        options.width = activity.getResources().getInteger(R.integer.qrcode_width);
        options.height = activity.getResources().getInteger(R.integer.qrcode_height);
        Bitmap bitmap = QrCodeEncoder.encode(options);
        // obtainMessage tags the bitmap with MSG_QRCODE so QrCodeHandler accepts it. A null bitmap
        // is sent as well and is ignored there.
        activity.handler.obtainMessage(QrCodeHandler.MSG_QRCODE, bitmap).sendToTarget();
    }
}
