/*
 * Lists two rows read from a string array in a ListView; each row is a map with a type and a name,
 * and clicks go to AboutUsItemClickListener. onCreate sets the layout first, which runs initViews
 * and binds listView, and only then builds the list.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import adapter.AboutItemAdapter;

import com.beldetro.mobileclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseTitleFragmentActivity {

    private ListView listView;
    private List items;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override public String getPageTitle() {
        return getString(R.string.about_us);
    }

    private void setupList() {
        // Only entries 0 and 1 of the array are read, so the array needs at least two items or the
        // indexing throws.
        items = new ArrayList();
        String[] itemNames = getResources().getStringArray(R.array.aboutUs_activity_items);
        HashMap firstItem = new HashMap();
        // type marks each row as 0 or 1, and the rows keep array order.
        firstItem.put("type", "0");
        firstItem.put("name", itemNames[0]);
        HashMap secondItem = new HashMap();
        secondItem.put("type", "1");
        secondItem.put("name", itemNames[1]);
        items.add(firstItem);
        items.add(secondItem);
        listView.setAdapter(new AboutItemAdapter(AboutUsActivity.this, items));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because listView stays null until initViews has run.
        setupList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AboutUsItemClickListener(this));
    }
}
