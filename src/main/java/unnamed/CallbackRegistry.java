/*
 * Holds the callbacks that a dispatcher such as CameraStateDispatcher hands each event to, in the
 * order they were added.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackRegistry {
    public final List<Object> callbacks = new CopyOnWriteArrayList<>();
}
