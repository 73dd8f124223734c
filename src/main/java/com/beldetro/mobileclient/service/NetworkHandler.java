/*
 * Handler that turns NetworkService's delayed retry message back into a registerDevice call and
 * ignores messages with any other what; it runs on the looper of the thread that creates it.
 */
package com.beldetro.mobileclient.service;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the device registration again when its delayed retry message arrives.
 */
class NetworkHandler extends Handler {

    private final NetworkService service;

    NetworkHandler(NetworkService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == NetworkService.REGISTER_RETRY_WHAT) {
            service.registerDevice();
        }
    }
}
