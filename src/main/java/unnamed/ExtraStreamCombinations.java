/*
 * Stream combinations a device supports beyond the guaranteed ones: for a first and a second size,
 * a private stream at the first size with a private or a YUV stream at the second.
 */
package unnamed;

import java.util.List;

public final class ExtraStreamCombinations {
    public static final Quirks quirks = QuirkLookup.quirks;

    public static List<StreamCombination> combinationsFor(StreamSize first, StreamSize second) {
        StreamCombination privPriv = new StreamCombination();
        privPriv.addConfig(StreamConfig.of(StreamFormat.PRIV, first, StreamDefaults.DEFAULT_MODE));
        privPriv.addConfig(StreamConfig.of(StreamFormat.PRIV, second, StreamDefaults.DEFAULT_MODE));
        StreamCombination privYuv = new StreamCombination();
        privYuv.addConfig(StreamConfig.of(StreamFormat.PRIV, first, StreamDefaults.DEFAULT_MODE));
        privYuv.addConfig(StreamConfig.of(StreamFormat.YUV, second, StreamDefaults.DEFAULT_MODE));
        return ListFactory.of(privPriv, privYuv);
    }
}
