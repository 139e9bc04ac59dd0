/*
 * A plain record of one router login, which DevicePreferences saves as JSON and the comparator
 * orders by sortKey.
 */
package model;

/**
 * One saved router connection.
 */
public class MikrotikDevice {
    public String id;
    public String name;
    /** host, or host:port */
    public String address;
    public String username;
    public String password;
    /** Set when the device is saved, so the last saved has the largest key. */
    public Long sortKey;
}
