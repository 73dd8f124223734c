/*
 * Holds the figures that UserServiceParser.parseDetail fills; NearbyMedicalParser pairs one with
 * each DoctorProfile.
 */
package model;

/**
 * A medical's service figures as USER_SERVICE / MEDICAL_STAFF_INFO answer them.
 */
public class DoctorDetail extends ApiResponse {

    /** Number of services the medical offers. */
    public int serviceCount;
    /** Number of times the medical has served. */
    public int serviceTimes;
    /** Share of good ratings, in per cent. */
    public int goodRate;
    public float rating;
}
