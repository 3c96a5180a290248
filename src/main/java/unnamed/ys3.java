/*
 * The API client a pending result is made through. Connecting to Play services is not rebuilt.
 */
package unnamed;

public class ys3 {
}
