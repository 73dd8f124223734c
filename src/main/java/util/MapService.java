/*
 * Runs a nearby-medical search through the shared RequestManager: search puts the coordinates into
 * request parameters, NearbyMedicalParser turns the answer into a MedicalListResponse, and the
 * listener reports the size of its list to the SearchCallback. One eagerly built instance serves
 * all callers and keeps no state between searches.
 */
package util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.beldetro.mobileclient.core.net.RequestManager;
import com.beldetro.mobileclient.core.net.ResponseListener;

import java.util.HashMap;
import java.util.Map;

import api.ApiUrls;
import model.ApiRequest;
import model.MedicalListResponse;
import parser.NearbyMedicalParser;

/**
 * Counts the medicals near a place through URL_NEARBY_MEDICAL.
 */
public class MapService {

    private static final MapService instance = new MapService();

    public static MapService getInstance() {
        return instance;
    }

    /** Gets the number of medicals found near a place. */
    public interface SearchCallback {
        void onSearchResult(int count);
    }

    /** The callback hears only a successful answer. */
    public void search(double latitude, double longitude, Context context, final SearchCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lng", String.valueOf(longitude));
        params.put("lat", String.valueOf(latitude));
        // Longitude and latitude go as their Double.toString text, so 116.4 is sent as "116.4";
        // the cursor is always -1.
        params.put("cursor", "-1");
        ApiRequest request = new ApiRequest();
        request.url = ApiUrls.URL_NEARBY_MEDICAL;
        RequestManager.getInstance().request(context, request, params, new NearbyMedicalParser(), new ResponseListener() {
            @Override
            public void onResponse(ApiRequest request) {
                MedicalListResponse response = (MedicalListResponse) request.response;
                // Any code but 1000 is dropped silently, and onError only logs, so a caller must
                // not wait on the callback to end a search state.
                if (response.code == 1000) {
                    callback.onSearchResult(response.list.size());
                }
            }

            @Override
            public void onError(int type, VolleyError error) {
                Logger.e("MapService", "nearby search: " + error);
            }
        });
    }
}
