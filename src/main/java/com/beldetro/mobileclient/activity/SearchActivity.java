/*
 * Lets the user search for a place by text and pick one from a list. It receives the current
 * location from the caller's intent and seeds the list with the cached locations from
 * PoiSearchHelper. The current location is always kept as the first row. POI search results arrive
 * through a listener and are turned into LocationInfo rows by updateResults. Text changes, editor
 * actions, selection and back clicks are handled by separate listener classes that each receive
 * this activity. It is started with startActivityForResult from a fragment, so the result is
 * delivered to that fragment under its request code.
 */
package com.beldetro.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;

import com.amap.api.services.core.PoiItem;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.CleanableEditText;
import com.beldetro.mobileclient.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adapter.LocationListAdapter;
import location.LocationInfo;
import location.PoiSearchHelper;

public class SearchActivity extends BaseFragmentActivity {

    /**
     * Intent extra that carries the caller's current LocationInfo as a Serializable.
     */
    public static final String KEY_LOCATION_ENTITY = "key_location_entity";
    public static final String KEY_SEARCHED_LOCATION = "key_searched_location";
    static final String DEFAULT_AREA_CODE = "010";
    private CleanableEditText addressInput;
    private RecyclerView resultList;
    private LocationListAdapter adapter;

    /**
     * 当前位置信息
     */
    LocationInfo currentLocation;
    /**
     * 位置查询助手类
     */
    PoiSearchHelper locationSearcher;
    /**
     * Raw list of LocationInfo. It starts as the helper's cached locations, and initViews puts the
     * current location at index 0.
     */
    private ArrayList searchResults;

    /**
     * Built at field initialization with this activity, before onCreate runs; it is attached to
     * the input field in initViews.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * POI搜索返回结果监听器
     */
    com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener
            poiSearchListener = new PoiSearchListener(this);

    public static void start(Fragment fragment, int requestCode, LocationInfo locationInfo) {
        Intent intent = new Intent(fragment.getActivity(), SearchActivity.class);
        intent.putExtra(KEY_LOCATION_ENTITY, locationInfo);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null when the caller passes no location; insertCurrentLocation then leaves every
        // list unchanged.
        currentLocation = (LocationInfo) getIntent().getSerializableExtra(KEY_LOCATION_ENTITY);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initViews() {
        addressInput = (CleanableEditText) findViewById(R.id.actv_address_search);
        addressInput.addTextChangedListener(textWatcher);
        addressInput.setOnEditorActionListener(new EditorActionListener(this));

        resultList = (RecyclerView) findViewById(R.id.rv_address_list);
        resultList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL, getResources().getColor(R.color.color_f2f2f2), 1.0f));
        resultList.setLayoutManager(new LinearLayoutManager(this));

        locationSearcher = new PoiSearchHelper(getApplicationContext());
        // The cached list is changed in place by insertCurrentLocation and then handed to the
        // adapter as its data.
        searchResults = locationSearcher.getCachedLocations();
        insertCurrentLocation(searchResults);
        adapter = new LocationListAdapter(searchResults, currentLocation);
        adapter.setSelectListener(new LocationSelectListener(this));

        resultList.setAdapter(adapter);

        //返回键
        View backButton = findViewById(R.id.ib_back);
        backButton.setOnClickListener(new BackClickListener(this));
    }


    /**
     * Matches by identity or by equal name, and returns false before any result list exists. It
     * calls info.name.equals without a null check, so it expects every listed entry to have a
     * name.
     */
    private boolean containsLocation(LocationInfo locationInfo) {
        if (searchResults == null) {
            return false;
        }
        for (LocationInfo info : (ArrayList<LocationInfo>) searchResults) {
            if (info == locationInfo || info.name.equals(locationInfo.name)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 将当前的位置放置到结果列表中第一项
     */
    private void insertCurrentLocation(ArrayList results) {
        LocationInfo locationInfo = currentLocation;
        if (results == null) {
            return;
        }
        if (locationInfo == null) {
            return;
        }
        //先删除结果列表中和用户当前位置信息相同的数据
        for (Iterator iterator = results.iterator(); iterator.hasNext(); ) {
            LocationInfo info = (LocationInfo) iterator.next();
            // An entry counts as the current location when it is the same object, has an equal
            // non-null name, or has an equal non-null address. A cached place that shares only the
            // address is therefore dropped as well.
            if (info == locationInfo ||
                    (info.name != null && info.name.equals(locationInfo.name)) ||
                    (info.address != null && info.address.equals(locationInfo.address))) {
                // Removal goes through the iterator because removing through the list during the
                // loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }

        // Example: cached [A, Home, B] with current location Home becomes [Home, A, B].
        results.add(0, locationInfo);
    }


    /**
     * 更新搜索结果列表
     */
    void updateResults(List results) {
        // Starts from an empty list so the current location, when present, becomes row 0 ahead of
        // the POI hits. The hits themselves are not checked against it.
        ArrayList adapterList = new ArrayList();
        insertCurrentLocation(adapterList);

        // Each PoiItem maps title to name and snippet to address, and also supplies its city code
        // and the coordinates of its lat/lon point.
        for (int i = 0, j = results.size(); i < j; i++) {
            LocationInfo item = new LocationInfo();
            item.name = ((PoiItem) results.get(i)).getTitle();
            item.address = ((PoiItem) results.get(i)).getSnippet();
            item.cityCode = ((PoiItem) results.get(i)).getCityCode();
            item.latitude = ((PoiItem) results.get(i)).getLatLonPoint().getLatitude();
            item.longitude = ((PoiItem) results.get(i)).getLatLonPoint().getLongitude();
            adapterList.add(item);
        }
        // Only the adapter receives the new list. searchResults keeps the initial cached list, so
        // containsLocation still checks against that list.
        adapter.setData(adapterList);
    }


    @Override
    protected void onDestroy() {
        // Releases the search helper before the base class tears down the activity.
        locationSearcher.destroy();
        super.onDestroy();
    }

}
