/*
 * Builds one MedicalItem per data entry by handing its doctor object to
 * UserInfoParser.parseProfile and its detail object to UserServiceParser.parseDetail.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.ApiResponse;
import model.DoctorDetail;
import model.DoctorProfile;
import model.MedicalListResponse;

/**
 * Reads URL_NEARBY_MEDICAL: data is the array of {doctor: profile, detail: figures}.
 */
public class NearbyMedicalParser extends JsonResponseParser {

    @Override
    protected ApiResponse createResponse() {
        return new MedicalListResponse();
    }

    @Override
    protected void parseData(JSONObject root, ApiResponse response) throws JSONException {
        JSONArray array = root.optJSONArray("data");
        // A missing data array leaves the list empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry throws JSONException and aborts the parse.
            JSONObject json = array.getJSONObject(i);
            MedicalListResponse.MedicalItem item = new MedicalListResponse.MedicalItem();
            // Both objects are created here and then filled in place by the shared static readers.
            item.doctor = new DoctorProfile();
            UserInfoParser.parseProfile(json.optJSONObject("doctor"), item.doctor);
            item.detail = new DoctorDetail();
            UserServiceParser.parseDetail(json.optJSONObject("detail"), item.detail);
            ((MedicalListResponse) response).list.add(item);
        }
    }
}
