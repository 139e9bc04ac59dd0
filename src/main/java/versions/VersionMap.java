package versions;

import java.util.Map;

/**
 * Vendo firmware version to its folder under assets/html-versions/. Both versions use the same
 * pages.
 */
public class VersionMap {
    public static final Map<String, String> htmlVersions = Map.of(
            "v1", "v1",
            "v2", "v1");
}
