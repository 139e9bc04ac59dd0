/*
 * Keeps session-wide state in static fields, so every screen sees the same connection, router,
 * vendo and ping counts until they are overwritten. Nothing in this class resets them.
 */
package config;

import me.legrange.mikrotik.ApiConnection;
import model.Vendo;
import model.MikrotikDevice;

/**
 * State shared by the screens of one session.
 */
public class AppConfig {

    /** The router connection, set once a login succeeds. */
    public static ApiConnection apiClient;

    /** The connected router; its id prefixes the per-router settings files. */
    public static MikrotikDevice currentDevice;

    /** The vendo opened in the web admin. */
    public static Vendo session;

    /** How many vendos the last ping covered, and how many of them answered. */
    public static int hostCount;
    public static int onlineHostCount;
}
