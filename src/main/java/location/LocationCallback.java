/*
 * Single-method callback that receives latitude and longitude as a LocationInfo.
 */
package location;

/**
 * Receives the fix that LocationHelper.requestLocation asked for.
 */
public interface LocationCallback {

    void onLocationChanged(LocationInfo locationInfo);
}
