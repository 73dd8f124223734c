/*
 * Pull-to-refresh list that loads orders from a server endpoint chosen by its api type. The type
 * comes from the orderApiType attribute or setApiType. It picks both the URL from a static table
 * and the parser, and it is copied into the adapter. Extra query parameters accumulate in one map
 * through the chained clearParams and addParam setters. Responses fill the adapter, set the empty
 * state and end the refresh, and while attached to a window the view listens on EventBus and
 * refreshes itself.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import model.OrderInfo;
import model.OrderListResponse;
import model.ApiRequest;
import model.ApiResponse;

import parser.DefaultParser;
import parser.JsonResponseParser;
import parser.OrderListParser;
import parser.OrderPagingParser;

import adapter.OrderListAdapter;
import api.ApiUrls;
import event.EventBus;
import util.Logger;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.HashMap;

public class OrderListView extends PullToRefreshListView implements EventBus.EventListener, ResponseListener {
    
    private static final String TAG = OrderListView.class.getSimpleName();
    
    /**
     * Plain int codes for setApiType; only keys 0 through 6 have URLs in apiNames, and the same
     * value selects the parser in loadOrders.
     */
    public static final class OrderListType {
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;
        public static final int TYPE_6 = 6;
        public static final int TYPE_7 = 7;
    }

    public interface OnOrderItemClickListener {
        public void onItemClick(OrderInfo order);
    }
    
    public interface ListReadyListener{
        public void onListReady(ListView listView);
    }
    
    /**
     * Raw map from api type to endpoint URL, filled once in the static block and only read
     * afterwards.
     */
    private static final HashMap apiNames = new HashMap();

    static {
        apiNames.put(0, ApiUrls.USER_ORDER_LIST);
        apiNames.put(2, ApiUrls.ORDER_LIST_2);

        apiNames.put(1, ApiUrls.MEDICAL_ORDER_LIST);
        apiNames.put(3, ApiUrls.NEAR_ORDER_LIST);
        apiNames.put(4, ApiUrls.WORK_ORDER_LIST);
        apiNames.put(5, ApiUrls.MEDICAL_COMPLETED_ORDER_LIST);
        apiNames.put(6, ApiUrls.USER_COMPLETED_ORDER_LIST);
    }

    // data
    private HashMap requestParams = new HashMap();
    int totalCount;
    // listener
    private ListReadyListener listReadyListener;
    OnOrderItemClickListener itemClickListener;
    private int userType;
    private int apiType;

    // adapter
    OrderListAdapter adapter;

    public OrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.OrderListView);
        // orderApiType defaults to -1, which loadOrders rejects, so without it setApiType must run
        // before the first load.
        userType = typedArray.getResourceId(R.styleable.OrderListView_orderUserType, R.id.user_normal);
        apiType = typedArray.getInt(R.styleable.OrderListView_orderApiType, -1);
        typedArray.recycle();

        setupList();
    }

    private void setupList() {
        // The adapter receives both types here; setApiType and setUserType later write straight
        // into it, so view and adapter stay in step.
        adapter = new OrderListAdapter(getContext(), userType, apiType);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new OnItemClickHandler(this));

        adapter.setAdapterListener(new OrderAdapterListener(this));

        emptyView.setImage(R.mipmap.ic_empty_order);
        setOnRefreshListener(new OnRefreshHandler(this));
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void initView() {
        // Loads with cursor -1 and throws IllegalArgumentException if no api type has been set
        // yet.
        loadOrders(-1);
    }

    void loadOrders(int cursor) {
        // The cursor goes into the shared parameter map, so it sits alongside any addParam values
        // until clearParams runs. It is written even when the type check below then throws.
        requestParams.put("cursor", String.valueOf(cursor));
        Logger.d(TAG, requestParams.toString());

        if (apiType == -1) {
                throw new IllegalArgumentException("invalid api type: " + apiType);
        }
        ApiRequest request = new ApiRequest();
        request.url = (String) apiNames.get(apiType);
        request.type = apiType;
        
        JsonResponseParser parser = null;
        // The parser is keyed on the same type as the URL, so adding a type means updating both
        // apiNames and this switch.
        switch(request.type){
        case 0:
        case 2:
            parser = new OrderListParser();
            break;
        case 1:
        case 5:
            parser = new OrderPagingParser();
            break;
        default:
            parser = new DefaultParser();
        }
        RequestManager.getInstance().request(getContext(), request, requestParams, parser, this);
    }

    public void refreshList() {
       autoRefresh();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // A non-success response still ends the refresh, passing true, and leaves the adapter data
        // as it was.
        if (!checkResponse(request)) {
            finishRefresh(true);
            return;
        }
        OrderListResponse response = (OrderListResponse) request.response;
        totalCount = response.totalCount;
        adapter.setData(response.orders, currentState == 1);
        // True only for a positive multiple of ten. For 20, 20/10 = 2 and 20 % 10 = 0, so the
        // result is true; for 25 or 0 it is false.
        finishRefresh(totalCount / 10 > 0 && totalCount % 10 == 0);
        // Emptiness is judged from the adapter after setData, so it reflects what the adapter
        // holds rather than the response alone.
        if (adapter.isEmpty()) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onError(int apiType, VolleyError error) {
        // Network errors end the refresh with false and leave the list and empty state unchanged.
        finishRefresh(false);
    }

    @Override
    protected void setLoadMoreEnabled(boolean enabled) {
        super.setLoadMoreEnabled(enabled);
        // Both load-more changes and refresh completion notify the ready listener, when one is
        // set, after the base class has finished.
        if(listReadyListener != null){
            listReadyListener.onListReady(listView);
        }
    }
    
    @Override
    protected void completeRefresh() {
        super.completeRefresh();
        if(listReadyListener != null){
            listReadyListener.onListReady(listView);
        }
    }
    
    // ------------- Setter返回this方便链式调用
    
    public OrderListView clearParams() {
        // Clears every parameter, including the cursor; loadOrders writes the cursor back on its
        // next call.
        requestParams.clear();
        return this;
    }

    public OrderListView addParam(String key, String value) {
        requestParams.put(key, value);
        return this;
    }

    /**
     * Must run before the first load when no orderApiType attribute was given; it does not reload
     * by itself.
     */
    public void setApiType(int apiType) {
        this.apiType = apiType;
        adapter.apiType = apiType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
        adapter.userType = userType;
    }  
    
    public boolean checkResponse(ApiRequest request) {
        ApiResponse response = (ApiResponse) request.response;
        
        // Only code 1000 counts as success. Any other code shows the server message as a toast,
        // and 1201 also calls EventBus.postLoginExpired.
        if (response.code != 1000) {
            ToastUtils.show(getContext().getApplicationContext(), response.message);
            if (response.code == 1201) {
                EventBus.postLoginExpired();
            }
            return false;
        }
        return true;
    }
    
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(OrderListView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(OrderListView.class.getName());
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is in a window.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEventHandler(EventBus.EventMessage msg) {
        // Either of these two event codes triggers autoRefresh through refreshList; all other
        // codes are ignored.
        switch (msg.code) {
        case 1001:
        case 3296:
            refreshList();
            break;
        }
    }

}
