/*
 * Kind of model a download event reports.
 */
package unnamed;

public enum ModelKind {
    TYPE_UNKNOWN,
    BASE_TRANSLATE,
    CUSTOM,
    BASE_DIGITAL_INK
}
