/*
 * When a shared flow starts and stops collecting; a policy is told apart by its name.
 */
package unnamed;

public interface SharingPolicy {
}
