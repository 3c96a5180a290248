/*
 * The lifecycle of one owner: it keeps its observers and passes each event its owner goes through
 * to all of them, in the order they were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LifecycleHandle {
    public final LifecycleSource owner;
    private final List<StateObserver> observers = new ArrayList<>();

    public LifecycleHandle(LifecycleSource owner) {
        this.owner = owner;
    }

    public void addObserver(StateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(StateObserver observer) {
        observers.remove(observer);
    }

    public void handleEvent(LifecycleEvent event) {
        for (StateObserver observer : new ArrayList<>(observers)) {
            observer.onStateChanged(owner, event);
        }
    }
}
