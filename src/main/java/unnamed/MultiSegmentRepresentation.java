/*
 * A representation whose media is split into numbered segments.
 */
package unnamed;

public class MultiSegmentRepresentation extends RepresentationInfo {
    public MultiSegmentRepresentation(FormatInfo format) {
        super(format);
    }
}
