/*
 * Shows the recommendation page and wires its share text to RecommendShareListener; the title
 * comes from a string resource.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

/**
 * @ClassName: RecommendActivity
 * @Description: 推荐页
 */
public class RecommendActivity extends BaseTitleFragmentActivity {

    private TextView shareText;

    public static void start(Activity activity) {
        // Launch failures are caught and printed, so callers never see an exception.
        try {
            activity.startActivity(new Intent(activity,
                    RecommendActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
    }

    @Override
    protected void initViews() {
        super.initViews();
        shareText = (TextView) findViewById(R.id.id_share_social);
        // The listener receives this activity, and the view must exist in activity_recommend, or
        // findViewById returns null.
        shareText.setOnClickListener(new RecommendShareListener(this));
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.recommend_name);
    }

}
