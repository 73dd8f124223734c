/*
 * Plain data holder for one place, read and written through public fields.
 */
package entity;

/**
 * A stored place of the receive settings: type 1 home, 2 work.
 */
public class ReceiveLocation {

    public int type;

    public String name;

    public String address;

    public double lat;

    public double lng;
}
