/*
 * Stand-in for ML Kit (Google services, not rebuilt): the types of model it serves.
 */
package com.google.mlkit.common.sdkinternal;

public enum ModelType {
    UNKNOWN,
    BASE,
    TRANSLATE,
    OTHER,
    CUSTOM,
    DIGITAL_INK
}
