/*
 * The colour space an encoder writes, as MediaFormat's colour standard, transfer and range
 * values. DEFAULT leaves all three to the encoder; FALLBACK names BT.709 SDR limited range, for
 * encoders that mishandle the default. HLG is BT.2020 HLG limited range, for 10-bit video.
 */
package unnamed;

import java.util.Objects;

public final class DataSpaceMode {
    public static final DataSpaceMode DEFAULT = new DataSpaceMode(0, 0, 0);
    public static final DataSpaceMode FALLBACK = new DataSpaceMode(1, 3, 2);
    public static final DataSpaceMode HLG = new DataSpaceMode(6, 7, 2);

    public final int standard;
    public final int transfer;
    public final int range;

    public DataSpaceMode(int standard, int transfer, int range) {
        this.standard = standard;
        this.transfer = transfer;
        this.range = range;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataSpaceMode && ((DataSpaceMode) other).standard == standard
                && ((DataSpaceMode) other).transfer == transfer && ((DataSpaceMode) other).range == range;
    }

    @Override
    public int hashCode() {
        return Objects.hash(standard, transfer, range);
    }

    @Override
    public String toString() {
        return "DataSpace(" + standard + ", " + transfer + ", " + range + ')';
    }
}
