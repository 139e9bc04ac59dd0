/*
 * Holds one shared static int that starts at zero.
 */
package defaults;

/**
 * Read by the settings screen, which does not use the value.
 */
public class SettingsDefaults {
    public static int value;
}
