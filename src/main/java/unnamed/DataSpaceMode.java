/*
 * The colour space an encoder writes. DEFAULT leaves colour standard, transfer and range to the
 * encoder; FALLBACK names BT.709 SDR limited range, for encoders that mishandle the default; HLG
 * is BT.2020 HLG limited range, for 10-bit video.
 */
package unnamed;

public enum DataSpaceMode {
    DEFAULT,
    FALLBACK,
    HLG
}
