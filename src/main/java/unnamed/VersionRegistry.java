/*
 * Library versions by component name, read once each from the class path resource
 * "/<component>.properties" (key "version"); "UNKNOWN" when there is none.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class VersionRegistry {
    public static final VersionRegistry INSTANCE = new VersionRegistry();
    private final Map<String, String> versions = new HashMap<>();

    public synchronized String versionOf(String component) {
        String version = versions.get(component);
        if (version == null) {
            version = "UNKNOWN";
            try (InputStream in = VersionRegistry.class.getResourceAsStream("/" + component + ".properties")) {
                if (in != null) {
                    Properties properties = new Properties();
                    properties.load(in);
                    version = properties.getProperty("version", version);
                }
            } catch (IOException e) {
                // an unreadable file counts as none
            }
            versions.put(component, version);
        }
        return version;
    }
}
