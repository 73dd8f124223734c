/*
 * Fills a DoctorProfile from the "data" object of a profile answer. parseProfile does the reading
 * and is static and package-visible, so it can be run on any profile object. It copies the plain
 * fields first, then appends the "tags" and "auths" arrays to the profile's own lists.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ApiResponse;
import model.AuthInfo;
import model.DoctorProfile;

/**
 * Reads a user's profile into a DoctorProfile: the logged-in user's (USER_PROFILE) or another
 * user's (USER_INFO, by medicalId).
 */
public class UserInfoParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new DoctorProfile();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        parseProfile(root.optJSONObject("data"), (DoctorProfile) response);
    }

    static void parseProfile(JSONObject json, DoctorProfile profile) {
        // With no profile object, the profile keeps the values it already had.
        if (json == null) {
            return;
        }
        profile.userId = JsonUtils.getString(json, "userId");
        profile.name = JsonUtils.getString(json, "name");
        profile.photoUrl = JsonUtils.getString(json, "photoUrl");
        profile.gender = JsonUtils.getInt(json, "gender");
        profile.phone = JsonUtils.getString(json, "phone");
        profile.signature = JsonUtils.getString(json, "signature");
        profile.serviceInfo = JsonUtils.getString(json, "serviceInfo");
        JSONArray tags = json.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            // Tags are appended to the profile's existing list in array order, one string per
            // entry.
            profile.tags.add(tags.optString(i));
        }
        JSONArray auths = json.optJSONArray("auths");
        for (int i = 0; auths != null && i < auths.length(); i++) {
            JSONObject a = auths.optJSONObject(i);
            // The type is looked up from its code through fromCode, but the status is taken by
            // position: a status of 1 gives the second AuthStatus constant.
            AuthInfo auth = new AuthInfo(AuthInfo.AuthType.fromCode(JsonUtils.getInt(a, "type")),
                    AuthInfo.AuthStatus.values()[JsonUtils.getInt(a, "status")]);
            auth.tip = JsonUtils.getString(a, "tip");
            auth.imageUrl = JsonUtils.getString(a, "imageUrl");
            // Only the real-name authentication carries a name and credentials number; for the
            // other types userInfo is left untouched here.
            if (auth.type == AuthInfo.AuthType.AUTH_REAL_NAME) {
                auth.userInfo = new AuthInfo.AuthUserInfo();
                auth.userInfo.name = JsonUtils.getString(a, "name");
                auth.userInfo.credentialsNo = JsonUtils.getString(a, "credentialsNo");
            }
            profile.auths.add(auth);
        }
    }
}
