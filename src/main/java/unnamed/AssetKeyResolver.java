/*
 * Turns an asset name as the Dart side knows it into the key of that asset among the app's
 * packaged assets, which live under flutter_assets.
 */
package unnamed;

import java.io.File;

public final class AssetKeyResolver {
    public final String lookupKey(String asset) {
        return "flutter_assets" + File.separator + asset;
    }
}
