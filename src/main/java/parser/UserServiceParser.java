/*
 * Copies four service figures from an answer's "data" object into a DoctorDetail. parseDetail is
 * static and package-visible, so it can be run on any such object.
 */
package parser;

import org.json.JSONException;
import org.json.JSONObject;

import model.ApiResponse;
import model.DoctorDetail;

/**
 * Reads a medical's service figures (USER_SERVICE, MEDICAL_STAFF_INFO) into a DoctorDetail.
 */
public class UserServiceParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new DoctorDetail();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        parseDetail(root.optJSONObject("data"), (DoctorDetail) response);
    }

    static void parseDetail(JSONObject json, DoctorDetail detail) {
        detail.serviceCount = JsonUtils.getInt(json, "serviceCount");
        detail.serviceTimes = JsonUtils.getInt(json, "serviceTimes");
        detail.goodRate = JsonUtils.getInt(json, "goodRate");
        // The rating is read as a double and narrowed to float, so 4.75 stays 4.75.
        detail.rating = (float) JsonUtils.getDouble(json, "rating");
    }
}
