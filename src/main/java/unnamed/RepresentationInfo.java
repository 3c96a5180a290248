/*
 * One representation of a media stream, known by its format.
 */
package unnamed;

public class RepresentationInfo {
    public final FormatInfo format;

    public RepresentationInfo(FormatInfo format) {
        this.format = format;
    }
}
