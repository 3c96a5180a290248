/*
 * Media source contract whose defaults route control() to getControl() and info() to getInfo();
 * implementers supply those plus addItems, removeItems and release, while other hooks default to
 * no-ops, inactive and ready.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public interface MediaSource extends ControlSource, InfoSource {

    @Override
    default SourceControl control() {
        return getControl();
    }

    @Override
    default SourceInfo info() {
        return getInfo();
    }

    /**
     * Empty when the info from info() reports an itemCount() of zero.
     */
    default boolean isEmpty() {
        return info().itemCount() == 0;
    }

    default SourcePolicy getPolicy() {
        return SourcePolicies.DEFAULT;
    }

    default void setPolicy(SourcePolicy policy) {}

    default void setEnabled(boolean enabled) {}

    default boolean isActive() {
        return false;
    }

    default void reset() {}

    default boolean isReady() {
        return true;
    }

    default void setPaused(boolean paused) {}

    SourceControl getControl();

    void addItems(Collection items);

    void removeItems(ArrayList items);

    SourceInfo getInfo();

    ReleaseResult release();

}
