/*
 * The time base of the frames an encoder is fed: uptime or realtime clock.
 */
package unnamed;

public enum Timebase {
    UPTIME,
    REALTIME
}
