/*
 * Shows message fragments in one container: one order's messages when an order id arrives in the
 * intent, otherwise the general message center, with a matching page title.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.MessageCenterFragment;
import com.beldetro.mobileclient.fragment.OrderMessageFragment;

public class MessageCenterActivity extends BaseTitleFragmentActivity{
private boolean hasOrderId;
    public static void launchForOrder(Context context, String orderId) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra("key_order_id", orderId);
        // FLAG_ACTIVITY_NEW_TASK lets this launcher start the page from a non-Activity Context,
        // such as an application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
  /**
   * Starts without an order id, so the general message center is shown.
   */
  public static void launch(Activity activity) {
        Intent intent = new Intent(activity, MessageCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra("key_order_id");
        // A missing or empty order id shows the general message center instead of one order's
        // messages. getPageTitle picks its title from this same flag.
        hasOrderId = !TextUtils.isEmpty(orderId);
        setContentView(R.layout.activity_order_message);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (hasOrderId) {
            // Either fragment replaces what is in R.id.container, so setContentView must create
            // that container before the transaction commits.
            transaction.replace(R.id.container, OrderMessageFragment.newInstance(orderId)).commit();
        } else {
            transaction.replace(R.id.container, new MessageCenterFragment()).commit();
        }
    }

    @Override
    public String getPageTitle() {
        return hasOrderId ? getString(R.string.order_message)
                : getString(R.string.order_messagecentre);
    }
}
