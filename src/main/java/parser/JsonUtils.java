/*
 * Null-tolerant readers: a null object gives null, 0 or false, so parsers can pass optJSONObject
 * results straight in.
 */
package parser;

import org.json.JSONObject;

/**
 * Reads values that may be missing or null from a JSON object.
 */
public class JsonUtils {

    public static String getString(JSONObject json, String key) {
        // A JSON null gives null rather than the text "null".
        return json == null || json.isNull(key) ? null : json.optString(key);
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static double getDouble(JSONObject json, String key) {
        // The explicit 0 default replaces the NaN that optDouble gives for a missing key.
        return json == null ? 0 : json.optDouble(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }
}
