/*
 * Loads a color state list resource in the context's theme; a missing resource gives null.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

public abstract class ColorStateListLoader {
    public static ColorStateList load(Context context, int resId) {
        try {
            return context.getResources().getColorStateList(resId, context.getTheme());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
