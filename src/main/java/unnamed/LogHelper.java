/*
 * Marker object that LenientFormat keeps for its logging; it holds no state.
 */
package unnamed;

public final class LogHelper {
}
