/*
 * One state object that CapabilityFactory (kind 5) builds for the callers that share it; the
 * project reads none of its members.
 */
package unnamed;

public final class SharedState {
}
