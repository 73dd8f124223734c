/*
 * Turns each entry of the data array into a HospitalInfo and appends it to the response's list in
 * server order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ApiResponse;
import model.HospitalData;

/**
 * Reads URL_NEARBY_HOSPITAL: data is the array of hospitals.
 */
public class NearbyHospitalParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new HospitalData();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONArray array = root.optJSONArray("data");
        // A missing data array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry makes getJSONObject throw, and the JSONException leaves parse.
            JSONObject json = array.getJSONObject(i);
            HospitalData.HospitalInfo info = new HospitalData.HospitalInfo();
            info.name = JsonUtils.getString(json, "name");
            info.imageUrl = JsonUtils.getString(json, "imageUrl");
            info.introduction = JsonUtils.getString(json, "introduction");
            info.nearbyCount = JsonUtils.getInt(json, "nearbyCount");
            // Missing coordinates read as 0, not NaN.
            info.latitude = JsonUtils.getDouble(json, "latitude");
            info.longitude = JsonUtils.getDouble(json, "longitude");
            ((HospitalData) response).list.add(info);
        }
    }
}
