/*
 * Shows a user's profile screen, keyed by user id. onCreate picks GrabOrderMedicalFragment, with
 * its price, when the launch carried a grab order, and UserInfoFragment otherwise. It adds the
 * fragment only on a fresh start, so a restored fragment is not doubled.
 */
package com.beldetro.mobileclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.GrabOrderMedicalFragment;
import com.beldetro.mobileclient.fragment.UserInfoFragment;

/**
 * 护士Detail页 需传参：护士ID
 */
public class PersonActivity extends BaseFragmentActivity {

    public static void startWithUserId(Context context, String userId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("key_user_id", userId);
        // The new-task flag lets this launcher be called with a non-Activity Context, such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The user id is read from info.userId, so info must not be null.
     */
    public static void startWithMedical(Context context, OrderInfo info, double price) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra("key_user_id", info.userId);
        intent.putExtra("key_select_grab_order_medical", info);
        intent.putExtra("key_grab_order_price", price);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String userId = getIntent().getStringExtra("key_user_id");
        OrderInfo grabOrder = (OrderInfo) getIntent().getSerializableExtra
                ("key_select_grab_order_medical");

        setContentView(R.layout.activity_person);
        if (savedInstanceState == null) {
            UserInfoFragment fragment;
            // The price defaults to 0 when the extra is missing.
            if (grabOrder != null)
                fragment = GrabOrderMedicalFragment.newInstance(userId, grabOrder, getIntent()
                        .getDoubleExtra
                                ("key_grab_order_price", 0));
            else fragment = UserInfoFragment.newInstance(userId);

            getSupportFragmentManager().beginTransaction().replace(R.id.container,
                    fragment).commit();
        }
    }
}
