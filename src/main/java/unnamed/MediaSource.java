/*
 * Media source contract whose defaults route a() to getControl() and b() to getInfo();
 * implementers supply those plus addItems, removeItems and release, while other hooks default to
 * no-ops, inactive and ready.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public interface MediaSource extends aq, yh3 {

    @Override
    default nr a() {
        return getControl();
    }

    @Override
    default zs b() {
        return getInfo();
    }

    /**
     * Empty when the info from b() reports E() of zero.
     */
    default boolean isEmpty() {
        return b().E() == 0;
    }

    default dr getPolicy() {
        return gr.a;
    }

    default void setPolicy(dr policy) {}

    default void setEnabled(boolean enabled) {}

    default boolean isActive() {
        return false;
    }

    default void reset() {}

    default boolean isReady() {
        return true;
    }

    default void setPaused(boolean paused) {}

    nr getControl();

    void addItems(Collection items);

    void removeItems(ArrayList items);

    zs getInfo();

    mr1 release();

}
