/*
 * Test host for GL under Robolectric, whose EGL and GLES stand-ins leave the EGL "no object"
 * handles null and report no texture size limit. install gives those handles the empty handle 0,
 * and with this shadow GL_MAX_TEXTURE_SIZE reads 4096, as on a phone's GPU.
 * Use: @Config(shadows = GlHost.class) and GlHost.install() before GL code runs.
 */
package unnamed;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(GLES20.class)
public class GlHost extends ShadowGLES20 {
    @Implementation
    protected static void glGetIntegerv(int name, int[] params, int offset) {
        if (name == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }

    public static void install() {
        EGL14.EGL_NO_DISPLAY = empty(EGLDisplay.class);
        EGL14.EGL_NO_CONTEXT = empty(EGLContext.class);
        EGL14.EGL_NO_SURFACE = empty(EGLSurface.class);
    }

    private static <T> T empty(Class<T> type) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, 0L));
    }
}
