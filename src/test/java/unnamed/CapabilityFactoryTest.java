/*
 * Builds CapabilityFactory with one integer kind at a time and checks what draw() returns for it.
 * Kinds yield codecs, main-looper handlers, simple values, MIME lists, codec tables per usage and
 * stream combination lists. A factory built from a CallbackAdapter instead reads a backported-fix
 * bit list from a system property.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Each kind CapabilityFactory builds. */
@RunWith(RobolectricTestRunner.class)
public class CapabilityFactoryTest {
    /**
     * Builds a new factory on every call, so no draw shares state with an earlier one.
     */
    static Object draw(int kind) {
        return new CapabilityFactory(kind).draw();
    }

    @Test
    public void codecsHandlersAndSimpleValues() {
        // Each pair is {kind, expected codec argument}; codecs are compared with equals.
        int[][] codecKinds = {{1, 7}, {2, 0}, {6, 1}, {10, 2}, {11, 2}, {12, 8}, {15, 4}, {18, 5}, {19, 3}, {21, 6}, {22, 7}};
        for (int[] kind : codecKinds) {
            assertEquals(new StandardCodec(kind[1]), draw(kind[0]));
        }
        // Kinds 3 and 23 both give a Handler bound to the main looper.
        for (int kind : new int[]{3, 23}) {
            assertSame(Looper.getMainLooper(), ((Handler) draw(kind)).getLooper());
        }
        // Kind 0 gives an Integer that is at least 65536.
        int id = (Integer) draw(0);
        assertTrue(id >= 65536);
        assertTrue(draw(4) instanceof BackportedFixChecker);
        // Kind 5 builds a new object on every draw.
        assertNotSame(draw(5), draw(5));
        assertEquals(false, draw(16));  // Robolectric's brand is not google
        assertEquals(33554432, draw(17));
        // Kinds 8 and 9 give MIME lists whose order is fixed.
        assertEquals(List.of("audio/mp4a-latm", "audio/3gpp", "audio/amr-wb"), draw(8));
        assertEquals(List.of("audio/vorbis", "audio/opus"), draw(9));
    }

    @Test
    public void codecTablesPerUsage() {
        // Copying the keySet into a list pins the iteration order, so the map must keep this usage
        // order.
        Map tables = (Map) draw(7);
        assertEquals(List.of(CodecUsage.FULL, CodecUsage.STANDARD, CodecUsage.STANDARD_WITH_ALTERNATE, CodecUsage.REDUCED,
                CodecUsage.DEFAULT_SECONDARY, CodecUsage.DEFAULT_PRIMARY), List.copyOf(tables.keySet()));
        Map full = ((CodecTable) tables.get(CodecUsage.FULL)).formats;
        // Tables are keyed by ints 0 and 1; key 0 in the full table holds seven video MIME types
        // in this order.
        Map mp4 = (Map) full.get(0);
        assertEquals(List.of("video/avc", "video/mp4v-es", "video/3gpp", "video/hevc", "video/dolby-vision", "video/av01", "video/x-vnd.on2.vp9"), List.copyOf(mp4.keySet()));
        // The avc entry points to the same audio list that kind 8 draws.
        assertEquals(draw(8), mp4.get("video/avc"));
        assertEquals(Map.of("video/x-vnd.on2.vp8", draw(9), "video/x-vnd.on2.vp9", draw(9)), full.get(1));
        assertEquals(Set.of(0), ((CodecTable) tables.get(CodecUsage.STANDARD)).formats.keySet());
        assertEquals(Set.of("video/x-vnd.on2.vp9"), ((Map) ((CodecTable) tables.get(CodecUsage.STANDARD_WITH_ALTERNATE)).formats.get(1)).keySet());
        // The reduced table keeps only two video types under key 0.
        assertEquals(2, ((Map) ((CodecTable) tables.get(CodecUsage.REDUCED)).formats.get(0)).size());
        CodecTable primary = (CodecTable) tables.get(CodecUsage.DEFAULT_PRIMARY);
        // Primary and secondary are separate table objects.
        assertNotSame(primary, tables.get(CodecUsage.DEFAULT_SECONDARY));
        assertEquals(Map.of(0, Map.of("video/avc", draw(8))), primary.formats);
    }

    /**
     * Writes each stream as "P" for PRIVATE or "Y" for any other format, then its height; a
     * private 1440x1080 stream reads "P1080".
     */
    static String describe(StreamCombination combination) {
        StringBuilder text = new StringBuilder();
        for (StreamConfig config : combination.configs) {
            text.append(config.format == ImageFormat.PRIVATE ? "P" : "Y").append(config.size.getHeight()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void streamCombinations() {
        List<StreamCombination> extra = (List<StreamCombination>) draw(13);
        // Two single-stream entries, then nine pairs twice over, 20 in all, so index 19 is the
        // last.
        assertEquals(2 + 9 * 2, extra.size());
        assertEquals("P1080", describe(extra.get(0)));
        assertEquals("P720", describe(extra.get(1)));
        assertEquals("P1080 P2250", describe(extra.get(2)));
        assertEquals("P1080 Y2250", describe(extra.get(3)));
        assertEquals("P1080 Y3000", describe(extra.get(19)));
        // The last combination's first stream is 1440x1080, a 4:3 size.
        assertEquals(new Size(1440, 1080), extra.get(19).configs.get(0).size);

        List<StreamCombination> pairs = (List<StreamCombination>) draw(14);
        assertEquals(List.of("P1080 P1080", "P1080 P1440", "P1080 P2160", "P1080 Y1080 P1080"),
                pairs.stream().map(CapabilityFactoryTest::describe).toList());
        // The first pair's first stream has a use-case value of 0.
        assertEquals(0L, pairs.get(0).configs.get(0).streamUseCase.value);
    }

    @Test
    public void backportedFixIndexesFromSystemProperty() {
        // Before the property is set, the fix set is the shared BlankSet instance.
        CapabilityFactory factory = new CapabilityFactory(new CallbackAdapter(0));
        assertSame(BlankSet.INSTANCE, factory.draw());
        // words 5 and 1 set bits 0, 2 and 64; parsing stops at the first word that isn't a number
        ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", "5,1,x,7");
        assertEquals(List.of(0, 2, 64), List.copyOf((Set) factory.draw()));
        // The property is cleared so later tests in the same process read no fixes.
        ShadowSystemProperties.override("ro.build.backported_fixes.alias_bitset.long_list", "");
    }
}
