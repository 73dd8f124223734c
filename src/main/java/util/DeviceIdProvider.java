/*
 * Gives one UUID per installation. The first get builds the instance, which reads the id from
 * preferences or creates and stores a random one. Later calls return that same instance.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One id for this installation, made once and kept in the app's preferences.
 */
public class DeviceIdProvider {

    private static DeviceIdProvider instance;

    private final UUID id;

    private DeviceIdProvider(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String stored = prefs.getString("device_id", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            // apply writes in the background, and the id is used from memory right away either
            // way.
            prefs.edit().putString("device_id", stored).apply();
        }
        id = UUID.fromString(stored);
    }

    /**
     * Synchronized, so two first calls at once cannot build two instances with two different ids.
     */
    public static synchronized DeviceIdProvider get(Context context) {
        if (instance == null) {
            instance = new DeviceIdProvider(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getId() {
        return id;
    }
}
