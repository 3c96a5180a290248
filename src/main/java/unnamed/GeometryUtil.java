/*
 * Small helpers for points and text: concat joins strings, and mixTowards and blend move a base
 * value by the difference of two values scaled by a factor.
 */
package unnamed;

import java.util.List;

public abstract class GeometryUtil {
    public static String concat(String... parts) {
        return FormatUtils.buildString(new StringBuilder(), (Object[]) parts);
    }

    // Returns base + (target - from) * factor; with base == from this is a linear mix.
    public static float mixTowards(float target, float from, float factor, float base) {
        return base + (target - from) * factor;
    }

    // Same rule as mixTowards: base + (next - previous) * factor.
    public static float blend(float next, float previous, float factor, float base) {
        return mixTowards(next, previous, factor, base);
    }

    /** Adds config, then a config of the given format, size and use case, to combination. */
    public static void appendConfigs(StreamCombination combination, StreamConfig config, StreamFormat format, StreamSize size, StreamUseCaseSetting useCase) {
        combination.addConfig(config);
        combination.addConfig(StreamConfig.of(format, size, useCase));
    }

    /** Adds combination to list and starts the next one. */
    public static StreamCombination commitAndStartNew(List<StreamCombination> list, StreamCombination combination) {
        list.add(combination);
        return new StreamCombination();
    }
}
