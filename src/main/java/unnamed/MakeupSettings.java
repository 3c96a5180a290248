/*
 * One immutable set of makeup settings. A colour left null turns its effect off; amounts are
 * 0..1. The has* checks say whether a colour effect would draw: a colour and a positive amount.
 */
package unnamed;

/**
 * Every field is public and final and is set only by the constructor, so a settings object never
 * changes once built; different makeup means building a new one. MakeupStage reads these values.
 * It uses the has* checks to choose which regions to draw and the amounts to scale each region's
 * opacity. Effects that have no has* check are switched off only through their amount.
 */
public final class MakeupSettings {
    public final Integer lipColor;
    public final float lipAmount;
    public final String lipFinish;
    public final float lipGradient;
    public final Integer blushColor;
    public final float blushAmount;
    public final boolean blushUpward;
    public final Integer shadowColor;
    public final float shadowAmount;
    public final Integer shadow2Color;
    public final float cornerAmount;
    public final float linerAmount;
    public final Integer browColor;
    public final float browAmount;
    public final float browThick;
    public final float lashAmount;
    public final float lashDensity;
    public final float contourAmount;
    /**
     * contourColor, highlightColor and sparkleColor are primitive ints, so unlike the Integer
     * colours they can never be null; only their amounts can turn those effects off.
     */
    public final int contourColor;
    public final float highlightAmount;
    public final int highlightColor;
    public final float sparkleAmount;
    public final int sparkleColor;
    public final float catchlightAmount;
    public final Integer lensColor;
    public final float lensAmount;
    public final float underEyeAmount;

    /**
     * Values are stored exactly as passed, with no clamping and no null checks, so an amount
     * outside 0..1 is kept as given.
     */
    public MakeupSettings(Integer lipColor, float lipAmount, String lipFinish, float lipGradient,
            Integer blushColor, float blushAmount, boolean blushUpward,
            Integer shadowColor, float shadowAmount, Integer shadow2Color, float cornerAmount, float linerAmount,
            Integer browColor, float browAmount, float browThick, float lashAmount, float lashDensity,
            float contourAmount, int contourColor, float highlightAmount, int highlightColor,
            float sparkleAmount, int sparkleColor, float catchlightAmount,
            Integer lensColor, float lensAmount, float underEyeAmount) {
        this.lipColor = lipColor;
        this.lipAmount = lipAmount;
        this.lipFinish = lipFinish;
        this.lipGradient = lipGradient;
        this.blushColor = blushColor;
        this.blushAmount = blushAmount;
        this.blushUpward = blushUpward;
        this.shadowColor = shadowColor;
        this.shadowAmount = shadowAmount;
        this.shadow2Color = shadow2Color;
        this.cornerAmount = cornerAmount;
        this.linerAmount = linerAmount;
        this.browColor = browColor;
        this.browAmount = browAmount;
        this.browThick = browThick;
        this.lashAmount = lashAmount;
        this.lashDensity = lashDensity;
        this.contourAmount = contourAmount;
        this.contourColor = contourColor;
        this.highlightAmount = highlightAmount;
        this.highlightColor = highlightColor;
        this.sparkleAmount = sparkleAmount;
        this.sparkleColor = sparkleColor;
        this.catchlightAmount = catchlightAmount;
        this.lensColor = lensColor;
        this.lensAmount = lensAmount;
        this.underEyeAmount = underEyeAmount;
    }

    public boolean hasLip() {
        // Both conditions must hold: a colour with amount 0 or a negative amount gives false, and
        // so does a null colour with amount 1.
        return lipColor != null && lipAmount > 0f;
    }

    public boolean hasBlush() {
        return blushColor != null && blushAmount > 0f;
    }

    public boolean hasShadow() {
        return shadowColor != null && shadowAmount > 0f;
    }

    public boolean hasBrow() {
        return browColor != null && browAmount > 0f;
    }

    public boolean hasLens() {
        return lensColor != null && lensAmount > 0f;
    }
}
