/*
 * Builds a media item's load error policy; it holds no settings of its own yet.
 */
package unnamed;

public final class LoadErrorPolicyBuilder {
}
