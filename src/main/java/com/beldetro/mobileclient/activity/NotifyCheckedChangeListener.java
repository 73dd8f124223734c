/*
 * Stores ReceiveOrderSettingActivity's notify switch in the session and broadcasts the new state
 * on the event bus.
 */
package com.beldetro.mobileclient.activity;

import android.widget.CompoundButton;

import event.EventBus;
import util.UserSession;

/**
 * Stores the notify setting and tells the app (event 6) its new value.
 */
class NotifyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final ReceiveOrderSettingActivity activity;

    NotifyCheckedChangeListener(ReceiveOrderSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stored before posting, so a subscriber that reads UserSession during the event already
        // sees the new value.
        UserSession.setNotifyEnabled(isChecked);
        // The event carries the boxed checked state, and subscribers must read its payload as a
        // Boolean.
        EventBus.getDefault().post(new EventBus.EventMessage(6, Boolean.valueOf(isChecked)));
    }
}
