/*
 * The uid given to a placeholder period, compared by reference.
 */
package unnamed;

public class PlaceholderUid {
    public static final Object UID = new Object();
}
