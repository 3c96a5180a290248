/*
 * Holds image adjustment settings and precomputes 256-entry lookup tables from them in the
 * constructor. These are a byte tone curve combining gamma, gain, contrast and offset, and a
 * saturation table centered on 128. When colorMapStrength is positive, it also builds the colour
 * map's U and V tables, indexed by luma, from ToneMath.mapLevel. Every field is final, so the
 * tables never change after construction.
 */
package unnamed;

public final class ToneCurve{

    public final float gamma;
    public final float gain;
    public final float offset;
    public final float contrast;
    public final float saturation;
    public final int uOffset;
    public final int vOffset;
    public final float smoothing;
    public final boolean redAccent;
    public final float glow;

    public final int shadowColor;
    public final int highlightColor;
    public final float colorMapStrength;
    public final float vignette;

    public final byte[] curveBytes;
    public final int[] saturationTable, colorMapV, colorMapU;

    public ToneCurve(
            float gamma,
            float gain,
            float offset,
            float contrast,
            float saturation,
            int uOffset,
            int vOffset,
            float smoothing,
            int shadowColor,
            int highlightColor,
            float colorMapStrength,
            float vignette,
            int mask) {
        // mask'teki her bit ilgili parametre icin varsayilan degeri secer
        this.gamma = (mask & 1) != 0 ? 1.0F : gamma;
        this.gain = (mask & 2) != 0 ? 1.0F : gain;
        this.offset = (mask & 4) != 0 ? 0.0F : offset;
        this.contrast = (mask & 8) != 0 ? 1.0F : contrast;
        this.saturation = (mask & 16) != 0 ? 1.0F : saturation;
        this.uOffset = (mask & 32) != 0 ? 0 : uOffset;
        this.vOffset = (mask & 64) != 0 ? 0 : vOffset;
        this.smoothing = (mask & 128) != 0 ? 0.0F : smoothing;
        // This bit works the other way from the rest: setting bit 256 turns the red accent off.
        this.redAccent = (mask & 256) == 0;
        // glow takes no argument; it is 0.45 unless bit 512 is set.
        this.glow = (mask & 512) != 0 ? 0.0F : 0.45F;
        this.shadowColor = (mask & 1024) != 0 ? 0 : shadowColor;
        this.highlightColor = (mask & 2048) != 0 ? 0 : highlightColor;
        this.colorMapStrength = (mask & 4096) != 0 ? 0.0F : colorMapStrength;
        this.vignette = (mask & 8192) != 0 ? 0.0F : vignette;
        // The colour map tables exist only when colorMapStrength is positive; otherwise they
        // stay null and readers must check for that.
        this.colorMapU = this.colorMapStrength > 0 ? new int[256] : null;
        int i;
        int[] table
                = colorMapU;
        if (table != null) {
            i = 0;

            for(int length = table.length; i < length; ++i) {
                // true selects the U form of mapLevel; the V loop below passes false with the same
                // colours.
                table[i] = ToneMath.mapLevel(
                        this.shadowColor,
                        this.highlightColor,
                        i,
                        true);
            }
        }

        this.colorMapV = this.colorMapStrength > 0 ? new int[256] : null;
        table = this.colorMapV;
        int count;
        if (table != null) {
            i = 0;

            for(count = table.length; i < count; ++i) {
                table[i] = ToneMath.mapLevel(this.shadowColor, this.highlightColor, i, false);
            }
        }

        byte[] bytes = new byte[256];
        int j = 0;

        // For each input j: normalize to 0..1, raise to gamma, multiply by gain, stretch by
        // contrast around 0.5, scale to 255, add offset, then clamp and truncate. With gamma 1,
        // gain 1, contrast 2 and offset 0, j=192 gives about 256.5, which clamps to 255.
        for(count = 256; j < count; ++j) {
            double value = (double)j / 255.0;
            value = Math.pow(value, (double)this.gamma);
            value = value * (double)this.gain;
            value = ((value - 0.5) * (double)this.contrast + 0.5) * 255.0;
            value += (double)this.offset;
            if (value < 0.0) {
                i = 0;
            } else if (value > 255.0) {
                i = 255;
            } else {
                i = (int)value;
            }

            // Stored as signed bytes, so entries above 127 read back negative unless masked with
            // 0xFF.
            bytes[j] = (byte)i;
        }

        this.curveBytes = bytes;
        this.saturationTable = new int[256];
        j = 0;

        for(i = 256; j < i; ++j) {
            // Scales the distance from 128 by saturation and clamps to 0..255. With saturation
            // 0.5, j=0 gives 64 and j=255 gives 191.
            this.saturationTable[j] = MathUtils.clampInt((int)((j - 128) * this.saturation + 128.0F), 0, 255);
        }

    }

}
