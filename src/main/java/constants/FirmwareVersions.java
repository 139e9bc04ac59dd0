/*
 * Holds the single firmware choice, v1, as a shared constant array.
 */
package constants;

/**
 * Vendo firmware versions offered by the vendo form; each has a page folder in
 * versions.VersionMap.
 */
public class FirmwareVersions {
    public static final String[] VERSIONS = {"v1"};
}
