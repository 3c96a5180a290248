/*
 * A player component with default settings, which a builder's default suppliers and functions
 * make.
 */
package unnamed;

public final class DefaultComponent {
}
