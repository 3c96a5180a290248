/*
 * How a player seeks to positions; DEFAULT is the one a builder starts with.
 */
package unnamed;

public final class PositionOptions {
    public static final PositionOptions DEFAULT = new PositionOptions();
}
