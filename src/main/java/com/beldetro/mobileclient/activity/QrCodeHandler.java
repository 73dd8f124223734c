/*
 * Receives QrCodeTaskCallback's bitmap on the main thread and sets it into QRCodeActivity's
 * qrcodeImage.
 */
package com.beldetro.mobileclient.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows on the main thread the QR code drawn by QrCodeTaskCallback.
 */
class QrCodeHandler extends Handler {

    /**
     * The what value that QrCodeTaskCallback tags its message with.
     */
    static final int MSG_QRCODE = 1;

    private final QRCodeActivity activity;

    QrCodeHandler(QRCodeActivity activity) {
        // Bound to the main looper whatever thread creates it, so the view update runs on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A null bitmap leaves the image unchanged.
        if (msg.what == MSG_QRCODE && msg.obj != null) {
            activity.qrcodeImage.setImageBitmap((Bitmap) msg.obj);
        }
    }
}
