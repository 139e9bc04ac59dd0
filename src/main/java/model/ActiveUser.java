/*
 * Holds one logged-in hotspot user as strings, with sessionTimeLeft kept as the router's text.
 */
package model;

/**
 * One row of /ip/hotspot/active.
 */
public class ActiveUser {
    public String id;
    public String user;
    public String macAddress;
    public String address;
    public String sessionTimeLeft;
}
