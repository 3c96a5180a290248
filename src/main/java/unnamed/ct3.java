/*
 * uu3 under the name ParcelWriter uses.
 */
package unnamed;

public final class ct3 extends uu3 {
}
