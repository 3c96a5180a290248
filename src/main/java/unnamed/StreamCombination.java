/*
 * Camera output streams that a device can run at the same time, in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StreamCombination {
    public final List<StreamConfig> configs = new ArrayList<>();

    public void addConfig(StreamConfig config) {
        configs.add(config);
    }
}
