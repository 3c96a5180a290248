/*
 * Mutable value and flag that a ValueHolder copies.
 */
package unnamed;

public final class ValueHolderSpec {
    public HeldValue value;
    public Boolean flag;
}
