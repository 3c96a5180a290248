/*
 * The MIME types of the codecs a recording may use. Container 0 is MPEG-4 and 1 is WebM: the
 * video types are listed by CapabilityFactory (kind 7), and the audio types each container takes
 * are built once, by CapabilityFactory kinds 8 (MPEG-4) and 9 (WebM).
 */
package unnamed;

import android.media.MediaFormat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CodecMimes {
    public static final String videoMimePrimary = MediaFormat.MIMETYPE_VIDEO_HEVC;
    public static final String videoMimeExtended = MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION;
    public static final String videoMimeSecondary = MediaFormat.MIMETYPE_VIDEO_AV1;
    public static final String videoMimeTertiary = MediaFormat.MIMETYPE_VIDEO_VP9;
    public static final String videoMimeAlternate = MediaFormat.MIMETYPE_VIDEO_VP9;
    public static final String audioMimeAlternate = MediaFormat.MIMETYPE_AUDIO_OPUS;
    public static final LazyValue primaryCodecs = new LazyValue(new CapabilityFactory(8));
    public static final LazyValue alternateCodecs = new LazyValue(new CapabilityFactory(9));

    /** The table every device has: AVC video in MPEG-4 with the MPEG-4 audio types. */
    public static CodecTable defaultTable() {
        Map<Object, Object> formats = new LinkedHashMap<>();
        Map<Object, Object> mp4 = new LinkedHashMap<>();
        formats.put(0, mp4);
        new TableFiller(0, mp4, 5).fill(ListFactory.of(MediaFormat.MIMETYPE_VIDEO_AVC), (List) primaryCodecs.getValue());
        return new CodecTable(formats);
    }
}
