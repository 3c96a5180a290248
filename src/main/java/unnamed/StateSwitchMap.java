/*
 * Maps each DeviceState constant's ordinal to a fixed case number from 1 to 5 for switches over
 * the enum; ordinals left unset read as 0.
 */
package unnamed;

public abstract class StateSwitchMap {
    public static final int[] $SwitchMap$unnamed$DeviceState;

    static {
        int[] states = new int[DeviceState.values().length];
        // Each assignment is guarded separately, so a constant missing from DeviceState at runtime
        // leaves only its own slot at 0 instead of failing class initialisation.
        try {
            states[DeviceState.CLOSED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[DeviceState.OPENING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[DeviceState.OPEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[DeviceState.CLOSING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[DeviceState.PENDING_OPEN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$DeviceState = states;
    }
}
