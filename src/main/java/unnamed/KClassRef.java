/*
 * Refers to a class, holding its Java class.
 */
package unnamed;

public final class KClassRef {
    public final Class javaClass;

    public KClassRef(Class javaClass) {
        this.javaClass = javaClass;
    }
}
