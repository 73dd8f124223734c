/*
 * Shows another user's details in a dialog-style activity by hosting UserInfoFragment for the user
 * id passed in the intent. The fragment is created on first launch and looked up again by its
 * container id after recreation.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.fragment.UserInfoFragment;

/**
 * 用户详情对话框
 */
public class UserInfoDialogActivity extends BaseDialogFragmentActivity {
    /**
     * Extra key for the id of the user to show; start sets it.
     */
    private static final String KEY_USER_ID = "key_user_id";

    private UserInfoFragment userInfoFragment;
    private String userId;

    public static void start(Activity activity, String userId) {
        Intent intent = new Intent(activity, UserInfoDialogActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        setContentView(R.layout.activity_person);
        if (savedInstanceState == null) {
            userInfoFragment = UserInfoFragment.newInstance(userId);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, userInfoFragment).commit();
        } else {
            userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The close icon is set on every resume, including after recreation, so a restored
        // fragment also gets it.
        userInfoFragment.setCloseIcon(R.mipmap.ic_close);
    }
}
