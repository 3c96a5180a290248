/*
 * Copies a value and a flag out of a ValueHolderSpec.
 */
package unnamed;

public final class ValueHolder {
    public final HeldValue value;
    public final Boolean flag;

    public ValueHolder(ValueHolderSpec spec) {
        this.value = spec.value;
        this.flag = spec.flag;
    }
}
