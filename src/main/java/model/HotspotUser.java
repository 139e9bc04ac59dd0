/*
 * Holds one hotspot user as strings, with limitUptime kept as the router's text.
 */
package model;

/**
 * One row of /ip/hotspot/user.
 */
public class HotspotUser {
    public String id;
    public String name;
    public String comment;
    public String profile;
    public String limitUptime;
}
