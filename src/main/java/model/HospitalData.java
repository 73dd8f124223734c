/*
 * Nearby hospitals that NearbyHospitalParser fills; each hospital is a MarkerData, so a map marker
 * can carry it.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of URL_NEARBY_HOSPITAL: the hospitals near a place.
 */
public class HospitalData extends ApiResponse {

    /**
     * Starts empty; the parser only appends to it.
     */
    public List<HospitalInfo> list = new ArrayList<HospitalInfo>();

    public static class HospitalInfo extends MarkerData {
        private static final long serialVersionUID = 1L;
        public String name;
        public String imageUrl;
        public String introduction;
        /** Medicals near the hospital. */
        public int nearbyCount;
        public double latitude;
        public double longitude;
    }
}
