/*
 * The camera library's backported-fix check, built by CapabilityFactory (kind 4) once the
 * backported-fix quirks are loaded; the project calls none of its members.
 */
package unnamed;

public final class BackportedFixChecker {
}
