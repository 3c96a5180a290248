/*
 * Hands out the memory that a media period buffers its samples in.
 */
package unnamed;

public class BufferAllocator {
}
