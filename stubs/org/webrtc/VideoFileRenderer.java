/*
 * Stand-in for WebRTC's VideoFileRenderer (no GL here): frames handed to onFrame are written, on
 * the renderer's own thread, to a Y4M file at the output size (nearest sample scaling). The work
 * posted for each frame is the app's CallbackRunnable (id 9), which calls
 * renderFrameOnRenderThread.
 */
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import unnamed.CallbackRunnable;

public class VideoFileRenderer {
    private final HandlerThread renderThread = new HandlerThread("VideoFileRendererRenderThread");
    private final Handler renderThreadHandler;
    private final FileOutputStream output;
    private final int outputFileWidth;
    private final int outputFileHeight;

    public VideoFileRenderer(String outputFile, int outputFileWidth, int outputFileHeight) throws IOException {
        if (outputFileWidth % 2 == 1 || outputFileHeight % 2 == 1) {
            throw new IllegalArgumentException("Does not support uneven width or height");
        }
        this.outputFileWidth = outputFileWidth;
        this.outputFileHeight = outputFileHeight;
        output = new FileOutputStream(outputFile);
        output.write(("YUV4MPEG2 C420 W" + outputFileWidth + " H" + outputFileHeight + " Ip F30:1 A1:1\n").getBytes(StandardCharsets.US_ASCII));
        renderThread.start();
        renderThreadHandler = new Handler(renderThread.getLooper());
    }

    public void onFrame(VideoFrame frame) {
        frame.retain();
        renderThreadHandler.post(new CallbackRunnable(this, frame.getBuffer().toI420(), frame, 9));
    }

    /** Renders one frame on the render thread, then releases the buffer and the frame. */
    public static void renderFrameOnRenderThread(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        try {
            renderer.output.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
            int w = renderer.outputFileWidth;
            int h = renderer.outputFileHeight;
            writePlane(renderer.output, buffer.getDataY(), buffer.getStrideY(), buffer.getWidth(), buffer.getHeight(), w, h);
            int cw = (buffer.getWidth() + 1) / 2;
            int ch = (buffer.getHeight() + 1) / 2;
            writePlane(renderer.output, buffer.getDataU(), buffer.getStrideU(), cw, ch, w / 2, h / 2);
            writePlane(renderer.output, buffer.getDataV(), buffer.getStrideV(), cw, ch, w / 2, h / 2);
        } catch (IOException e) {
            throw new RuntimeException("Error writing video to disk", e);
        } finally {
            buffer.release();
            frame.release();
        }
    }

    private static void writePlane(FileOutputStream out, ByteBuffer plane, int stride, int width, int height, int outWidth, int outHeight) throws IOException {
        byte[] row = new byte[outWidth];
        for (int y = 0; y < outHeight; y++) {
            int sourceRow = y * height / outHeight * stride;
            for (int x = 0; x < outWidth; x++) {
                row[x] = plane.get(sourceRow + x * width / outWidth);
            }
            out.write(row);
        }
    }

    /** Writes what is queued, closes the file and ends the render thread. */
    public void release() throws InterruptedException {
        renderThreadHandler.post(() -> {
            try {
                output.close();
            } catch (IOException e) {
                throw new RuntimeException("Error closing output file", e);
            }
        });
        renderThread.quitSafely();
        renderThread.join();
    }
}
