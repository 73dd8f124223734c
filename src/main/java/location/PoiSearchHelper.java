/*
 * Runs AMap keyword searches for places and keeps a most-recent-first history of chosen places as
 * a JSON array under the "locations" key of the private "poi_search_cache" preferences. search
 * calls destroy before starting a new search, so only the latest PoiSearch holds a listener.
 * cacheLocation reads the history through getCachedLocations, puts the new place in front, drops
 * older entries of the same name and writes the whole array back.
 */
package location;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.services.poisearch.PoiSearch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Searches places by keyword and keeps the places chosen before (newest first) in the preferences.
 */
public class PoiSearchHelper {

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Only the latest search; null before the first search and after destroy.
     */
    private PoiSearch poiSearch;

    public PoiSearchHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("poi_search_cache", Context.MODE_PRIVATE);
    }

    /** Answers through the listener on the main thread; a later search replaces an earlier one. */
    public void search(String keyword, String cityCode, PoiSearch.OnPoiSearchListener listener) {
        // Detaches the previous search's listener first, so a slow earlier answer cannot reach the
        // caller after a newer search has started.
        destroy();
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", cityCode);
        // Only one page of at most 20 results is asked for.
        query.setPageSize(20);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(listener);
        poiSearch.searchPOIAsyn();
    }

    public ArrayList<LocationInfo> getCachedLocations() {
        ArrayList<LocationInfo> list = new ArrayList<LocationInfo>();
        try {
            // A missing key reads as an empty array, so with no history the list is empty.
            JSONArray array = new JSONArray(prefs.getString("locations", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                LocationInfo info = new LocationInfo();
                info.name = json.optString("name");
                info.address = json.optString("address");
                info.cityCode = json.optString("cityCode");
                // optDouble gives NaN when a coordinate is missing from a stored entry.
                info.latitude = json.optDouble("latitude");
                info.longitude = json.optDouble("longitude");
                list.add(info);
            }
        } catch (JSONException e) {
            // A corrupt stored value yields an empty list rather than a partial one.
            list.clear();
        }
        return list;
    }

    /** Puts the place first; an earlier one of the same name goes. */
    public void cacheLocation(LocationInfo location) {
        ArrayList<LocationInfo> list = getCachedLocations();
        JSONArray array = new JSONArray();
        try {
            // The new place goes in at index 0 so it is written first; the loop then skips later
            // items with the same name, e.g. history [A, B] plus new B is written as [B, A].
            list.add(0, location);
            for (int i = 0; i < list.size(); i++) {
                LocationInfo info = list.get(i);
                if (i > 0 && info.name.equals(location.name)) {
                    continue;
                }
                array.put(new JSONObject().put("name", info.name).put("address", info.address)
                        .put("cityCode", info.cityCode).put("latitude", info.latitude).put("longitude", info.longitude));
            }
        } catch (JSONException e) {
            // On a JSON failure the stored history is left unchanged.
            return;
        }
        // apply writes the preferences in the background; the next getCachedLocations in this
        // process already sees the new value.
        prefs.edit().putString("locations", array.toString()).apply();
    }

    /** No answer reaches the listener of a running search any more. */
    public void destroy() {
        if (poiSearch != null) {
            poiSearch.setOnPoiSearchListener(null);
            poiSearch = null;
        }
    }
}
