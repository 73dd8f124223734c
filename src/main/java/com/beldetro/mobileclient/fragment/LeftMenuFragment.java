/*
 * Builds the side menu: a fixed six-entry list in a RecyclerView, a user header and customer-phone
 * links. The header is filled from a profile request sent when the view is created for a logged-in
 * user and again on some EventBus events. onResponse binds the profile to the views, copies its
 * fields into UserSession and marks the info as loaded. The fragment registers with the EventBus
 * in onCreate and unregisters in onDestroy, so it receives events between those two calls.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.LoginActivity;
import com.beldetro.mobileclient.activity.UserCenterActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import adapter.MenuAdapter;
import config.ApiUrls;
import event.EventBus;
import event.EventBus.EventListener;
import event.EventBus.EventMessage;
import imageloader.ImageLoader;
import model.ApiRequest;
import model.AuthInfo.AuthType;
import model.DoctorProfile;
import model.MenuItem;
import parser.UserInfoParser;
import util.CommonUtils;
import util.UserSession;

/**
  * <p> 
 * 类描述： 侧滑菜单
 * </P>  
 */
public class LeftMenuFragment extends BaseFragment implements View.OnClickListener,EventListener
    ,ResponseListener {
    /**
     * Menu kinds passed as the third MenuItem argument; wallet and settings use ITEM, coupon uses
     * SECTION, and message and recruit use ACTION.
     */
    public static final int MENU_TYPE_ITEM = 1;
    public static final int MENU_TYPE_SECTION = 2;
    public static final int MENU_TYPE_ACTION = 3;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private MenuAdapter adapter;
    /**
     * Raw list of MenuItem entries, filled once by initMenuItems and handed to the adapter.
     */
    private List menuItems;

    private ImageView userPhotoView;
    private ImageView genderView;
    private ImageView nursingBadge;
    private ImageView nurseBadge;
    private ImageView realAuthBadge;
    private TextView usernameView;
    private TextView phoneView;
    /** 用户资料是否已经加载 */
    private boolean userInfoLoaded;

    private final String TAG = LeftMenuFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The request is sent after the view exists and only for a logged-in user; otherwise the
        // header stays as the layout defines it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(UserSession.getInstance().isLogin()){
            requestUserInfo();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, which runs before super.onDestroy so that no event
        // reaches a destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        findView(R.id.layout_custome_phone).setOnClickListener(this);
        userPhotoView = (ImageView) rootView.findViewById(R.id.iv_user_photo);
        phoneView = (TextView) rootView.findViewById(R.id.tv_phoneNum);
        usernameView = (TextView) rootView.findViewById(R.id.tv_username);
        nursingBadge = (ImageView) rootView.findViewById(R.id.iv_nursing);
        nurseBadge = (ImageView) rootView.findViewById(R.id.iv_nurse);
        realAuthBadge = (ImageView) rootView.findViewById(R.id.iv_real_auth);
        genderView = (ImageView) rootView.findViewById(R.id.iv_gender);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        findView(R.id.layout_head).setOnClickListener(this);

        TextView tv_call_custome_phone = (TextView) findView(R.id.tv_call_custome_phone);
        // Html.fromHtml renders any markup held in the string resource.
        tv_call_custome_phone.setText(Html.fromHtml(getString(R.string.custome_phone_number)));
        tv_call_custome_phone.setOnClickListener(this);
        // Must run after recyclerView is found and given its layout manager, because initMenuItems
        // sets the adapter on it.
        initMenuItems();
    }

    private void initMenuItems(){
        // The array needs at least six entries; a shorter one throws
        // ArrayIndexOutOfBoundsException at slidingTitles[5].
        String [] slidingTitles = getActivity().getResources().getStringArray(R.array.sliding_title);
        menuItems = new ArrayList<>();

        {
            // The first three entries use the five-argument constructor with a trailing true; the
            // last three use the four-argument form.
            MenuItem item = new MenuItem(R.integer.left_menu_item_my_wallet, R.mipmap.ic_wallet, MENU_TYPE_ITEM, slidingTitles[0], true);
            menuItems.add(item);
        }

        {
            MenuItem item = new MenuItem(R.integer.left_menu_item_my_coupon, R.mipmap.ic_coupon, MENU_TYPE_SECTION, slidingTitles[1], true);
            menuItems.add(item);
        }

        {
            MenuItem item = new MenuItem(R.integer.left_menu_item_message, R.mipmap.ic_message, MENU_TYPE_ACTION, slidingTitles[2], true);
            menuItems.add(item);
        }

        {
            MenuItem item = new MenuItem(R.integer.left_menu_item_recommed, R.mipmap.ic_recommend, MENU_TYPE_ITEM, slidingTitles[3]);
            menuItems.add(item);
        }

        {
            MenuItem item = new MenuItem(R.integer.left_menu_item_medical, R.mipmap.ic_recruit, MENU_TYPE_ACTION, slidingTitles[4]);
            menuItems.add(item);
        }

        {
            MenuItem item = new MenuItem(R.integer.left_menu_item_setting, R.mipmap.ic_setting, MENU_TYPE_ITEM, slidingTitles[5]);
            menuItems.add(item);
        }

        adapter = new MenuAdapter(menuItems,getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MenuItemClickListener(this));
    }

    private void requestUserInfo(){
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.USER_PROFILE;
        // Sent with no params; the parsed DoctorProfile comes back to onResponse.
        RequestManager.getInstance().sendRequest(getActivity(),request,null,new UserInfoParser(),this);
    }

    /**
     * Returns false and opens the login screen only when the user is logged out and item.needLogin
     * is set. A logged-out user with needLogin false gets true.
     */
    private boolean checkLogin(MenuItem item){
        boolean flag;
        if(!UserSession.getInstance().isLogin() && item.needLogin){
            LoginActivity.launch(getActivity());
            flag = false;
        }else{
            flag = true;
        }
        return flag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_leftmenu;
    }

    @Override
    public void onClick(View v) {
        // The header opens the user center or the login screen depending on login state, and both
        // phone views dial R.string.phone_num.
        switch (v.getId()){
            case R.id.layout_head:
                if(UserSession.getInstance().isLogin()){
                    UserCenterActivity.start(getActivity());
                }else{
                    LoginActivity.launch(getActivity());
                }
                break;
            case R.id.layout_custome_phone:
            case R.id.tv_call_custome_phone:
                CommonUtils.callPhone(getActivity().getApplicationContext(),getString(R.string.phone_num));
                break;
        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Binding happens only when checkResponse passes.
        if(super.checkResponse(request,false)){
            DoctorProfile doctorProfile = (DoctorProfile)request.response;
            bindUserInfo(doctorProfile);
            // Set after binding so that event 11 does not refetch a profile already shown.
            userInfoLoaded = true;
        }
    }

    private void bindUserInfo(DoctorProfile doctorProfile){
        // A null profile resets the header to the default photo and hides every field and badge.
        if(doctorProfile != null){
            if(doctorProfile.avatarUrl != null){
                CommonUtils.loadImage(getActivity().getApplicationContext(),userPhotoView, doctorProfile.avatarUrl);
            }
            genderView.setImageResource((doctorProfile.gender == 1)? R.mipmap.ic_man : R.mipmap.ic_woman);
            genderView.setVisibility(View.VISIBLE);

            phoneView.setText(doctorProfile.phone);
            phoneView.setVisibility(View.VISIBLE);

            usernameView.setText(doctorProfile.userName);
            usernameView.setVisibility(View.VISIBLE);

            boolean hasRealName = doctorProfile.hasAuth(AuthType.AUTH_REAL_NAME);
            boolean hasNurse = doctorProfile.hasAuth(AuthType.AUTH_HS);
            boolean hasNursing = doctorProfile.hasAuth(AuthType.AUTH_HG);

            nursingBadge.setVisibility(hasNursing ? View.VISIBLE : View.GONE);
            nurseBadge.setVisibility(hasNurse ? View.VISIBLE : View.GONE);
            realAuthBadge.setVisibility(hasRealName ? View.VISIBLE : View.GONE);

            /* 更新本地保存的用户信息 */
            UserSession.getInstance().setUserName(doctorProfile.userName);
            UserSession.getInstance().setGender(doctorProfile.gender);
            // Negative levels are stored as 0: a level of −1 becomes 0, and 3 stays 3.
            UserSession.getInstance().setLevel(doctorProfile.level>=0 ? doctorProfile.level : 0);
            UserSession.getInstance().setAuth(AuthType.AUTH_HS,doctorProfile.getAuth(AuthType.AUTH_HS).getState());
            UserSession.getInstance().setAuth(AuthType.AUTH_HG,doctorProfile.getAuth(AuthType.AUTH_HG).getState());
            UserSession.getInstance().setAuth(AuthType.AUTH_REAL_NAME,doctorProfile.getAuth(AuthType.AUTH_REAL_NAME).getState());
            // Stores the auth entries joined with "|".
            UserSession.getInstance().setAuthString(doctorProfile.getAuthString("|"));
        }else{
            userPhotoView.setImageResource(R.mipmap.ic_user_default_photo);
            genderView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            usernameView.setVisibility(View.GONE);
            nursingBadge.setVisibility(View.GONE);
            nurseBadge.setVisibility(View.GONE);
            realAuthBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestError(int errorCode, VolleyError error) {

    }

    /**
     * Event types are plain numbers. 1 clears the header, 11 fetches only if nothing was loaded
     * since, and 7 always refetches. 3, 10 and 9 update the avatar, name and gender from event.data.
     */
    @Override
    public void onEventHandler(EventMessage event) {
        switch (event.type) {
            case 1:
                bindUserInfo(null);
                // Cleared so that the next event 11 fetches the profile again.
                userInfoLoaded = false;
                break;
            case 11:
                if(!userInfoLoaded){
                    requestUserInfo();
                }
                break;
            case 7:
                requestUserInfo();
                break;
            case 3:
                // event.data must be non-null here, since toString is called on it.
                ImageLoader.getInstance().displayImage(event.data.toString(),userPhotoView);
                break;
            case 10:
                // String.valueOf turns a null data into the text "null".
                usernameView.setText(String.valueOf(event.data));
                break;
            case 9:
                // data must parse as an integer, or Integer.parseInt throws NumberFormatException;
                // 1 shows the man icon, and any other number shows the woman icon.
                genderView.setImageResource(Integer.parseInt(event.data.toString()) == 1 ? R.mipmap.ic_man : R.mipmap.ic_woman);
                break;
        }
    }
}
