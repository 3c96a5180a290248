/*
 * Image half of a ResultPair.
 */
package unnamed;

public final class ResultImage {
}
