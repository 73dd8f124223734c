/*
 * Shows the app's version name under a title bar, and provides a static start helper that opens
 * the page.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import util.AppUtils;

import com.beldetro.mobileclient.R;

/**
 * 版本
 */
public class AboutActivity extends BaseTitleFragmentActivity {

    private TextView versionText;

    public static void start(Activity activity) {
        // Any failure to start the activity is printed and swallowed, so callers never see an
        // exception.
        try {
            activity.startActivity(new Intent(activity, AboutActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initViews() {
        super.initViews();
        versionText=(TextView) findViewById(R.id.id_version);
        // Filled here because setContentView in onCreate triggers initViews, and super.initViews()
        // binds the title views first.
        versionText.setText("版本号: v"+ AppUtils.getVersionName(getApplicationContext()));
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.about);
    }

}
