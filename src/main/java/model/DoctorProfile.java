/*
 * A user profile with a gender icon lookup and authentication queries: getAuth scans auths by type
 * and falls back to a fresh not-authenticated record, hasAuth builds on getAuth, and getAuthTags
 * joins the tag list for display.
 */
package model;

import android.text.TextUtils;

import com.beldetro.mobileclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile as USER_INFO / USER_PROFILE answer it: name, photo, gender, signature, tags
 * and the three authentications.
 */
public class DoctorProfile extends ApiResponse {

    public String userId;
    public String name;
    public String photoUrl;
    /** 1 male, anything else female. */
    public int gender;
    public String phone;
    public String signature;
    public String serviceInfo;
    /**
     * Both lists start empty, so the lookups and the join also work when nothing was added.
     */
    public List<String> tags = new ArrayList<String>();
    public List<AuthInfo> auths = new ArrayList<AuthInfo>();

    public int getGenderIconRes() {
        return gender == 1 ? R.mipmap.ic_man : R.mipmap.ic_woman;
    }

    /** The authentication of the type, or a not-authenticated one when the profile has none. */
    public AuthInfo getAuth(AuthInfo.AuthType type) {
        for (AuthInfo auth : auths) {
            if (auth.type == type) {
                return auth;
            }
        }
        // A new record on each call that is not added to auths, so asking never changes the
        // profile.
        return new AuthInfo(type, AuthInfo.AuthStatus.NOT_AUTH);
    }

    /** Whether the authentication of the type has passed. */
    public boolean hasAuth(AuthInfo.AuthType type) {
        return getAuth(type).getStatus() == AuthInfo.AuthStatus.AUTHED;
    }

    /** The tags joined by separator, e.g. "陪护 换药". */
    public String getAuthTags(String separator) {
        return TextUtils.join(separator, tags);
    }
}
