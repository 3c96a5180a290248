/*
 * A client of one Play services API, as API calls receive it.
 */
package unnamed;

public interface ApiClient {
}
