/*
 * Split toning for colour presets. mapLevel mixes a shadow colour and a highlight colour by a
 * luma level (0 gives the shadow colour, 255 the highlight colour) and returns the chroma of the
 * mix as a limited-range BT.601 plane value: U when the flag is set, V otherwise. An instance
 * holds nothing (the kind its creator gives is not kept) and serves as a lock object.
 */
package unnamed;

public final class ToneMath {
    public ToneMath(int kind) {
    }

    public static int mapLevel(int shadowColor, int highlightColor, int level, boolean uPlane) {
        float t = level / 255f;
        int r = (int) (((shadowColor >> 16) & 255) * (1f - t) + ((highlightColor >> 16) & 255) * t);
        int g = (int) (((shadowColor >> 8) & 255) * (1f - t) + ((highlightColor >> 8) & 255) * t);
        int b = (int) ((shadowColor & 255) * (1f - t) + (highlightColor & 255) * t);
        int value = uPlane
                ? ((b * 112 - r * 38 - g * 74 + 128) >> 8) + 128
                : ((r * 112 - g * 94 - b * 18 + 128) >> 8) + 128;
        return MathUtils.clampInt(value, 0, 255);
    }
}
