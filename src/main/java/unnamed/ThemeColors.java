/*
 * Resolves theme color attributes to plain colors or color state lists and derives a color for the
 * disabled state. withDisabledAlpha prefers the disabled entry of a stateful color state list.
 * Only when there is none does it scale the plain color's alpha by the theme's disabledAlpha.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public abstract class ThemeColors {

  /**
   * One TypedValue per thread, created on first use and then reused.
   */
  public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

  /**
   * The negated attribute matches states in which enabled is absent.
   */
  public static final int[] stateDisabled = {-android.R.attr.state_enabled};

  public static final int[] stateFocused = {android.R.attr.state_focused};
  public static final int[] statePressed = {android.R.attr.state_pressed};
  public static final int[] stateChecked = {android.R.attr.state_checked};
  public static final int[] stateEmpty = new int[0];

  /**
   * Scratch array for a single-attribute {@code obtainStyledAttributes} call. Avoids a fresh
   * {@code int[1]} allocation on every theme-color resolution. Not thread-safe.
   */
  public static final int[] singleAttrBuffer = new int[1];

  /** Returns the theme color of {@code attr} as it looks in the disabled state. */
  public static int withDisabledAlpha(Context context, int attr) {
    var csl = resolveColorStateList(context, attr);
    if (csl != null && csl.isStateful()) {
      return csl.getColorForState(stateDisabled, csl.getDefaultColor());
    }
    var cache = typedValueCache;
    var tv = cache.get();
    if (tv == null) {
      tv = new TypedValue();
      cache.set(tv);
    }
    context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
    var disabledAlpha = tv.getFloat();
    var color = resolveColor(context, attr);

    // For example, alpha 255 with disabledAlpha 0.5 gives round(127.5) = 128, so 0xFF112233
    // becomes 0x80112233 with its RGB bits kept.
    int alpha = Math.round(Color.alpha(color) * disabledAlpha);
    // A result outside 0–255 comes only from a disabledAlpha below 0 or above 1.
    if (alpha >= 0 && alpha <= 255) {
      return (color & 0x00FFFFFF) | (alpha << 24);
    }
    Errors.illegalArgument("alpha must be between 0 and 255.");
    return 0;
  }

  public static int resolveColor(Context context, int attr) {
    var buf = singleAttrBuffer;
    buf[0] = attr;
    TypedArray ta = context.obtainStyledAttributes(null, buf);
    try {
      // An unset attribute resolves to transparent.
      return ta.getColor(0, Color.TRANSPARENT);
    } finally {
      ta.recycle();
    }
  }

  public static ColorStateList resolveColorStateList(Context context, int attr) {
    var buf = singleAttrBuffer;
    buf[0] = attr;
    TypedArray ta = context.obtainStyledAttributes(null, buf);
    try {
      if (ta.hasValue(0)) {
        // A referenced resource is loaded through ColorStateListLoader first. An inline color has
        // resource id 0 and falls through to the TypedArray's own conversion.
        int resId = ta.getResourceId(0, 0);
        if (resId != 0) {
          var csl = ColorStateListLoader.load(context, resId);
          if (csl != null) {
            return csl;
          }
        }
      }
      return ta.getColorStateList(0);
    } finally {
      ta.recycle();
    }
  }
}
