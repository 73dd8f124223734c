/*
 * parse works as a template: it builds the subclass's response, fills the common fields, then
 * calls parseData for code 1000 only.
 */
package parser;

import model.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the parsers: reads code, message and data; subclasses make their own response type and
 * read the data of a successful (1000) answer.
 */
public class JsonResponseParser {

    public ApiResponse parse(String body) throws JSONException {
        // A malformed body throws JSONException to the caller.
        JSONObject root = new JSONObject(body);
        ApiResponse response = createResponse();
        response.code = root.optInt("code");
        response.message = JsonUtils.getString(root, "message");
        // isNull is checked so a JSON null becomes Java null rather than JSONObject.NULL.
        response.data = root.isNull("data") ? null : root.opt("data");
        // Other codes return only code, message and data, leaving the subclass fields at their
        // defaults.
        if (response.code == 1000) {
            parseData(root, response);
        }
        return response;
    }

    protected ApiResponse createResponse() {
        return new ApiResponse();
    }

    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
    }
}
