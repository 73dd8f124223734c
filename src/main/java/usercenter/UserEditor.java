/*
 * Sends the edit page's saves to the server. saveField and submitAuth each build a map of string
 * parameters and hand it to send. send posts to the given url with a plain JsonResponseParser and
 * a loading tip, and the answer goes to the listener passed in. UserEditField ties each edit to
 * either a profile key or an authentication type, never both.
 */
package usercenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import api.ApiUrls;
import model.ApiRequest;
import model.AuthInfo;
import parser.JsonResponseParser;

/**
 * Saves the user's edits on the server: a profile text field, or an authentication with its photo.
 */
public class UserEditor {

    /** What the edit page edits: a text field of the profile (with its server key) or an authentication. */
    public enum UserEditField {
        /**
         * Declaration order matters: UserCenterFragment builds its request codes from these
         * ordinals, so reordering or inserting constants changes the codes.
         */
        NICK_NAME("name", null), SIGNATURE("signature", null), TAGS("tags", null),
        REAL_NAME_AUTHENTICATION(null, AuthInfo.AuthType.AUTH_REAL_NAME),
        HG_AUTHENTICATION(null, AuthInfo.AuthType.AUTH_HG),
        HS_AUTHENTICATION(null, AuthInfo.AuthType.AUTH_HS);

        public final String key;
        public final AuthInfo.AuthType authType;

        UserEditField(String key, AuthInfo.AuthType authType) {
            this.key = key;
            this.authType = authType;
        }
    }

    /** Posts UPDATE_PROFILE with the field's key and the new value. */
    public static void saveField(Context context, UserEditField field, String value, ResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // Only text fields have a key, so an authentication field would send a null key here.
        params.put("field", field.key);
        params.put("value", value);
        send(context, ApiUrls.UPDATE_PROFILE, params, listener);
    }

    /** Posts AUTH_SUBMIT with the type code, the photo as base64 JPEG and, for real name, name and number. */
    public static void submitAuth(Context context, AuthInfo.AuthType type, String name, String credentialsNo,
            Bitmap photo, ResponseListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The type is sent as its numeric code, written as decimal text.
        params.put("type", String.valueOf(type.code));
        if (type == AuthInfo.AuthType.AUTH_REAL_NAME) {
            params.put("name", name);
            params.put("credentialsNo", credentialsNo);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The photo is compressed to JPEG at quality 90 and then encoded as base64 without line
        // breaks, so the whole photo is one parameter value. The photo must not be null.
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        params.put("photo", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        send(context, ApiUrls.AUTH_SUBMIT, params, listener);
    }

    private static void send(Context context, String url, Map<String, String> params, ResponseListener listener) {
        ApiRequest request = new ApiRequest();
        request.url = url;
        // A plain JsonResponseParser is enough because the only caller shown reads just the
        // answer's message.
        RequestManager.getInstance().request(context, request, params, new JsonResponseParser(), listener,
                context.getString(R.string.epz_loadingview_tip));
    }
}
