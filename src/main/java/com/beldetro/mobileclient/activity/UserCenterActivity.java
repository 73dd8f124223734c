/*
 * Hosts the user center fragment on a titled page that has a "my homepage" action in the title
 * bar. It keeps a reference to the hosted fragment, whether newly added or restored, so that
 * activity results can be passed on to it.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldetro.mobileclient.R;

import usercenter.UserCenterFragment;

/**
 * 个人中心页面
 */
public class UserCenterActivity extends BaseTitleFragmentActivity {
    private UserCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // The fragment is added only on first creation, because the fragment manager restores it
        // after recreation; then the restored one is taken.
        if (savedInstanceState == null) {
            userCenterFragment = new UserCenterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.user_center_container, userCenterFragment).commit();
        } else {
            userCenterFragment = (UserCenterFragment) getSupportFragmentManager().findFragmentById(R.id.user_center_container);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public TitleAction getTitleAction() {
        TitleAction action = new TitleAction();
        action.text = getString(R.string.my_homepage);
        // The click listener receives this activity and handles the homepage action.
        action.listener = new MyHomepageClickListener(this);
        return action;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.user_center);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the fragment explicitly. The null check covers recreation when
        // no fragment is found in the container.
        if (userCenterFragment != null) {
            userCenterFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
