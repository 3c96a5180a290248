/*
 * The states a camera device goes through from being asked to open until it is closed.
 */
package unnamed;

public enum DeviceState {
    PENDING_OPEN,
    OPENING,
    OPEN,
    CLOSING,
    CLOSED
}
