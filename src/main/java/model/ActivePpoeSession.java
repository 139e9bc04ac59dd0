/*
 * Holds one active PPPoE session as plain strings, with uptime kept as the router's text.
 */
package model;

/**
 * One row of /ppp/active.
 */
public class ActivePpoeSession {
    public String id;
    public String name;
    public String callerId;
    public String address;
    public String uptime;
}
