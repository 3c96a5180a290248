/*
 * Shared empty defaults.
 */
package unnamed;

import java.util.List;

/**
 * EMPTY aliases EmptyListSingleton's read-only list, so any add throws
 * UnsupportedOperationException.
 */
public abstract class Defaults {
    public static final List EMPTY = EmptyListSingleton.INSTANCE;
}
