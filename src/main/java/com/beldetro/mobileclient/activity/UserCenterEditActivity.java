/*
 * Hosts UserEditFragment to edit one user field, chosen by a UserEditField passed in the intent
 * together with the field's old value. There are two entry points: start takes the field directly,
 * and startForAuth maps an AuthInfo type to one of the three authentication fields. The page title
 * is derived from the field. The title-bar action, result handling and back navigation are all
 * delegated to the fragment, so editFragment must be set before any of them is used.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.beldetro.mobileclient.R;

import java.io.Serializable;

import model.AuthInfo;
import usercenter.UserEditFragment;
import usercenter.UserEditor.UserEditField;

/**
 * 修改用户信息页面
 */
public class UserCenterEditActivity extends BaseTitleFragmentActivity {
    /**
     * Intent extra keys shared with callers; the field type and its old value travel in the
     * intent.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_NEW_DATA = "new_data";
    public static final String EXTRA_OLD_DATA = "old_data";
    private UserEditFragment editFragment;
    private UserEditField field;
    private Serializable oldData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so it comes ahead of
        // super.onCreate and setContentView; it removes the window's default title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The field must be supplied. getPageTitle switches on it, and switching on a null enum
        // throws NullPointerException.
        field = (UserEditField) getIntent().getSerializableExtra(EXTRA_TYPE);
        // oldData may be null and is passed to the fragment as it is.
        oldData = getIntent().getSerializableExtra(EXTRA_OLD_DATA);
        setContentView(R.layout.activity_user_center_edit);
        if (savedInstanceState == null) {
            editFragment = UserEditFragment.newInstance(field, oldData);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, editFragment).commit();
        } else {
            editFragment = (UserEditFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    @Override
    public TitleAction getTitleAction() {
        // Delegates to the fragment, so the title-bar action depends on which field is being
        // edited.
        return editFragment.getTitleAction();
    }

    @Override
    public String getPageTitle() {
        String title = "";
        // Example: NICK_NAME fills modify_userinfo_title with the nick_name string. Each of the
        // three authentication fields uses its own fixed title.
        switch (field) {
            case NICK_NAME:
                title = getResources().getString(R.string.modify_userinfo_title, getString(R.string.nick_name));
                break;

            case SIGNATURE:
                title = getResources().getString(R.string.modify_userinfo_title, getString(R.string.my_signature));
                break;
            case TAGS:
                title = getResources().getString(R.string.modify_userinfo_title, getString(R.string.medic_skills));
                break;
            case REAL_NAME_AUTHENTICATION:
                title = getString(R.string.real_name_authentication);
                break;
            case HG_AUTHENTICATION:
                title = getString(R.string.hg_authentication);
                break;
            case HS_AUTHENTICATION:
                title = getString(R.string.hs_authentication);
                break;
            default:
                // Any UserEditField value not listed above has no title and fails at once with
                // IllegalArgumentException.
                throw new IllegalArgumentException("illegal user data type: " + field);
        }

        return title;
    }


    /**
     * oldData must be Serializable so it can be carried in the intent. The result comes back to
     * the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, UserEditField field, Serializable oldData, int requestCode) {
        Intent intent = new Intent(activity, UserCenterEditActivity.class);
        intent.putExtra(EXTRA_TYPE, field);
        intent.putExtra(EXTRA_OLD_DATA, oldData);
        activity.startActivityForResult(intent, requestCode);
    }


    public static void startForAuth(Activity activity, AuthInfo oldData, int requestCode) {

        // Maps the auth type to its edit field, and any other type throws. oldData must not be
        // null because its type is read.
        UserEditField field = UserEditField.REAL_NAME_AUTHENTICATION;
        if (oldData.type == AuthInfo.AuthType.AUTH_REAL_NAME) {
            field = UserEditField.REAL_NAME_AUTHENTICATION;
        } else if (oldData.type == AuthInfo.AuthType.AUTH_HG) {
            field = UserEditField.HG_AUTHENTICATION;
        } else if (oldData.type == AuthInfo.AuthType.AUTH_HS) {
            field = UserEditField.HS_AUTHENTICATION;
        } else {
            throw new IllegalArgumentException("invalid auth type: " + field);
        }

        Intent intent = new Intent(activity, UserCenterEditActivity.class);
        intent.putExtra(EXTRA_TYPE, field);
        // The whole AuthInfo is passed as old data, so the fragment receives the existing
        // authentication record.
        intent.putExtra(EXTRA_OLD_DATA, oldData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment without checking the request code or result code.
        editFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finishPage() {
        // Back from the title bar goes through the fragment's goBack instead of finishing the
        // activity directly, so the fragment decides how the page closes.
        editFragment.goBack();
    }
}
