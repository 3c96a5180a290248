/*
 * Landmark index lists of the 478-point face mesh (468 mesh points, then five per iris) that the
 * GPU face code draws, tracks and measures with. Rings run around their feature in order, so they
 * can be drawn as a fan or a loop.
 */
package unnamed;

public final class FaceIndices {
    public static final int[] FACE_OVAL = {10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365,
            379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109};
    public static final int[] OUTLINE = FACE_OVAL;
    public static final int[] BBOX_IDX = FACE_OVAL;
    /** Eye corners, nose bridge and nose tip: points that move with the head but not the mouth. */
    public static final int[] ANCHORS = {33, 133, 362, 263, 168, 1};
    public static final int[] RIGHT_EYE = {33, 7, 163, 144, 145, 153, 154, 155, 133, 173, 157, 158, 159, 160,
            161, 246};
    public static final int[] LEFT_EYE = {263, 249, 390, 373, 374, 380, 381, 382, 362, 398, 384, 385, 386, 387,
            388, 466};
    public static final int[] RIGHT_BROW = {46, 53, 52, 65, 55, 107, 66, 105, 63, 70};
    public static final int[] LEFT_BROW = {276, 283, 282, 295, 285, 336, 296, 334, 293, 300};
    public static final int[] LIPS = {61, 146, 91, 181, 84, 17, 314, 405, 321, 375, 291, 409, 270, 269, 267, 0,
            37, 39, 40, 185};
    public static final int[] INNER_MOUTH = {78, 95, 88, 178, 87, 14, 317, 402, 318, 324, 308, 415, 310, 311,
            312, 13, 82, 81, 80, 191};
    /** Lower lids from the outer to the inner corner. */
    public static final int[] RIGHT_UNDER_EYE = {33, 7, 163, 144, 145, 153, 154, 155, 133};
    public static final int[] LEFT_UNDER_EYE = {263, 249, 390, 373, 374, 380, 381, 382, 362};
    /** Eye points whose mean stands in for a missing iris: right iris (468-472), left (473-477). */
    public static final int[] RIGHT_IRIS_FALLBACK = {33, 133, 159, 145};
    public static final int[] LEFT_IRIS_FALLBACK = {362, 263, 386, 374};
}
