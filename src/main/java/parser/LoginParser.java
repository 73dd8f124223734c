/*
 * Reads the token and a freshly built UserInfo from a successful login answer.
 */
package parser;

import model.ApiResponse;
import model.LoginResponse;
import model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads LOGIN's data {"token": .., "user": {..}} into a LoginResponse.
 */
public class LoginParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new LoginResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        LoginResponse login = (LoginResponse) response;
        JSONObject data = root.optJSONObject("data");
        // null when data or the key is missing.
        login.token = JsonUtils.getString(data, "token");
        // A missing user object still yields a UserInfo, with null strings and 0 numbers, so
        // login.user is never null after code 1000.
        JSONObject json = data == null ? null : data.optJSONObject("user");
        UserInfo user = new UserInfo();
        user.id = JsonUtils.getString(json, "id");
        user.name = JsonUtils.getString(json, "name");
        user.mobile = JsonUtils.getString(json, "mobile");
        user.headUrl = JsonUtils.getString(json, "headUrl");
        // gender and age default to 0 when absent.
        user.gender = JsonUtils.getInt(json, "gender");
        user.age = JsonUtils.getInt(json, "age");
        user.tags = JsonUtils.getString(json, "tags");
        user.alias = JsonUtils.getString(json, "alias");
        user.authStatus = JsonUtils.getString(json, "authStatus");
        user.auths = JsonUtils.getString(json, "auths");
        login.user = user;
    }
}
