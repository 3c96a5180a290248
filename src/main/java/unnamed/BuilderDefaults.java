/*
 * Default values of a player builder.
 */
package unnamed;

public final class BuilderDefaults {
    public static final int DEFAULT_LIMIT = 3000;
}
