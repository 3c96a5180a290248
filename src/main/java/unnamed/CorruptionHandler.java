/*
 * Replaces a store's contents when reading them fails as corrupt.
 */
package unnamed;

public interface CorruptionHandler {
}
