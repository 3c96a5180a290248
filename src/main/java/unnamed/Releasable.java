/*
 * Something that can give back what it holds.
 */
package unnamed;

public interface Releasable {
    void release();
}
