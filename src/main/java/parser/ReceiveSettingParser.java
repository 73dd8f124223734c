/*
 * Reads the receive settings into a ReceiveSettingResult, appending one ReceiveLocation per entry
 * of data.locations with its type, name, address and coordinates.
 */
package parser;

import entity.ReceiveLocation;
import entity.ReceiveSettingResult;

import model.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads RECEIVE_SETTINGS: data.locations, each {type, name, address, lat, lng}.
 */
public class ReceiveSettingParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new ReceiveSettingResult();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        // A missing data object or locations array adds nothing.
        JSONArray array = data == null ? null : data.optJSONArray("locations");
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry throws JSONException out of parse.
            JSONObject json = array.getJSONObject(i);
            ReceiveLocation location = new ReceiveLocation();
            location.type = JsonUtils.getInt(json, "type");
            location.name = JsonUtils.getString(json, "name");
            location.address = JsonUtils.getString(json, "address");
            location.lat = JsonUtils.getDouble(json, "lat");
            // Missing coordinates read as 0.
            location.lng = JsonUtils.getDouble(json, "lng");
            ((ReceiveSettingResult) response).locations.add(location);
        }
    }
}
