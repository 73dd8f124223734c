/*
 * Singleton that asks every enabled provider for updates and, at the first location from any of
 * them, stops all updates and answers every waiting callback at once. Callbacks added while a
 * request is pending share that location, and stop drops them without an answer.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import util.Logger;

import com.beldetro.mobileclient.EpzApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * One fix from the framework's LocationManager for whoever asked; the updates stop after it.
 */
public class LocationHelper implements LocationListener {

    private static final String TAG = LocationHelper.class.getSimpleName();
    private static final LocationHelper instance = new LocationHelper();

    private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

    public static LocationHelper getInstance() {
        return instance;
    }

    public void requestLocation(LocationCallback callback) {
        callbacks.add(callback);
        LocationManager manager = manager();
        try {
            // When no provider is enabled, nothing is registered and the callback waits until
            // stop.
            for (String provider : manager.getProviders(true)) {
                // Zero time and distance ask for locations as soon as possible, and updates arrive
                // on the main looper.
                manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission the exception is logged and the callback keeps waiting.
            Logger.e(TAG, Log.getStackTraceString(e));
        }
    }

    public void stop() {
        manager().removeUpdates(this);
        callbacks.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationInfo info = new LocationInfo();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        // The list is copied before stop clears it, so a callback can call requestLocation again
        // for a new location.
        List<LocationCallback> waiting = new ArrayList<LocationCallback>(callbacks);
        stop();
        for (LocationCallback callback : waiting) {
            callback.onLocationChanged(info);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private LocationManager manager() {
        // The application context is used, so the helper holds no reference to an activity.
        return (LocationManager) EpzApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    }
}
