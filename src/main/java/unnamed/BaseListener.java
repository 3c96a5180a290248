/*
 * Base type of the callback listeners that are handed to other components.
 */
package unnamed;

public interface BaseListener {
}
