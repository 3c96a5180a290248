/*
 * The identity credential service of Play services.
 */
package unnamed;

public interface IdentityService {
}
