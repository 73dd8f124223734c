/*
 * Runs the order-receiving settings screen: a new-message switch, a home location, a work
 * location, and the days on which orders are pushed. initViews fills these from UserSession and,
 * when the session reports no locations set, fetches them from the server. Tapping a row while
 * logged in opens SearchActivity or OrderPushTimeActivity for a result. A picked location is
 * uploaded, and its response both stores it in the session and redraws the rows. Responses are
 * told apart by ApiRequest.type using the RequestCode values, and pendingLocType carries the
 * chosen location type from onActivityResult to the upload's response.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import event.EventBus;

import model.ApiRequest;
import entity.ReceiveLocation;
import entity.ReceiveSettingResult;
import model.ApiResponse;

import parser.JsonResponseParser;
import parser.ReceiveSettingParser;

import api.ApiUrls;

import location.LocationInfo;
import util.UserSession;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ReceiveOrderSettingActivity
 * @Description: 护士端设置页.
 * 设置项：1,消息提醒Enabled 2,查看家/工作地址 3,点击查询查看/更新新地址 4,选择推送日期
 */
public class ReceiveOrderSettingActivity extends BaseTitleFragmentActivity
        implements View.OnClickListener, ResponseListener {

    private View homeLocLayout;
    private TextView homeLocAddrText;
    private TextView homeLocNameText;

    private View workLocLayout;
    private TextView workLocNameText;
    private TextView workLocAddrText;

    private View orderTimeLayout;
    private TextView daysText;

    /**
     * Holds 1 for home or 2 for work; it is set just before an upload and read when the response
     * arrives, so saveLocation writes to the matching slot.
     */
    private int pendingLocType;

    private CheckBox notifyCheckBox;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ReceiveOrderSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.common_setting);
    }

    @Override
    protected void initViews() {
        super.initViews();

        notifyCheckBox = (CheckBox) this
                .findViewById(R.id.cb_new_message_notify);
        // The listener is attached before setChecked, so restoring the stored value runs it
        // whenever that value differs from the checkbox's current state.
        notifyCheckBox.setOnCheckedChangeListener(new NotifyCheckedChangeListener(this));
        notifyCheckBox.setChecked(UserSession.isNotifyEnabled());

        homeLocNameText = (TextView) this.findViewById(R.id.tv_home_loc_poi_name);
        homeLocLayout = this.findViewById(R.id.layout_home_loc);
        homeLocAddrText = (TextView) this.findViewById(R.id.tv_home_loc_poi_address);

        workLocLayout = this.findViewById(R.id.layout_work_loc);
        workLocNameText = (TextView) this.findViewById(R.id.tv_work_loc_poi_name);
        workLocAddrText = (TextView) this.findViewById(R.id.tv_work_loc_poi_address);

        orderTimeLayout = this.findViewById(R.id.layout_order_time);
        daysText = (TextView) this.findViewById(R.id.tv_days);

        // The stored value holds the day names, each followed by a space; split drops the trailing
        // empty piece, so "A B C " counts 3. When the count equals the number of day names, the
        // every-day label is shown instead of the list.
        if (UserSession.getInstance().getOrderPushTime().split(" ").length == getResources()
                .getStringArray(R.array.order_push_time).length) {
            daysText.setText(getString(R.string.every_day));
        } else {
            daysText.setText(UserSession.getInstance().getOrderPushTime());
        }

        homeLocLayout.setOnClickListener(this);
        workLocLayout.setOnClickListener(this);
        orderTimeLayout.setOnClickListener(this);

        // Stored locations are shown at once; otherwise the server is asked, and the
        // LOAD_LOCATIONS response saves and then shows them.
        if (UserSession.isLocationSet()) {
            showLocations();
        } else {
            requestSettings(getApplicationContext(), this);
        }
    }

    private void showLocations() {
        String homeLocName = UserSession.getInstance().getHomeLocName();
        String workLocName = UserSession.getInstance().getWorkLocName();
        String homeLocAddr = UserSession.getInstance().getHomeLocAddr();
        String workLocAddr = UserSession.getInstance().getWorkLocAddr();
        homeLocNameText.setText(homeLocName);
        homeLocAddrText.setText(homeLocAddr);
        workLocNameText.setText(workLocName);
        workLocAddrText.setText(workLocAddr);
    }

    /**
     * Public and static, so other screens can load the settings with their own listener; it sends
     * no parameters and tags the request as LOAD_LOCATIONS.
     */
    public static void requestSettings(Context context,
                                       ResponseListener listener) {
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.RECEIVE_SETTINGS;
        request.type = RequestCode.LOAD_LOCATIONS;
        RequestManager
                .getInstance()
                .request(context, request, null, new ReceiveSettingParser(), listener);
    }

    @Override
    public void onResponse(ApiRequest request) {
        // When the base check rejects the response, none of the cases below run.
        if (!super.checkResponse(request, false)) {
            return;
        }
        switch (request.type) {
            case RequestCode.ORDER_TIME:
                ApiResponse response = (ApiResponse) request.response;
                ToastUtils.show(getApplicationContext(),
                        response.message, Toast.LENGTH_SHORT);
                break;
            case RequestCode.LOAD_LOCATIONS:
                ReceiveSettingResult result = (ReceiveSettingResult) request.response;
                ArrayList<ReceiveLocation> list = result.locations;
                // Each location goes through saveLocation under its own type, so only types 1 and
                // 2 are kept.
                for (ReceiveLocation l : list) {
                    saveLocation(l.type, l.name, l.address, l.lat,
                            l.lng);
                }
                showLocations();
                break;

            case RequestCode.UPLOAD_LOCATION:
                ToastUtils.show(getApplicationContext(),
                        R.string.setting_su);

                // The uploaded location comes back in request.extra, set by uploadLocation, so the
                // stored name and coordinates are the ones the user picked.
                LocationInfo location = (LocationInfo) request.extra;
                EventBus.EventMessage message = new EventBus.EventMessage(8);
                EventBus.getDefault().post(message);

                // pendingLocType, not the request, decides whether home or work is overwritten.
                saveLocation(pendingLocType, location.name, location.address,
                        location.latitude, location.longitude);

                showLocations();
                break;
        }
    }

    /**
     * Writes name, address and coordinates to the session for type 1 (home) or type 2 (work); any
     * other type is ignored. Coordinates are stored as "lat_lng", e.g. 31.2 and 121.5 become
     * "31.2_121.5".
     */
    public static void saveLocation(int type, String name, String address,
                                    double lat, double lng) {
        if (type == 1) {
            UserSession.getInstance().setHomeLocName(name);
            UserSession.getInstance().setHomeLocAddr(address);
            UserSession.getInstance().setHomeLocCoords(lat + "_" + lng);
        } else if (type == 2) {
            UserSession.getInstance().setWorkLocName(name);
            UserSession.getInstance().setWorkLocAddr(address);
            UserSession.getInstance().setWorkLocCoords(lat + "_" + lng);
        }
    }

    @Override
    public void onError(int requestType, VolleyError error) {

    }

    /**
     * These values double as startActivityForResult request codes and as location types: 1 for
     * home, 2 for work, 3 for push days.
     */
    public class RequestCode {
        public static final int HOME_LOCATION = 1;
        public static final int WORK_LOCATION = 2;
        public static final int ORDER_TIME = 3;
        /**
         * UPLOAD_LOCATION and LOAD_LOCATIONS only tag ApiRequest.type, so onResponse can route
         * each response.
         */
        public static final int UPLOAD_LOCATION = 4;
        public static final int LOAD_LOCATIONS = 5;
    }

    @Override
    public void onClick(View v) {
        // Without a login, the login screen opens and no settings page is started.
        if (!UserSession.getInstance().isLoggedIn()) {
            LoginActivity.launch(this);
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.layout_order_time:
                intent = new Intent(this, OrderPushTimeActivity.class);
                // The current label is passed along, so the picker opens with the same days
                // ticked.
                intent.putExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY,
                        daysText.getText());
                startActivityForResult(intent, RequestCode.ORDER_TIME);
                break;
            case R.id.layout_home_loc:
                intent = new Intent(this, SearchActivity.class);
                startActivityForResult(intent, RequestCode.HOME_LOCATION);
                break;
            case R.id.layout_work_loc:
                intent = new Intent(this, SearchActivity.class);
                startActivityForResult(intent, RequestCode.WORK_LOCATION);
                break;

        }
    }

    private void uploadLocation(LocationInfo location, final int type) {

        Map<String, String> params = new HashMap<String, String>();
        // The location is sent as lat, lng, type and addr; addr joins name and address with a
        // colon, e.g. name "N" and address "A" give "N:A".
        params.put("lat", String.valueOf(location.latitude));
        params.put("lng", String.valueOf(location.longitude));

        params.put("type", String.valueOf(type));
        params.put("addr", location.name + ":" + location.address);

        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.UPLOAD_LOCATION;
        request.type = RequestCode.UPLOAD_LOCATION;
        request.extra = location;
        RequestManager
                .getInstance()
                .request(ReceiveOrderSettingActivity.this,
                        request, params,
                        new JsonResponseParser(), ReceiveOrderSettingActivity.this,
                        getString(R.string.wait_upload_location));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationInfo searched;
        // A null result, as when the child closes without setting one, leaves everything
        // unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RequestCode.HOME_LOCATION:
                // This is set before the upload starts, because the response reads it to choose
                // the slot.
                pendingLocType = 1;
                searched = (LocationInfo) data.getExtras().get(
                        SearchActivity.KEY_SEARCHED_LOCATION);
                uploadLocation(searched, pendingLocType);
                break;
            case RequestCode.WORK_LOCATION:
                pendingLocType = 2;
                searched = (LocationInfo) data.getExtras().get(
                        SearchActivity.KEY_SEARCHED_LOCATION);
                uploadLocation(searched, pendingLocType);
                break;
            case RequestCode.ORDER_TIME:
                // Shows the label OrderPushTimeActivity returned: either the every-day label or
                // the space-joined names.
                daysText.setText(data.getStringExtra(OrderPushTimeActivity.SELECTED_DAYS_KEY));
                break;
        }
    }
}
