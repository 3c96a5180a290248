/*
 * GL helpers shared by the GPU effect stages. compile links a fragment shader with the one
 * full-screen vertex shader (attribute aPos, varying vUv from 0 to 1), drawQuad draws that quad
 * with a program, drawTexture copies a 2D texture as it is, and render copies an OES or 2D texture
 * through a 4×4 texture matrix with the pipeline's oesProgram or plainProgram.
 */
package unnamed;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class ShaderProgram {
    public static final String VERTEX_SHADER = "attribute vec2 aPos;\nvarying vec2 vUv;\n"
            + "void main() { vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }\n";
    private static final String COPY_SHADER = "precision mediump float;\nvarying vec2 vUv;\n"
            + "uniform sampler2D uTex;\nvoid main() { gl_FragColor = texture2D(uTex, vUv); }\n";

    /** Program handles of the pipeline's input copies, set once by GpuFramePipeline. */
    public int oesProgram;
    public int plainProgram;
    public int rotateProgram;
    public int copyProgram;
    public final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});

    /** Compiles and links a full-screen program; a compile or link failure throws. */
    public static int compile(String fragmentSource) {
        int vertex = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glBindAttribLocation(program, 0, "aPos");
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("program could not be linked: " + log);
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader could not be compiled: " + log);
        }
        return shader;
    }

    public int uniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /** Draws the full-screen quad with the program, which the caller has made current. */
    public void drawQuad(int program) {
        quad.position(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(0);
    }

    /** Copies a 2D texture unchanged into the bound framebuffer. */
    public void drawTexture(int texture) {
        if (copyProgram == 0) {
            copyProgram = compile(COPY_SHADER);
        }
        GLES20.glUseProgram(copyProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uniformLocation(copyProgram, "uTex"), 0);
        drawQuad(copyProgram);
    }

    /** Copies an OES or 2D texture through the column-major texture matrix. */
    public void render(float[] texMatrix, int texture, boolean oes) {
        int program = oes ? oesProgram : plainProgram;
        int target = oes ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(uniformLocation(program, "uTex"), 0);
        GLES20.glUniformMatrix4fv(uniformLocation(program, "uTexMat"), 1, false, texMatrix, 0);
        drawQuad(program);
        GLES20.glBindTexture(target, 0);
    }
}
