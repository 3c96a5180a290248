/*
 * Where a model comes from.
 */
package unnamed;

public enum ModelOrigin {
    CLOUD
}
