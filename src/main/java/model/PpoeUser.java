/*
 * Holds one PPPoE secret as strings, with lastLoggedOut kept as the router's text.
 */
package model;

/**
 * One row of /ppp/secret.
 */
public class PpoeUser {
    public String id;
    public String name;
    public String service;
    public String profile;
    public String comment;
    public String lastLoggedOut;
}
