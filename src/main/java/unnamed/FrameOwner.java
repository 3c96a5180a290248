/*
 * Owner that every FrameHolder is tied to.
 */
package unnamed;

public final class FrameOwner {
}
