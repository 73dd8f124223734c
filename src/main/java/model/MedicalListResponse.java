/*
 * Nearby medicals that NearbyMedicalParser fills; each item pairs a profile with its service
 * figures and can be carried by a map marker.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of URL_NEARBY_MEDICAL: the medicals near a place, each with profile and figures.
 */
public class MedicalListResponse extends ApiResponse {

    public List<MedicalItem> list = new ArrayList<MedicalItem>();

    public static class MedicalItem extends MarkerData {
        private static final long serialVersionUID = 1L;
        public DoctorProfile doctor;
        public DoctorDetail detail;
    }
}
