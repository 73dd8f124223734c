/*
 * Edits one UserEditField; newInstance puts it in the arguments and onCreate reads it back. A text
 * field shows one input filled with the old value. An authentication field shows the
 * AuthenticationView bound to the old AuthInfo, plus name and number inputs when a real-name
 * authentication has not been made. The title action calls save, which checks the input and sends
 * it through UserEditor. onResponse then builds the new value, sets it as the activity's result
 * under EXTRA_NEW_DATA and finishes the activity.
 */
package usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.BaseFragmentActivity;
import com.beldetro.mobileclient.activity.BaseTitleFragmentActivity;
import com.beldetro.mobileclient.activity.UserCenterEditActivity;
import com.beldetro.mobileclient.core.net.ResponseListener;
import com.beldetro.mobileclient.widget.AuthenticationView;
import com.beldetro.mobileclient.widget.ToastUtils;

import java.io.Serializable;

import event.EventBus;
import imaging.PhotoPicker;
import model.ApiRequest;
import model.ApiResponse;
import model.AuthInfo;
import usercenter.UserEditor.UserEditField;
import util.ImageLoader;
import util.UserSession;

/**
 * Edits one field of the user: a text (nick name, signature, tags) or an authentication with its
 * credentials photo. The title action saves it and returns the new value to the caller.
 */
public class UserEditFragment extends Fragment implements ResponseListener {

    private static final String KEY_FIELD = "key_field";
    private static final String KEY_OLD_DATA = "key_old_data";

    private UserEditField field;
    private Serializable oldData;
    private EditText contentEdit;
    private EditText realNameEdit;
    private EditText credentialsNoEdit;
    private AuthenticationView authView;

    /**
     * The field and old value go into the arguments so they are restored with the fragment.
     * oldData is a String for text fields and an AuthInfo for authentications.
     */
    public static UserEditFragment newInstance(UserEditField field, Serializable oldData) {
        UserEditFragment fragment = new UserEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FIELD, field);
        args.putSerializable(KEY_OLD_DATA, oldData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must have come from newInstance; without them getArguments returns null
        // here.
        field = (UserEditField) getArguments().getSerializable(KEY_FIELD);
        oldData = getArguments().getSerializable(KEY_OLD_DATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_edit, container, false);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        realNameEdit = (EditText) view.findViewById(R.id.et_real_name);
        credentialsNoEdit = (EditText) view.findViewById(R.id.et_credentials_no);
        authView = (AuthenticationView) view.findViewById(R.id.auth_view);
        if (field.authType == null) {
            // A text field shows the old value as text, or an empty box when none was given.
            contentEdit.setText(oldData == null ? "" : oldData.toString());
            // Removed, not hidden: a hidden one still gets window focus, and it has no record.
            ((ViewGroup) authView.getParent()).removeView(authView);
        } else {
            AuthInfo auth = (AuthInfo) oldData;
            contentEdit.setVisibility(View.GONE);
            authView.bindAuthInfo(auth);
            authView.setSelectCredentialsPhotoTip(getString(R.string.select_credentials_photo_tip));
            // The name and number inputs appear only for a real-name authentication whose status
            // is NOT_AUTH; in every other case that layout is hidden.
            boolean nameInput = field == UserEditField.REAL_NAME_AUTHENTICATION
                    && auth.getStatus() == AuthInfo.AuthStatus.NOT_AUTH;
            view.findViewById(R.id.layout_real_name_input).setVisibility(nameInput ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /** Save for a text, submit for an authentication not yet made; none once it is made. */
    public BaseTitleFragmentActivity.TitleAction getTitleAction() {
        // For an authentication, oldData is the AuthInfo the caller gave. Once its status has left
        // NOT_AUTH no action is offered, so it cannot be submitted again from here.
        if (field.authType != null && ((AuthInfo) oldData).getStatus() != AuthInfo.AuthStatus.NOT_AUTH) {
            return null;
        }
        BaseTitleFragmentActivity.TitleAction action = new BaseTitleFragmentActivity.TitleAction();
        action.text = getString(field.authType == null ? R.string.save : R.string.submit);
        action.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        };
        return action;
    }

    /** An empty text, a missing name or number, or no photo is refused with a tip. */
    void save() {
        if (field.authType == null) {
            // The text is trimmed before the check, so input of only spaces counts as empty.
            String value = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                ToastUtils.show(getActivity(), R.string.edit_content_empty);
                return;
            }
            UserEditor.saveField(getActivity(), field, value, this);
            return;
        }
        // Name and number are read for every authentication, but only the real-name one checks
        // them or sends them.
        String name = realNameEdit.getText().toString().trim();
        String credentialsNo = credentialsNoEdit.getText().toString().trim();
        if (field == UserEditField.REAL_NAME_AUTHENTICATION && (TextUtils.isEmpty(name) || TextUtils.isEmpty(credentialsNo))) {
            ToastUtils.show(getActivity(), R.string.real_name_input_empty);
        } else if (!authView.isCredentialsSelected()) {
            ToastUtils.show(getActivity(), R.string.select_credentials_photo_tip);
        } else {
            UserEditor.submitAuth(getActivity(), field.authType, name, credentialsNo,
                    authView.getSelectedCredentialsPhoto(), this);
        }
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (getActivity() == null || !((BaseFragmentActivity) getActivity()).checkResponse(request, true)) {
            return;
        }
        Serializable newData;
        if (field.authType == null) {
            // The new text is read again from the input and trimmed as in save. It matches what
            // was sent unless the input changed in the meantime.
            newData = contentEdit.getText().toString().trim();
            if (field == UserEditField.NICK_NAME) {
                UserSession.getInstance().setUserName((String) newData);
                // A changed nick name also goes into the session and is posted on the event bus
                // with code 10, so other listeners receive the new name.
                EventBus.getDefault().post(new EventBus.EventMessage(10, newData));
            }
        } else {
            // After a submit, the returned AuthInfo is marked AUTHING and carries the server's
            // message as its tip. The caller swaps it in for the old entry of the same type.
            AuthInfo auth = new AuthInfo(field.authType, AuthInfo.AuthStatus.AUTHING);
            auth.tip = ((ApiResponse) request.response).message;
            if (field == UserEditField.REAL_NAME_AUTHENTICATION) {
                auth.userInfo = new AuthInfo.AuthUserInfo();
                auth.userInfo.name = realNameEdit.getText().toString().trim();
                auth.userInfo.credentialsNo = credentialsNoEdit.getText().toString().trim();
            }
            newData = auth;
        }
        Intent data = new Intent();
        data.putExtra(UserCenterEditActivity.EXTRA_NEW_DATA, newData);
        // The result is set before goBack finishes the activity, so the caller receives it.
        getActivity().setResult(Activity.RESULT_OK, data);
        goBack();
    }

    @Override
    public void onError(int type, VolleyError error) {
        if (getActivity() != null) {
            ToastUtils.show(getActivity(), R.string.request_failed);
        }
    }

    /** The photo pick answers through here. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to PhotoPicker together with the activity; this fragment reads
        // none itself.
        PhotoPicker.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    public void goBack() {
        // The soft keyboard is hidden before the activity finishes.
        ImageLoader.hideSoftInput(getActivity());
        getActivity().finish();
    }
}
