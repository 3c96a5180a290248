/*
 * The result of a Play services API call.
 */
package unnamed;

public interface sp2 {
}
