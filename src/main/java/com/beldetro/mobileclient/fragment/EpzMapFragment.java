/*
 * Shows an AMap map, feeds location fixes into it and plots nearby medical items and hospitals
 * from the server as markers. A fix arrives in onLocationChanged(AMapLocation). That method
 * forwards it to the listener stored by activate, moves the camera and, while autoSearch is set,
 * clears the custom markers and sends two nearby requests. Both replies come back to onResponse
 * and are told apart by request code. The overrides taking a CameraPosition or a LatLng queue a
 * delayed MSG_SEARCH message on the handler instead of searching at once. Location fixes and
 * reverse-geocode results are both reported through the optional LocationCallback.
 */
package com.beldetro.mobileclient.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.HostipalIntroduceActivity;
import com.beldetro.mobileclient.activity.UserInfoDialogActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.LocationMarkerView;
import com.beldetro.mobileclient.widget.MarkerHospitalView;
import com.beldetro.mobileclient.widget.MarkerMedicalView;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.ApiUrls;
import event.EventBus;
import location.LocationCallback;
import location.LocationHelper;
import location.LocationInfo;
import model.ApiRequest;
import model.ApiResponse;
import model.HospitalData;
import model.HospitalData.HospitalInfo;
import model.MarkerData;
import model.MedicalListResponse;
import model.MedicalListResponse.MedicalItem;
import parser.NearbyHospitalParser;
import parser.NearbyMedicalParser;
import util.Logger;
import util.ScreenUtils;

/**
 * 地图功能<br/>
 * 支持的一些功能:<br>
 * 1.定位当前位置<br>
 * 2.搜索医生、带上行医门店<br>
 * 3.搜索行医门店<br>
 */
public class EpzMapFragment extends BaseFragment implements AMapLocationListener,
        AMap.b_2, AMap.c_2, AMap.d_2, AMap.e_2, AMap.OnMapLoadedListener, AMap.j_2, LocationSource
        ,GeocodeSearch.OnGeocodeSearchListener ,ResponseListener{
    /** 高德地图 */
    protected AMap map;
    /**
     * Stored by activate and cleared by deactivate; onLocationChanged forwards fixes to it only
     * while it is set.
     */
    private LocationSource.OnLocationChangedListener locationSource;
    /**
     * Created lazily by startLocation and reused until deactivate releases it and sets it back to
     * null.
     */
    private LocationManagerProxy locationClient;
    /**
     * Optional; onMapLoaded reads it at call time, so a listener set after that call is not
     * notified of the earlier load.
     */
    private AMap.OnMapLoadedListener mapLoadedListener;
    /** 当前选中的定位点 */
    protected Marker locationMarker;
    /** 当前点击的点 */
    protected Marker selectedMarker;
    /** 位置监听 */
    private LocationCallback locationCallback;
    /** 是否自动进行搜索 */
    protected boolean autoSearch = true;
    /**
     * Last fix converted by onLocationChanged; stays null until the first non-null AMapLocation
     * arrives.
     */
    protected LocationInfo locationInfo;
    /** 地图是否已加载完成 */
    protected boolean mapLoaded;
    /** 是否监听地图滑动 */
    protected boolean cameraListening = true;

    /** 逆地址编码 */
    protected GeocodeSearch geocoder;

    /**
     * The what value of the delayed messages queued by scheduleSearch, which carry the LatLng in
     * obj.
     */
    private static final int MSG_SEARCH = 1;

    /**
     * Running count of matches found by hasSamePosition within one batch of markers. Each add
     * method resets it to 0 after its loop, so offsets grow with the number of collisions in the
     * batch, not per location.
     */
    private int overlapCount = 0;
    /**
     * Offset unit in the degrees passed to LatLng, multiplied by the scale computed in
     * adjustOverlap.
     */
    private final double offsetStep = 0.001;

    /**
     * Holds the pending MSG_SEARCH messages; onDestroy removes all of them.
     */
    private Handler handler = new MapHandler(this);

    public void setMapLoadedListener(AMap.OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    @Override
    protected void initViews(){
        super.initViews();

        // map stays null until this runs, and every method that touches map depends on it, so
        // initViews must come first.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().a(R.id.map);
        map = mapFragment.c();
        initMapListeners();
    }

    private void initMapListeners() {
        map.k().d(false);
        map.k().a(false);
        map.k().b(false);

        // Registers this fragment as the map's LocationSource, which is what makes activate and
        // deactivate reachable.
        initLocationStyle();
        map.a((AMap.e_2) this);
        map.setOnMapLoadedListener(this);
        map.a((AMap.j_2) this);
        map.a((AMap.d_2) this);
        map.a((AMap.b_2) this);
        map.a((AMap.c_2) this);

        // Results of the queries sent in reverseGeocode come back to onGeocodeSearched and
        // onRegeocodeSearched through the listener set next.
        geocoder = new GeocodeSearch(getActivity().getApplicationContext());
        geocoder.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onDestroy() {
        // The location marker is handled here on its own, because clearMarkers only removes
        // markers whose d() is a MarkerData.
        if(locationMarker != null && locationMarker.n()){
            locationMarker.m();
            locationMarker.c();
        }
        clearSelectedMarker();

        map.e();
        clearMarkers();
        // Drops every queued MSG_SEARCH message, so none is delivered after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 清除选择的点
     */
    private void clearSelectedMarker(){
        // Acts only when n() is true; selectedMarker itself is not reset to null here.
        if(selectedMarker != null && selectedMarker.n()){
            selectedMarker.m();
            selectedMarker.c();
        }
    }

    /**
     * 初始化定位蓝点
     */
    protected void initLocationStyle(){
        map.setLocationSource(this);// 绑定自定义的定位引擎
        map.b(true);
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_curr_location));// 设置定位的图标
        myLocationStyle.b(android.R.color.transparent);
        myLocationStyle.a(android.R.color.transparent);
        map.setMyLocationStyle(myLocationStyle);// 设置定位蓝点的Style
    }

    @Override
    public void onMapLoaded() {
        // Set before the listener runs, so the listener already sees mapLoaded as true.
        mapLoaded = true;
        if(mapLoadedListener != null){
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public boolean d(Marker marker) {
        // A switch on a null String throws NullPointerException, so i() must be non-null. Only the
        // medical and hospital types change state, and the method returns true for every marker.
        String markerType = marker.i();
        switch (markerType){
            case MarkerTypes.TYPE_MEDICAL:
            case MarkerTypes.TYPE_HOSPITAL:
                /* 隐藏定位点的info窗口 */
                if (locationMarker != null) {
                    locationMarker.m();
                }

                if(!marker.n()){
                    marker.l();
                }

                // Remembered so that a(LatLng) and b(CameraPosition) can check it later.
                selectedMarker = marker;
                break;
        }
        return true;
    }

    @Override
    public void c(Marker marker) {
        // The casts assume d() holds the object matching the type string; a mismatch throws
        // ClassCastException. Hospital markers open the intro screen with their HospitalInfo, and
        // medical markers open the dialog with user.userId.
        String markerType = marker.i();
        switch (markerType){
            case MarkerTypes.TYPE_HOSPITAL:
                HospitalInfo hospitalInfo = (HospitalInfo) marker.d();
                HostipalIntroduceActivity.start(getActivity(),hospitalInfo);
                break;
            case MarkerTypes.TYPE_MEDICAL:
                MedicalItem medicalItem = (MedicalItem) marker.d();
                UserInfoDialogActivity.start(getActivity(),medicalItem.user.userId);
                break;
        }
    }

    /**
     * 是否为自定义Marker
     */
    protected boolean isCustomMarker(Marker marker){
        // Used by a(LatLng) to decide whether a selection should be dropped and a search queued.
        return marker.d() instanceof MarkerData;
    }

    @Override
    public View a(Marker marker) {
        return null;
    }

    @Override
    public View b(Marker marker) {
        // Builds a fresh view on each call, chosen by i(); a type not listed below yields null.
        String markerType = marker.i();

        View view = null;
        switch (markerType){
            case MarkerTypes.TYPE_MEDICAL:
                MarkerMedicalView medicalView = new MarkerMedicalView(getActivity().getApplicationContext());
                MedicalItem medicalItem = (MedicalItem) marker.d();
                medicalView.setData(medicalItem);
                view = medicalView;
                break;
            case MarkerTypes.TYPE_HOSPITAL:
                MarkerHospitalView markerHospitalView = new MarkerHospitalView(getActivity().getApplicationContext());
                HospitalInfo hospitalInfo = (HospitalInfo) marker.d();
                markerHospitalView.setData(hospitalInfo);
                markerHospitalView.setQueryListener(new HospitalQueryListener(this, hospitalInfo));
                view = markerHospitalView;
                break;
            case MarkerTypes.TYPE_LOCATION:
                LocationMarkerView locationMarkerView = new LocationMarkerView(getActivity().getApplicationContext(),map);
                view = locationMarkerView;
                locationMarkerView.setLatLng(marker.a());
                break;
        }
        return view;
    }

    @Override
    public void a(LatLng latLng) {
        // Acts only when the selected marker is custom: it calls m(), forgets the marker and
        // queues a search at latLng. With no such selection nothing happens.
        if(selectedMarker != null && isCustomMarker(selectedMarker)){
            selectedMarker.m();
            selectedMarker = null;
            scheduleSearch(latLng);
        }
    }

    /**
     * Stamped on each ApiRequest so onResponse can route the two replies.
     */
    private final class RequestCodes{
        /** 请求附近医生 */
        public static final int REQUEST_MEDICAL = 1;
        /** 请求附近带行医门店的医生 */
        public static final int REQUEST_HOSPITAL = 2;
    }

    public void searchMedical(LatLng target){
        Map<String,String> params = new HashMap<>();
        // Sends target.c as lng and target.b as lat; only this request adds the cursor parameter.
        params.put("lng",String.valueOf(target.c));
        params.put("lat",String.valueOf(target.b));
        params.put("cursor","-1");
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.URL_NEARBY_MEDICAL;
        request.requestCode = RequestCodes.REQUEST_MEDICAL;
        // The reply is parsed by NearbyMedicalParser and delivered to onResponse on this fragment.
        RequestManager.getInstance().sendRequest(getActivity().getApplicationContext(),request,params,new NearbyMedicalParser(),this);
    }

    public void searchHospital(LatLng target){
        Map<String,String> params = new HashMap<>();
        params.put("lng",String.valueOf(target.c));
        params.put("lat",String.valueOf(target.b));
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.URL_NEARBY_HOSPITAL;
        request.requestCode = RequestCodes.REQUEST_HOSPITAL;
        RequestManager.getInstance().sendRequest(getActivity(),request,params,new NearbyHospitalParser(),this);
    }

    /**
     * Only code 1000 reaches the marker branches. Any other code is shown as a toast, and 1201
     * also calls EventBus.postLoginExpired(). The casts assume each parser yields the subtype
     * matching its request code.
     */
    @Override
    public void onResponse(ApiRequest request) {
        ApiResponse apiResponse = (ApiResponse) request.response;
        if(apiResponse.code != 1000){
            ToastUtils.show(getActivity(),apiResponse.message);
            if(apiResponse.code == 1201){
                EventBus.postLoginExpired();
            }
        }else{
            // Both nearby requests share this listener; requestCode picks the marker kind, and any
            // other code is ignored.
            switch (request.requestCode){
                case RequestCodes.REQUEST_HOSPITAL:
                    HospitalData hospitalData = (HospitalData) apiResponse;
                    addHospitalMarkers(hospitalData);
                    break;
                case RequestCodes.REQUEST_MEDICAL:
                    MedicalListResponse medicalResponse = (MedicalListResponse) apiResponse;
                    addMedicalMarkers(medicalResponse);
                    break;
            }
        }
    }

    @Override
    public void onRequestError(int errorCode, VolleyError error) {

    }

    /**
     * 在当前的地图区域内搜索
     * @param target 中心点坐标
     */
    public void searchNearby(LatLng target){
        // Clears first so markers from an earlier search do not linger. The two requests are sent
        // without waiting, so their replies may land in either order. adjustOverlap checks every
        // marker on the map, so the second batch to land is shifted where it shares a spot with
        // the first.
        clearMarkers();
        searchMedical(target);
        searchHospital(target);
    }

    /**
     * 清除地图上的自定义marker
     */
    public void clearMarkers(){
        // Removes only markers whose d() is a MarkerData, then clears the selection.
        List<Marker> markers = map.n();
        for(Marker marker : markers){
            if(marker.d() instanceof MarkerData){
                marker.c();
            }
        }
        clearSelectedMarker();
    }

    /**
     * 给地图添加医生的点
     */
    private void addMedicalMarkers(MedicalListResponse response){
        // The list must be an ArrayList at runtime or the cast throws. Gender 1 picks the man
        // icon; any other value, including 0, picks the woman icon.
        for(MedicalItem medicalItem : (ArrayList<MedicalItem>) response.list){
            int iconRes;
            if(medicalItem.user.gender == 1){
                iconRes = R.mipmap.ic_man_medical;
            }else{
                iconRes = R.mipmap.ic_woman_medical;
            }
            MarkerOptions markerOptions = new MarkerOptions();
            // The position goes through adjustOverlap and may be shifted off the reported
            // coordinates.
            markerOptions.position(adjustOverlap(medicalItem.latitude,medicalItem.longitude)).a(true)
                    .a(medicalItem.user.userName)
                    .icon(BitmapDescriptorFactory.fromResource(iconRes));
            Marker marker = map.addMarker(markerOptions);
            // The type string and object set here are what d, c and b later switch on and cast.
            marker.a(MarkerTypes.TYPE_MEDICAL);
            marker.setObject(medicalItem);
        }
        // Resets the collision count so the next batch starts from 0; an empty list only does this
        // reset.
        overlapCount = 0;
    }

    /**
     * 给地图添加诊所的点
     */
    private void addHospitalMarkers(HospitalData hospitalData){
        for(HospitalInfo info : (ArrayList<HospitalInfo>) hospitalData.list){
            MarkerOptions markerOptions = new MarkerOptions();
            // Same shifting as for medical markers; each hospital carries its HospitalInfo for the
            // detail screen.
            markerOptions.position(adjustOverlap(info.latitude,info.longitude)).a(true).a(-1.0F).a(info.name)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_hospital));
            Marker marker = map.addMarker(markerOptions);
            marker.a(MarkerTypes.TYPE_HOSPITAL);
            marker.setObject(info);
        }
        overlapCount = 0;
    }

    /**
     * 同一位置已有marker时，自动进行偏移，避免重叠显示
     */
    private LatLng adjustOverlap(double latitude, double longitude){
        LatLng target = new LatLng(latitude, longitude);
        // hasSamePosition has already incremented overlapCount on a match, so the count is at
        // least 1 inside this branch.
        if(hasSamePosition(target)){
            int scale;
            // Scale is count/4 rounded up: counts 1 to 4 give 1, and counts 5 to 8 give 2.
            if(overlapCount%4 == 0){
                scale = overlapCount/4;
            }else{
                scale = overlapCount/4+1;
            }
            // Branches are tested in the order %4, %3, %2, %1, and %1 is 0 for any count. Traced:
            // count 1 moves longitude +0.001; 2 moves both +0.001; 3 moves longitude −0.001; 4
            // moves both −0.001; 5 moves longitude +0.002.
            if(overlapCount%4 == 0){
                latitude = latitude-scale*offsetStep;
                longitude = longitude-scale*offsetStep;
            }else if(overlapCount%3 == 0){
                longitude = longitude-scale*offsetStep;
            }else if(overlapCount%2 == 0){
                latitude = latitude+scale*offsetStep;
                longitude = longitude+scale*offsetStep;
            }else if(overlapCount%1 == 0){
                longitude = longitude+scale*offsetStep;
            }
        }
        // Without a match the coordinates are returned unchanged; a shifted position is not
        // checked again.
        return new LatLng(latitude, longitude);
    }

    /**
     * 地图上是否已有同一位置的marker
     */
    public boolean hasSamePosition(LatLng target){
        // Returns at the first marker whose a() equals target. The match also increments
        // overlapCount, so calling this public method outside adjustOverlap changes later offsets.
        List<Marker> markers = map.n();
        for(Marker marker : markers){
            if(marker.a().equals(target)){
                overlapCount += 1;
                Logger.debug(logTag, "same marker pos: " + target.toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 添加定位地点标志
     * @param markerType marker的类型
     * @param subType marker子类型
     * @param pos 序号（用于多个点的情况）
     */
    protected Marker addLocationMarker(String markerType,String subType,LatLng latLng,int pos){
        // The marker object becomes subType, an underscore and pos, e.g. subType "start" with pos
        // 2 gives "start_2". l() is called on the new marker before it is returned.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.a(true);
        markerOptions.a(markerType);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_location));
        Marker marker = map.addMarker(markerOptions);
        marker.setObject(subType+"_"+String.valueOf(pos));
        marker.l();
        return marker;
    }

    /**
     * 移动镜头到指定位置
     * @param target 目标位置
     * @param showMarker 是否自动显示目标点
     */
    public void moveCamera(LatLng target,boolean showMarker){
        // Every move uses zoom level 15, whatever the current zoom is.
        map.b(CameraUpdateFactory.newLatLngZoom(target, 15));

        // While autoSearch is on, each move clears the custom markers and sends both nearby
        // requests.
        if(autoSearch){
            searchNearby(target);
        }

        // showLocationMarker only creates the marker once, so later calls with showMarker true
        // leave an existing marker as it is.
        if(showMarker){
            showLocationMarker(target);
        }
    }

    /**
     * 移动地图的镜头到指定位置，且不显示坐标点
     */
    public void moveCameraTo(LatLng target){
        moveCamera(target,false);
    }

    /**
     * 在地图上显示当前点，这里锁定在窗口的中央
     */
    protected void showLocationMarker(LatLng target){
        // Only the first call creates the marker. x is half of screenSize[0], and y is half of
        // screenSize[1] less descriptor.d(). For example, {1080, 1920} with d() of 60 gives (540,
        // 900).
        if(locationMarker == null){
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_marker_location);
            locationMarker = map.addMarker(new MarkerOptions().position(target).a(false)
                    .a(1000.0F).icon(descriptor));
            int[] screenSize = ScreenUtils.getScreenSize(getActivity().getApplicationContext());
            int x = screenSize[0]/2;
            int y = screenSize[1]/2-descriptor.d();
            locationMarker.a(MarkerTypes.TYPE_LOCATION);
            locationMarker.a(x, y);
            locationMarker.l();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.locationCallback = callback;
    }

    /**
     * The client is reused across calls; this fragment is passed as the listener for its updates.
     */
    public void startLocation(){
        if(locationClient == null){
            locationClient = LocationManagerProxy.getInstance(getActivity());
        }
        locationClient.b("lbs", -1, 0, this);
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationSource = listener;
        startLocation();
    }

    @Override
    public void deactivate() {
        // Cleared first, so fixes still in flight are no longer forwarded to the map.
        locationSource = null;
        if (locationClient != null) {
            locationClient.removeUpdates(this);
            locationClient.c();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwarding needs both values non-null. Every non-null fix then recenters the camera with
        // showMarker true, may start a nearby search and reaches the callback.
        if(locationSource != null && aMapLocation != null){
            locationSource.onLocationChanged(aMapLocation);
        }
        if(aMapLocation != null){
            locationInfo = LocationHelper.toLocationInfo(aMapLocation);
            moveCamera(new LatLng(locationInfo.latitude,locationInfo.longitude),true);

            if(locationCallback != null){
                locationCallback.onLocationResult(locationInfo);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * 设置是否每次移动地图之后进行自动搜索
     */
    public void setAutoSearch(boolean autoSearch) {
        this.autoSearch = autoSearch;
    }

    /**
     * 设置是否监听地图滑动
     */
    public void setCameraListening(boolean listening){
        this.cameraListening = listening;
    }

    @Override
    public void a(CameraPosition cameraPosition) {
        // While listening, calls m() on the location marker at each change; scheduleSearch later
        // calls l() on it.
        if(cameraListening && locationMarker != null){
            Logger.debug(logTag,"onCameraChange: "+cameraPosition.toString());
            locationMarker.m();
        }
    }

    @Override
    public void b(CameraPosition cameraPosition) {
        if(cameraListening){
            Logger.debug(logTag,"onCameraChangeFinish: "+cameraPosition.toString());
            // A search is queued only when no selected marker has n() true.
            if(selectedMarker == null || !selectedMarker.n()){
                scheduleSearch(cameraPosition.b);
            }
        }
    }

    /**
     * 延迟0.8s把该位置交给handler处理
     */
    private void scheduleSearch(LatLng latLng){
        // Each call queues its own message carrying the LatLng in obj for the handler.
        Message message = new Message();
        message.what = MSG_SEARCH;
        message.obj = latLng;
        handler.sendMessageDelayed(message,800);

        if(locationMarker != null){
            locationMarker.l();
        }
    }

    /**
     * 逆地址编码
     */
    protected void reverseGeocode(LatLng latLng){
        // LatLonPoint takes latLng.b and then latLng.c; the result arrives later in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.b,latLng.c),200,"autonavi");
        geocoder.b(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
        Logger.debug(logTag,"onRegeocodeSearched code: "+resultCode);
        // Proceeds only on resultCode 0 with the whole result chain non-null; otherwise the
        // callback is not called.
        if(resultCode == 0 && regeocodeResult != null && regeocodeResult.b() != null && regeocodeResult.b().a() != null){
            RegeocodeAddress regeocodeAddress = regeocodeResult.b();
            String shortName;
            String mainAddress;
            if(regeocodeAddress.l() != null && regeocodeAddress.l().size()>0){
                PoiItem poiItem = (PoiItem) regeocodeAddress.l().get(0);
                // Both names start as the first PoiItem's i(). The += builds a new String, so
                // shortName keeps the bare value. With i() "A" and j() "B", name is "A" and
                // address is "A(B)".
                shortName = mainAddress = poiItem.i();
                if(!TextUtils.isEmpty(poiItem.j())){
                    mainAddress += "("+poiItem.j()+")";
                }
            }else{
                // With no PoiItem, name and address both come from a().
                mainAddress = regeocodeAddress.a();
                shortName = mainAddress;
            }

            if(locationCallback != null){
                LocationInfo locationInfo = new LocationInfo();
                // Coordinates are read from regeocodeResult.a().a(), not from the LatLng given to
                // reverseGeocode.
                LatLonPoint latLonPoint = regeocodeResult.a().a();
                locationInfo.latitude = latLonPoint.b();
                locationInfo.longitude = latLonPoint.a();

                locationInfo.name = shortName;
                locationInfo.address = mainAddress;

                locationInfo.county = regeocodeAddress.d();
                locationInfo.city = regeocodeAddress.c();
                locationInfo.street = regeocodeAddress.f();
                locationInfo.district = regeocodeAddress.b();
                // Goes to the same callback as location fixes; here name and address are also
                // filled.
                locationCallback.onLocationResult(locationInfo);
            }
        }

    }

    /**
     * These strings are what the switches in d, c and b compare i() against; markers get them
     * through a(String).
     */
    protected class MarkerTypes{
        public static final String TYPE_MEDICAL = "marker_medical";
        public static final String TYPE_HOSPITAL = "marker_hospital";
        public static final String TYPE_LOCATION = "marker_location";
    }
}
