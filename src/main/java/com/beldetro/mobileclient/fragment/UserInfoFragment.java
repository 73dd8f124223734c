/*
 * Shows one user's profile and service figures. Creating the view sends two requests for the same
 * id, each with its own parser and type. onResponse routes each reply by its type, so the two may
 * arrive in either order. The close icon can be set before or after the view exists, because
 * applyCloseIcon runs from both setCloseIcon and onCreateView.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.FlowLayout;
import com.beldetro.mobileclient.widget.MyTabInfoItemView;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import api.ApiUrls;
import model.ApiRequest;
import model.AuthInfo;
import model.DoctorDetail;
import model.DoctorProfile;
import parser.UserInfoParser;
import parser.UserServiceParser;
import util.ImageLoader;

/**
 * A user's profile (USER_INFO: photo, name, gender, authentications, tags) and service figures
 * (USER_SERVICE). With a close icon set, a close button closes the page.
 */
public class UserInfoFragment extends Fragment implements ResponseListener {

    /**
     * The type constants are set on each request so that onResponse can tell the profile reply
     * from the service reply.
     */
    protected static final String KEY_USER_ID = "key_user_id";
    protected static final int TYPE_PROFILE = 2;
    protected static final int TYPE_SERVICE = 3;

    protected String userId;
    protected View rootView;
    /**
     * 0 means no icon has been set, and the close button is then left as laid out.
     */
    private int closeIconRes;

    public static UserInfoFragment newInstance(String userId) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user id is read on every view creation, before either request is sent.
        userId = getArguments().getString(KEY_USER_ID);
        rootView = inflater.inflate(R.layout.fragment_user_info, container, false);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Applies an icon that was set before the view existed.
        applyCloseIcon();
        request(ApiUrls.USER_INFO, TYPE_PROFILE, new UserInfoParser());
        request(ApiUrls.USER_SERVICE, TYPE_SERVICE, new UserServiceParser());
        return rootView;
    }

    private void request(String url, int type, parser.JsonResponseParser parser) {
        Map<String, String> params = new HashMap<String, String>();
        // Both requests send the user id under the key "medicalId".
        params.put("medicalId", userId);
        ApiRequest request = new ApiRequest();
        request.url = url;
        request.type = type;
        RequestManager.getInstance().request(getActivity(), request, params, parser, this);
    }

    /** Shows the close button with the icon; kept until the view exists. */
    public void setCloseIcon(int iconRes) {
        // The icon is stored first, so that if the view does not exist yet, onCreateView applies
        // it later.
        closeIconRes = iconRes;
        applyCloseIcon();
    }

    private void applyCloseIcon() {
        // Does nothing until both the view and a non-zero icon exist.
        if (rootView != null && closeIconRes != 0) {
            ImageView closeView = (ImageView) rootView.findViewById(R.id.iv_close);
            closeView.setImageResource(closeIconRes);
            closeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Replies are ignored after detachment or when checkResponse rejects them.
        if (getActivity() == null || !((BaseFragmentActivity) getActivity()).checkResponse(request, true)) {
            return;
        }
        if (request.type == TYPE_PROFILE) {
            // The casts depend on each type's parser: UserInfoParser for the profile and
            // UserServiceParser for the service figures.
            bindProfile((DoctorProfile) request.response);
        } else if (request.type == TYPE_SERVICE) {
            DoctorDetail detail = (DoctorDetail) request.response;
            ((MyTabInfoItemView) rootView.findViewById(R.id.tab_service_times)).setCategoryValue(String.valueOf(detail.serviceTimes));
            ((MyTabInfoItemView) rootView.findViewById(R.id.tab_good_rate)).setCategoryValue(String.valueOf(detail.goodRate));
            ((MyTabInfoItemView) rootView.findViewById(R.id.tab_service_count)).setCategoryValue(String.valueOf(detail.serviceCount));
            ((RatingBar) rootView.findViewById(R.id.rb_rating)).setRating(detail.rating);
        }
    }

    private void bindProfile(DoctorProfile profile) {
        ImageLoader.display(getActivity().getApplicationContext(), (ImageView) rootView.findViewById(R.id.iv_user_photo),
                profile.photoUrl);
        ((TextView) rootView.findViewById(R.id.tv_username)).setText(profile.name);
        ((ImageView) rootView.findViewById(R.id.iv_gender)).setImageResource(profile.getGenderIconRes());
        // Each auth badge is shown only when the profile has that auth type; otherwise it is GONE
        // and takes no space.
        rootView.findViewById(R.id.iv_real_auth).setVisibility(
                profile.hasAuth(AuthInfo.AuthType.AUTH_REAL_NAME) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.iv_nursing).setVisibility(profile.hasAuth(AuthInfo.AuthType.AUTH_HG) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.iv_nurse).setVisibility(profile.hasAuth(AuthInfo.AuthType.AUTH_HS) ? View.VISIBLE : View.GONE);
        FlowLayout tagsLayout = (FlowLayout) rootView.findViewById(R.id.layout_tags);
        // Clearing first keeps a repeated profile reply from duplicating the tags.
        tagsLayout.removeAllViews();
        for (String tag : profile.tags) {
            // The tag is inflated against the layout for its layout params without attaching, then
            // added explicitly.
            TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.item_user_tag, tagsLayout, false);
            tagView.setText(tag);
            tagsLayout.addView(tagView);
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        // The error toast is skipped once the fragment is detached.
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), R.string.request_failed);
        }
    }
}
