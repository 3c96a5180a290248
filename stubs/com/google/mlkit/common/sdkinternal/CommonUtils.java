/*
 * Stand-in for ML Kit (Google services, not rebuilt): locale helpers.
 */
package com.google.mlkit.common.sdkinternal;

import java.util.Locale;

public final class CommonUtils {
    public static String languageTagFromLocale(Locale locale) {
        return locale.toLanguageTag();
    }
}
