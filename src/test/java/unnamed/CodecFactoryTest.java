/*
 * Checks that CodecFactory(1).configure creates a MediaCodec by name, configures it with the
 * request's format and callback, and starts it. A RefusingCodec shadow makes start throw, to check
 * that the codec is released once and the exception passes through unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.media.MediaCodec;
import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class CodecFactoryTest {
    /** Robolectric's MediaCodec on a device whose codec refuses to start. */
    @Implements(MediaCodec.class)
    public static class RefusingCodec extends ShadowMediaCodec {
        /**
         * The count is static, so each test that uses it resets it first.
         */
        static int releases;

        @Implementation
        protected void native_start() {
            throw new IllegalStateException("start refused");
        }

        @Implementation
        protected void native_release() {
            releases++;
        }
    }

    /**
     * An AAC decoder request for 44.1 kHz stereo; the callback may be null.
     */
    private static CodecRequest request(CodecCallback callback) {
        CodecRequest request = new CodecRequest();
        request.codecConfig = new CodecConfig("c2.android.aac.decoder", true);
        request.format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        request.callback = callback;
        return request;
    }

    @Test
    public void createsConfiguresAndStartsTheNamedCodec() throws Exception {
        CodecCallback callback = new CodecCallback() { };
        CodecWrapper wrapper = (CodecWrapper) new CodecFactory(1).configure(request(callback));
        // The wrapper keeps the exact callback object from the request.
        assertSame(callback, wrapper.callback);
        assertEquals("c2.android.aac.decoder", wrapper.codec.getName());
        // Only a started codec hands out input buffers.
        assertTrue(wrapper.codec.dequeueInputBuffer(0) >= 0);
        // The codec is released here so it does not outlive the test.
        wrapper.codec.release();
    }

    @Test
    @Config(shadows = RefusingCodec.class)
    public void releasesTheCodecWhenStartFails() throws Exception {
        RefusingCodec.releases = 0;
        try {
            new CodecFactory(1).configure(request(null));
            // Reaching this line means configure returned instead of throwing.
            fail();
        } catch (IllegalStateException e) {
            assertEquals("start refused", e.getMessage());
        }
        // The refused codec is released exactly once on the failure path.
        assertEquals(1, RefusingCodec.releases);
    }
}
