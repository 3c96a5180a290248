/*
 * Time unit conversion of the player.
 */
package unnamed;

public final class PlatformUtil {
    public static long toMicros(long millis) {
        return millis * 1000L;
    }
}
