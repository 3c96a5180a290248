/*
 * Role of an object that takes values handed to it.
 */
package unnamed;

public interface ValueSink {
}
