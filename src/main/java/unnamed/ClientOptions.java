/*
 * Options an API client is made with.
 */
package unnamed;

public interface ClientOptions {
}
