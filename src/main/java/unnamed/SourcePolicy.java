/*
 * A policy that a media source follows.
 */
package unnamed;

public interface SourcePolicy {
}
