/*
 * Shows the logged-in user's profile and hands each row to the edit activity. onCreateView wires
 * up the rows and requests USER_PROFILE; onResponse takes the parsed DoctorProfile and bindProfile
 * paints it. A row click starts the edit with the request code REQUEST_EDIT plus the field's
 * ordinal. onActivityResult turns that code back into the field, writes the returned value into
 * the local profile and paints again. Results change only this local copy; the request to the
 * server is made by the edit page.
 */
package usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.activity.UserCenterEditActivity;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import api.ApiUrls;
import model.ApiRequest;
import model.AuthInfo;
import model.DoctorProfile;
import parser.UserInfoParser;
import usercenter.UserEditor.UserEditField;
import util.ImageLoader;

/**
 * The logged-in user's profile rows: avatar, nick name, signature, tags and the three
 * authentications. A row opens the edit page for result and shows the value that comes back.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /** Request code of a field's edit: this plus the field's ordinal. */
    static final int REQUEST_EDIT = 100;

    /**
     * Starts as an empty profile, so clicks that come before the answer still have a profile to
     * read. The answer replaces it whole.
     */
    private DoctorProfile profile = new DoctorProfile();
    private ImageView avatarImage;
    private TextView nickNameText;
    private TextView signatureText;
    private TextView tagsText;
    private TextView realNameAuthText;
    private TextView hgAuthText;
    private TextView hsAuthText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container, false);
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        nickNameText = (TextView) view.findViewById(R.id.tv_nick_name);
        signatureText = (TextView) view.findViewById(R.id.tv_signature);
        tagsText = (TextView) view.findViewById(R.id.tv_tags);
        realNameAuthText = (TextView) view.findViewById(R.id.tv_real_name_auth);
        hgAuthText = (TextView) view.findViewById(R.id.tv_hg_auth);
        hsAuthText = (TextView) view.findViewById(R.id.tv_hs_auth);
        // All six rows share this fragment as their listener, and onClick tells them apart by view
        // id.
        for (int id : new int[]{R.id.row_nick_name, R.id.row_signature, R.id.row_tags, R.id.row_real_name_auth,
                R.id.row_hg_auth, R.id.row_hs_auth}) {
            view.findViewById(id).setOnClickListener(this);
        }
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.USER_PROFILE;
        // No params are sent, and the answer comes back through this fragment's onResponse or
        // onError.
        RequestManager.getInstance().request(getActivity(), request, null, new UserInfoParser(), this);
        return view;
    }

    private void bindProfile() {
        ImageLoader.display(getActivity().getApplicationContext(), avatarImage, profile.photoUrl);
        nickNameText.setText(profile.name);
        signatureText.setText(profile.signature);
        // The tags row shows getAuthTags joined by single spaces. The same text goes to the edit
        // page and is split on whitespace again when it comes back.
        tagsText.setText(profile.getAuthTags(" "));
        // auth_status is indexed by each AuthStatus ordinal, so the array must follow the order of
        // the enum.
        String[] states = getResources().getStringArray(R.array.auth_status);
        realNameAuthText.setText(states[profile.getAuth(AuthInfo.AuthType.AUTH_REAL_NAME).getStatus().ordinal()]);
        hgAuthText.setText(states[profile.getAuth(AuthInfo.AuthType.AUTH_HG).getStatus().ordinal()]);
        hsAuthText.setText(states[profile.getAuth(AuthInfo.AuthType.AUTH_HS).getStatus().ordinal()]);
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        switch (v.getId()) {
            case R.id.row_nick_name:
                // Request codes by example: NICK_NAME is the first constant, so its code is 100.
                // SIGNATURE gives 101 and HS_AUTHENTICATION gives 105.
                UserCenterEditActivity.start(activity, UserEditField.NICK_NAME, profile.name,
                        REQUEST_EDIT + UserEditField.NICK_NAME.ordinal());
                break;
            case R.id.row_signature:
                UserCenterEditActivity.start(activity, UserEditField.SIGNATURE, profile.signature,
                        REQUEST_EDIT + UserEditField.SIGNATURE.ordinal());
                break;
            case R.id.row_tags:
                UserCenterEditActivity.start(activity, UserEditField.TAGS, profile.getAuthTags(" "),
                        REQUEST_EDIT + UserEditField.TAGS.ordinal());
                break;
            case R.id.row_real_name_auth:
                // Authentication rows pass the current AuthInfo instead of a text, so the edit
                // page gets the whole authentication.
                UserCenterEditActivity.startForAuth(activity, profile.getAuth(AuthInfo.AuthType.AUTH_REAL_NAME),
                        REQUEST_EDIT + UserEditField.REAL_NAME_AUTHENTICATION.ordinal());
                break;
            case R.id.row_hg_auth:
                UserCenterEditActivity.startForAuth(activity, profile.getAuth(AuthInfo.AuthType.AUTH_HG),
                        REQUEST_EDIT + UserEditField.HG_AUTHENTICATION.ordinal());
                break;
            case R.id.row_hs_auth:
                UserCenterEditActivity.startForAuth(activity, profile.getAuth(AuthInfo.AuthType.AUTH_HS),
                        REQUEST_EDIT + UserEditField.HS_AUTHENTICATION.ordinal());
                break;
        }
    }

    /** A saved edit comes back as the new text or the new AuthInfo of the field. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reverses the code built in onClick: 102 gives index 2, which is TAGS. Codes of other
        // requests fall outside the enum's range and are ignored.
        int index = requestCode - REQUEST_EDIT;
        if (resultCode != Activity.RESULT_OK || data == null || index < 0 || index >= UserEditField.values().length) {
            return;
        }
        Serializable value = data.getSerializableExtra(UserCenterEditActivity.EXTRA_NEW_DATA);
        switch (UserEditField.values()[index]) {
            case NICK_NAME:
                profile.name = (String) value;
                break;
            case SIGNATURE:
                profile.signature = (String) value;
                break;
            case TAGS:
                // The edited text is split on runs of whitespace, so "a  b c" becomes three tags.
                profile.tags = new ArrayList<String>(Arrays.asList(((String) value).split("\\s+")));
                break;
            // Every remaining field is an authentication, and its result is an AuthInfo. The old
            // entry of the same type is removed before the add, so the list keeps one entry per
            // type.
            default:
                AuthInfo auth = (AuthInfo) value;
                profile.auths.remove(profile.getAuth(auth.type));
                profile.auths.add(auth);
                break;
        }
        bindProfile();
    }

    @Override
    public void onResponse(ApiRequest request) {
        // getActivity is null once the fragment is detached, so a late answer is dropped instead
        // of touching views. checkResponse decides whether the answer is taken.
        if (getActivity() != null && ((BaseFragmentActivity) getActivity()).checkResponse(request, true)) {
            profile = (DoctorProfile) request.response;
            bindProfile();
        }
    }

    @Override
    public void onError(int type, VolleyError error) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), R.string.request_failed);
        }
    }
}
