/*
 * Priority of an encoded string chunk.
 */
package unnamed;

public enum Priority {
    DEFAULT
}
