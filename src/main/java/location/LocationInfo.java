/*
 * Holds one place; PoiSearchHelper's history stores every field except fallbackAddress, so a
 * cached place comes back without it.
 */
package location;

import java.io.Serializable;

/**
 * A place: its name, address, city code and coordinates.
 */
public class LocationInfo implements Serializable {

    public String name;

    public String address;

    /** Shown when address is empty. */
    public String fallbackAddress;

    public String cityCode;

    public double latitude;

    public double longitude;
}
