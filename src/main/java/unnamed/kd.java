/*
 * The sign-in API's descriptor.
 */
package unnamed;

public final class kd {
    public static final Object a = new Object();
}
