/*
 * Toggles a day in OrderPushTimeActivity's day list and redraws only that row.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import adapter.PushDayAdapter;

import java.util.Map;

/**
 * A tap on a day checks ("2") or unchecks ("1") it.
 */
class PushDayItemClickListener implements PushDayAdapter.OnItemClickListener {

    private final OrderPushTimeActivity activity;

    PushDayItemClickListener(OrderPushTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Map item = (Map) activity.dayItems.get(position);
        // Any value other than "2", including a missing one, becomes "2", so an item with no value
        // is checked on its first tap.
        item.put("checked", "2".equals(item.get("checked")) ? "1" : "2");
        // Only the changed row is rebound; the other rows stay as they are.
        activity.adapter.notifyItemChanged(position);
    }
}
