/*
 * Empty serializable base shared by HospitalInfo and MedicalItem.
 */
package model;

import java.io.Serializable;

/**
 * Base of what a map marker carries: a hospital or a nearby medical.
 */
public class MarkerData implements Serializable {

    private static final long serialVersionUID = 1L;
}
