/*
 * Passes the text of each JPush custom message to EpzService with COMMAND_PUSH_MESSAGE.
 */
package com.beldetro.mobileclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.beldetro.mobileclient.service.EpzService;

/**
 * Hands each custom push message to EpzService.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other broadcast action is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            EpzService.startPushMessage(context, EpzService.COMMAND_PUSH_MESSAGE,
                    intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
        }
    }
}
