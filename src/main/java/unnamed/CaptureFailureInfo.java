/*
 * What a failed camera capture tells: why it failed, whether the image was still captured, and
 * the underlying platform objects by their type key.
 */
package unnamed;

public interface CaptureFailureInfo {
    int getReason();

    boolean wasImageCaptured();

    Object get(TypeKey key);
}
