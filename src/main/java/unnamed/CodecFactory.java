/*
 * Creates, configures and starts MediaCodec instances by codec name, and also serves as the
 * factory for flows and permission checks by handing them to Flows and ContextPermissions. A codec
 * is returned only after start succeeds, wrapped with its callback. Any failure before that
 * releases the codec first and then rethrows.
 */
package unnamed;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Trace;
import android.view.Surface;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Objects;

public class CodecFactory implements CodecFactoryApi, FlowFactory, FlowCreator, SharingPolicy {

    public static CodecFactory instance;
    public final int variant;

    /**
     * The Context is not kept; this constructor always sets variant 5.
     */
    public CodecFactory(Context context) {
        variant = 5;
    }

    public CodecFactory(int variant) {
        this.variant = variant;
    }

    /**
     * Requires a non-null codecConfig and creates the codec by its exact name; the trace section
     * covers only creation.
     */
    public static MediaCodec createCodec(CodecRequest request) throws IOException {
        Preconditions.checkNotNull((CodecConfig) request.codecConfig);
        String name = ((CodecConfig) request.codecConfig).name;
        Trace.beginSection("createCodec:" + name);
        MediaCodec mediaCodec = MediaCodec.createByCodecName(name);
        Trace.endSection();

        return mediaCodec;
    }

    public static final CharSequence toCharSequence(Object value) {
        Objects.requireNonNull(value);
        if (value instanceof CharSequence) {
            return (CharSequence) value;
        } else {
            return value.toString();
        }

    }

    @Override
    public Flow createFlow(Class type) {
        return Flows.create(type);
    }

    @Override
    public CodecResult configure(CodecRequest config) throws IOException {
        MediaCodec mediaCodec = null;

        try {
            mediaCodec = createCodec(config);
            Trace.beginSection("configureCodec");
            Surface surface = (Surface) config.surface;
            int flags;
            // The detached-surface flag is used only when there is no output surface, the codec config allows it, and
            // the SDK level is 35 or higher. Every other case configures with 0.
            if (surface == null
                    && ((CodecConfig) config.codecConfig).supportsDetachedSurface
                    && Build.VERSION.SDK_INT >= 35) {
                flags = MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE;
            } else {
                flags = 0;
            }

            mediaCodec.configure((MediaFormat) config.format, surface, (MediaCrypto) config.crypto, flags);
            Trace.endSection();
            Trace.beginSection("startCodec");
            mediaCodec.start();
            Trace.endSection();
            return new CodecWrapper(mediaCodec, (CodecCallback) config.callback);
        } catch (IOException | RuntimeException e) {
            if (mediaCodec == null) {
                throw e;
            } else {
                mediaCodec.release();
                throw e;
            }
        }
    }

    @Override
    public int checkSelf(Context context, String permission) {
        return ContextPermissions.check(context, permission);
    }

    @Override
    public int checkPermission(Context context, String permission, boolean orCaller) {
        return ContextPermissions.checkWithFlag(context, permission, orCaller);
    }

    @Override
    public Flow createFlowWithExtras(Class kClass, CreationExtras extras) {
        return createFlow(kClass);
    }

    @Override
    public Flow createFlowFromKClass(KClassRef kClass, CreationExtras extras) {
        // Unwraps the Java class and passes extras along, though createFlowWithExtras ignores
        // them.
        return this.createFlowWithExtras(kClass.javaClass, extras);
    }

    @Override
    public String toString() {
        // Only variant 0 has a custom name; all other variants fall back to Object.toString.
        switch (variant) {
            case 0:
                return "SharingStarted.Lazily";
            default:
                return super.toString();
        }
    }

}
