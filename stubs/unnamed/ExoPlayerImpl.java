/*
 * Stand-in for the media player engine (not rebuilt: nothing is decoded or drawn). A media item
 * is loaded as soon as it is set: the builder's source provider opens its URI and the MP4 boxes
 * give the track types, the video size and the duration. The player then moves from buffering
 * (2) to ready (3), and while play is on, its position runs on the builder's clock until it ends
 * (4), or starts again when looping. A source that can't be opened or read becomes a
 * PlaybackException and the player goes idle (1). Registered listeners are called on the
 * builder's looper.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ExoPlayerImpl {
    /** What the player last settled on; positionMs is the position in milliseconds. */
    public static final class PlaybackInfo {
        public long positionMs;
    }

    /** The registered listeners. */
    public final List<PlayerListener> listeners = new ArrayList<>();
    public final PlaybackInfo playbackInfo = new PlaybackInfo();
    /** Set once the player is released. */
    public boolean playerReleased;
    public final Handler handler;
    public final TimeSource clock;
    public final SourceProvider sourceProvider;
    /** The last value sent to the renderers, under "track type/message type". */
    public final Map<String, Integer> rendererMessages = new HashMap<>();
    public Surface videoSurface;
    public MediaItem mediaItem;
    public float volume = 1f;
    public int repeatMode;
    public boolean playWhenReady;
    public int state = 1;
    public long durationMs;
    /** The clock's time when playbackInfo.positionMs was last brought up to date. */
    public long since;
    private final Runnable reachEnd = this::reachEnd;
    private final Runnable load = this::load;

    public ExoPlayerImpl(OptionsBuilder builder) {
        handler = new Handler(builder.looper);
        clock = builder.timeSource;
        sourceProvider = (SourceProvider) builder.sourceSupplier.get();
    }

    public final int getPlaybackState() {
        return state;
    }

    public final int getCurrentMediaItemIndex() {
        return 0;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    public final void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    /** Sets up the audio output; the stand-in plays no audio. */
    public final void setAudioAttributes(AudioAttributes audioAttributes, boolean handleAudioFocus) {
    }

    public final void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }

    public final void sendRendererMessage(int trackType, int value, int messageType) {
        rendererMessages.put(trackType + "/" + messageType, value);
    }

    public final void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public final void setPlayWhenReady(boolean playWhenReady) {
        settle();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
    }

    public final void seekTo(int mediaItemIndex, long positionMs) {
        playbackInfo.positionMs = Math.max(0, Math.min(positionMs, durationMs));
        since = clock.uptimeMillis();
        if (state == 4) {
            setState(3);
        }
        scheduleEnd();
    }

    /** Sets the media item and starts loading it. */
    public final void setMediaItem(MediaItem item) {
        mediaItem = item;
        playbackInfo.positionMs = 0;
        setState(2);
        handler.post(load);
    }

    /** Stops playback and loading; the player goes idle. */
    public final void stop() {
        settle();
        handler.removeCallbacks(reachEnd);
        handler.removeCallbacks(load);
        setState(1);
    }

    public final void release() {
        settle();
        playerReleased = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        videoSurface = null;
    }

    private void settle() {
        long now = clock.uptimeMillis();
        if (playWhenReady && state == 3) {
            playbackInfo.positionMs = Math.min(durationMs, playbackInfo.positionMs + now - since);
        }
        since = now;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(reachEnd);
        if (playWhenReady && state == 3 && !playerReleased) {
            handler.postDelayed(reachEnd, durationMs - playbackInfo.positionMs);
        }
    }

    private void reachEnd() {
        settle();
        if (repeatMode != 0) {
            playbackInfo.positionMs = 0;
            scheduleEnd();
        } else {
            setState(4);
        }
    }

    private void setState(int newState) {
        state = newState;
        call(listener -> listener.onPlaybackStateChanged(newState));
    }

    private void call(Consumer<PlayerListener> event) {
        handler.post(() -> {
            for (PlayerListener listener : new ArrayList<>(listeners)) {
                event.accept(listener);
            }
        });
    }

    private void load() {
        Uri uri = ((MediaLocation) mediaItem.location).uri;
        List<Integer> types = new ArrayList<>();
        int[] size = new int[2];
        try (InputStream in = sourceProvider.open(uri)) {
            durationMs = readMp4(new DataInputStream(in), types, size);
        } catch (PlaybackException e) {
            fail(e);
            return;
        } catch (IOException e) {
            fail(new PlaybackException("Source error", e, e instanceof FileNotFoundException ? 2005 : 2000));
            return;
        } catch (RuntimeException e) {
            fail(new PlaybackException("Malformed MP4", e, 3001));
            return;
        }
        TrackInfo tracks = new TrackInfo(types);
        call(listener -> listener.onTracksChanged(tracks));
        if (types.contains(2)) {
            VideoSize videoSize = new VideoSize(size[0], size[1]);
            call(listener -> listener.onVideoSizeChanged(videoSize));
        }
        since = clock.uptimeMillis();
        setState(3);
        scheduleEnd();
    }

    private void fail(PlaybackException error) {
        setState(1);
        call(listener -> listener.onPlayerError(error));
    }

    /**
     * Reads the top-level boxes up to moov and returns the duration in milliseconds from mvhd;
     * each trak adds its handler's track type (vide 2, soun 1), and a video track's tkhd gives
     * the size.
     */
    private static long readMp4(DataInputStream in, List<Integer> types, int[] size) throws IOException, PlaybackException {
        while (true) {
            long boxSize;
            int type;
            try {
                boxSize = in.readInt() & 0xFFFFFFFFL;
                type = in.readInt();
            } catch (EOFException e) {
                throw new PlaybackException("No moov box", e, 3001);
            }
            long header = 8;
            if (boxSize == 1) {
                boxSize = in.readLong();
                header = 16;
            }
            if (boxSize < header) {
                throw new PlaybackException("Bad box size " + boxSize, null, 3001);
            }
            if (type != 0x6d6f6f76) {
                in.skipNBytes(boxSize - header);
                continue;
            }
            byte[] moov = new byte[(int) (boxSize - header)];
            in.readFully(moov);
            long[] duration = new long[1];
            readBoxes(ByteBuffer.wrap(moov), types, size, duration, new int[2]);
            return duration[0];
        }
    }

    private static void readBoxes(ByteBuffer box, List<Integer> types, int[] size, long[] duration, int[] trackSize) {
        while (box.remaining() >= 8) {
            int start = box.position();
            int boxSize = box.getInt();
            int type = box.getInt();
            ByteBuffer body = box.slice(start + 8, boxSize - 8);
            box.position(start + boxSize);
            int version = body.limit() > 0 ? body.get(0) : 0;
            if (type == 0x6d766864) {
                // mvhd: timescale and duration after the version, flags and two dates.
                long timescale = body.getInt(version == 1 ? 20 : 12) & 0xFFFFFFFFL;
                long units = version == 1 ? body.getLong(24) : body.getInt(16) & 0xFFFFFFFFL;
                duration[0] = units * 1000 / Math.max(1, timescale);
            } else if (type == 0x746b6864) {
                // tkhd: width and height close it, as 16.16 fixed point.
                trackSize[0] = body.getInt(body.limit() - 8) >>> 16;
                trackSize[1] = body.getInt(body.limit() - 4) >>> 16;
            } else if (type == 0x68646c72) {
                int handler = body.getInt(8);
                if (handler == 0x76696465) {
                    types.add(2);
                    size[0] = trackSize[0];
                    size[1] = trackSize[1];
                } else if (handler == 0x736f756e) {
                    types.add(1);
                }
            } else if (type == 0x7472616b) {
                // trak holds tkhd and mdia, which holds hdlr; each track has its own size.
                readBoxes(body, types, size, duration, new int[2]);
            } else if (type == 0x6d646961) {
                readBoxes(body, types, size, duration, trackSize);
            }
        }
    }
}
