/*
 * Iterates over exactly one value; SENTINEL marks it as consumed, so even a null value is returned
 * once before hasNext turns false.
 */
package unnamed;

public final class SingleUseIterator extends UnmodifiableIterator {
    public static final Object SENTINEL = new Object();
    public Object value;

    public SingleUseIterator(Object obj) {
        super(6);
        this.value = obj;
    }

    @Override
    public final boolean hasNext() {
        return this.value != SENTINEL;
    }

    @Override
    public final Object next() {
        Object obj = this.value;
        if (obj != SENTINEL) {
            this.value = SENTINEL;
            return obj;
        }
        Errors.noSuchElement();
        return null;
    }
}
