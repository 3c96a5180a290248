/*
 * Builds lookup tables that turn the ordinals of three WebRTC audio enums into fixed case numbers
 * starting at 1. Switches over the numbers then stay correct if the enum order changes. Each entry
 * is set in its own try block: a constant missing at runtime throws NoSuchFieldError, which is
 * caught and leaves that slot at 0. Ordinals that are not listed also stay 0, and 0 matches no
 * case.
 */
package unnamed;

import org.webrtc.audio.AudioProcessingImplementation;
import org.webrtc.audio.AudioProcessingMode;
import org.webrtc.audio.AudioProcessingOptionsResult;

public abstract class AudioProcessingSwitchMaps {
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingMode;
    public static final int[] $SwitchMap$org$webrtc$audio$AudioProcessingImplementation;

    static {
        // The array is sized by values().length, so every ordinal of the runtime enum is a valid
        // index.
        int[] codes = new int[AudioProcessingOptionsResult.Code.values().length];
        try {
            codes[AudioProcessingOptionsResult.Code.APPLIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AudioProcessingOptionsResult.Code.STORED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AudioProcessingOptionsResult.Code.REJECTED_REMOTE_TRACK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AudioProcessingOptionsResult.Code.REJECTED_INVALID_COMBINATION.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AudioProcessingOptionsResult.Code.REJECTED_PLATFORM_UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            codes[AudioProcessingOptionsResult.Code.APPLY_FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingOptionsResult$Code = codes;
        // Each mode maps to a case number from 1 to 3.
        int[] modes = new int[AudioProcessingMode.values().length];
        try {
            modes[AudioProcessingMode.PLATFORM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modes[AudioProcessingMode.SOFTWARE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modes[AudioProcessingMode.AUTOMATIC.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingMode = modes;
        // Each implementation maps to a case number from 1 to 5.
        int[] implementations = new int[AudioProcessingImplementation.values().length];
        try {
            implementations[AudioProcessingImplementation.UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            implementations[AudioProcessingImplementation.DISABLED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            implementations[AudioProcessingImplementation.SOFTWARE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            implementations[AudioProcessingImplementation.PLATFORM.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            implementations[AudioProcessingImplementation.SOFTWARE_AND_PLATFORM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$org$webrtc$audio$AudioProcessingImplementation = implementations;
    }
}
