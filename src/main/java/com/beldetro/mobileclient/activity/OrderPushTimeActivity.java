/*
 * Lets the user tick which named days receive pushed orders, and returns the choice as one label.
 * onCreate turns the incoming label into a list of maps, one per day, each with a "name" and a
 * "checked" flag of "2" for ticked or "1" for not. initViews shows that list through
 * PushDayAdapter. finishPage folds it back into a space-separated string, saves it in the session
 * and returns it as the result.
 */
package com.beldetro.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import adapter.PushDayAdapter;

import util.UserSession;

import com.beldetro.mobileclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 推单时间选择
 */
public class OrderPushTimeActivity extends BaseTitleFragmentActivity {

    private String[] dayNames;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    PushDayAdapter adapter;

    List dayItems = new ArrayList();

    public final static String SELECTED_DAYS_KEY = "key_selected_days";

    @Override
    public String getPageTitle() {
        return getString(R.string.order_push_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_time);

        dayNames = getResources().getStringArray(R.array.order_push_time);

        // The extra must be present, since equals is called on it; the every-day label marks all
        // days as ticked.
        String daySelected = getIntent().getStringExtra(SELECTED_DAYS_KEY);
        if (!daySelected.equals(getString(R.string.every_day))) {
            // Example: days A, B, C and the label "A C" give A the flag "2", B "1" and C "2". The
            // inner loop stops at the first match, and split always yields at least one element,
            // so every map gets a flag.
            String[] selectedDayNames = daySelected.split(" ");
            for (int i = 0; i < dayNames.length; i++) {
                HashMap map = new HashMap();
                map.put("name", dayNames[i]);
                for (int j = 0; j < selectedDayNames.length; j++) {
                    if (dayNames[i].equals(selectedDayNames[j])) {
                        map.put("checked", "2");
                        break;
                    } else {
                        map.put("checked", "1");
                    }
                }
                dayItems.add(map);
            }
        } else {
            for (int i = 0; i < dayNames.length; i++) {
                HashMap map = new HashMap();
                map.put("name", dayNames[i]);
                map.put("checked", "2");
                dayItems.add(map);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        // 作用在于提高性能
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PushDayAdapter(dayItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PushDayItemClickListener(this));
    }

    @Override
    public void finishPage() {
        Intent intent = new Intent();
        String selectedNames = "";
        int counter = 0;
        // Each name is followed by a space, so ticking A and C gives "A C ".
        for (HashMap map : (List<HashMap>) dayItems) {
            if (((String) map.get("checked")).equals("2")) {
                selectedNames += (String) map.get("name") + " ";
                counter++;
            }
        }
        // When every day is ticked, say 7 of 7, the every-day label is returned instead; an empty
        // list also matches, 0 of 0.
        if (counter == dayItems.size()) {
            intent.putExtra(SELECTED_DAYS_KEY, getString(R.string.every_day));
        } else {
            intent.putExtra(SELECTED_DAYS_KEY, selectedNames);
        }
        // The session always gets the joined names, never the every-day label.
        UserSession.getInstance()
                .setOrderPushTime(selectedNames);
        setResult(RESULT_OK, intent);
        super.finishPage();
    }
}
