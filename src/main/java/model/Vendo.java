/*
 * A plain record of one vendo, which VendoStorage saves as JSON except for the online flag.
 */
package model;

/**
 * One saved vendo, kept under the router whose id is parentId.
 */
public class Vendo {
    public String id;
    public String name;
    public String ip;
    public String token;
    public String firmware;
    public String parentId;
    /** Set by the last ping; not saved. */
    public boolean online;
}
