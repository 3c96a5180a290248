/*
 * Image half of a ResultPair.
 */
package unnamed;

public final class x31 {
}
