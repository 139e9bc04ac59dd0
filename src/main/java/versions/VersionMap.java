/*
 * Fixed one-entry lookup; Map.of makes it immutable, so put throws.
 */
package versions;

import java.util.Map;

/**
 * Vendo firmware version to its folder under assets/html-versions/.
 */
public class VersionMap {
    public static final Map<String, String> htmlVersions = Map.of("v1", "v1");
}
