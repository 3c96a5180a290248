/*
 * Packs a target object, two arguments and a numeric id into one Runnable, so many unrelated
 * callbacks can be scheduled on executors through a single class. run() picks a branch from id,
 * casts target, arg1 and arg2 to the types that branch expects and acts on them: it forwards
 * events or errors to a listener, decodes an audio file into PCM chunks for a mixer, answers a
 * video surface request with a new encoder session, ends a failed session, updates a view, writes
 * bytes, cancels a surface listener, renders a video frame, or relays WebView client callbacks
 * over a message channel. The objects passed in must match the id, and a mismatch throws
 * ClassCastException only when run() executes.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Pair;
import android.util.Range;
import android.util.Size;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;

public final class CallbackRunnable implements Runnable {
   public final Object arg2;
   public final Object arg1;
   public final Object target;
   /**
    * Selects the branch in run(). Values 0 to 10 have their own cases, and every other value runs
    * the default branch, which relays requestLoading.
    */
   public final int id;

   /**
    * Stores the objects without any checks; their types are only checked by the casts in run().
    */
   public CallbackRunnable(Object target, Object arg1, Object arg2, int id) {
      this.id = id;
      this.target = target;
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   @Override
   public final void run() {
      switch (this.id) {
         case 0: {
            EventForwarder forwarder = (EventForwarder) this.target;
            Pair event = (Pair) this.arg1;
            MainThreadExecutor executor = (MainThreadExecutor) this.arg2;
            // The pair's first element must be an Integer and its second a MediaPeriodId, so a pair
            // holding other types fails only when the runnable runs.
            forwarder.parent.listener.onEvent((Integer) event.first, (MediaPeriodId) event.second, executor);
            break;
         }
         case 1: {
            EventForwarder forwarder = (EventForwarder) this.target;
            Pair event = (Pair) this.arg1;
            Exception error = (Exception) this.arg2;
            forwarder.parent.listener.onError((Integer) event.first, (MediaPeriodId) event.second, error);
            break;
         }
         case 2: {
            ExternalAudioMixer mixer = (ExternalAudioMixer) this.target;
            MediaExtractor extractor = (MediaExtractor) this.arg1;
            MediaCodec codec = (MediaCodec) this.arg2;
            // The same BufferInfo serves every dequeueOutputBuffer call, and the codec fills it in
            // again each time it returns an output index.
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // This is the thread's copy of the mixer's reset generation. Whenever mixer.resetCount
            // moves on, the decoder seeks back and drops anything decoded for the old generation.
            int resetCount = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            boolean floatPcm = false;

            try {
               // The loop keeps going while mixer.stopped is true and ends once another thread
               // clears it; the finally block then releases the codec and the extractor.
               while (mixer.stopped) {
                  int currentReset = mixer.resetCount;
                  if (currentReset != resetCount) {
                     // Mode 2 is MediaExtractor.SEEK_TO_CLOSEST_SYNC, so decoding restarts at the
                     // sync sample nearest to seekMicros. Flushing the codec afterwards discards
                     // buffers that still hold audio from before the seek.
                     extractor.seekTo(mixer.seekMicros, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                     codec.flush();
                     mixer.eos = false;
                     inputDone = false;
                     outputDone = false;
                     resetCount = currentReset;
                  }

                  // After end of stream the thread idles in 20 ms steps, with eos kept set, until
                  // a reset arrives or the loop condition ends.
                  if (outputDone) {
                     mixer.eos = true;
                     Thread.sleep(20L);
                     continue;
                  }
                  // Backpressure: decoding pauses while more than two seconds of audio, counted at
                  // srcRate frames per second, are queued. At 44100 Hz, for example, it waits
                  // while queuedFrames exceeds 88200.
                  if (mixer.queuedFrames > mixer.srcRate * 2) {
                     Thread.sleep(10L);
                     continue;
                  }

                  if (!inputDone) {
                     // Waits up to 5000 microseconds for an input buffer. A negative index means
                     // none was free, and this pass goes on to drain output.
                     int inputIndex = codec.dequeueInputBuffer(5000L);
                     if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        Objects.requireNonNull(inputBuffer);
                        int sampleSize = extractor.readSampleData(inputBuffer, 0);
                        if (sampleSize < 0) {
                           // Flag 4 is BUFFER_FLAG_END_OF_STREAM; an empty buffer carrying it
                           // tells the codec that no more input follows.
                           codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                           inputDone = true;
                        } else {
                           // The extractor's sample time becomes the presentation time. advance()
                           // runs only after the sample is queued, so no sample is skipped.
                           codec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                           extractor.advance();
                        }
                     }
                  }

                  int outputIndex = codec.dequeueOutputBuffer(info, 5000L);
                  if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                     MediaFormat format = codec.getOutputFormat();
                     Objects.requireNonNull(format);
                     if (format.containsKey("sample-rate")) {
                        mixer.srcRate = format.getInteger("sample-rate");
                     }

                     if (format.containsKey("channel-count")) {
                        // Clamped to at least 1 so the frame-count division below never divides by
                        // zero.
                        mixer.srcChannels = Math.max(1, format.getInteger("channel-count"));
                     }

                     // encoding 4 is float PCM, anything else is read as 16-bit
                     floatPcm = format.containsKey("pcm-encoding") && format.getInteger("pcm-encoding") == AudioFormat.ENCODING_PCM_FLOAT;
                  } else if (outputIndex >= 0) {
                     // Buffers that are empty, or that were decoded before a reset, are not
                     // converted, but they are still released below.
                     if (info.size > 0 && resetCount == mixer.resetCount) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        Objects.requireNonNull(outputBuffer);
                        // Position and limit mark the valid bytes, so slice() yields exactly
                        // info.size bytes starting at info.offset, read as little-endian PCM.
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        int channels = mixer.srcChannels;
                        ByteBuffer samples = outputBuffer.slice().order(ByteOrder.LITTLE_ENDIAN);
                        // Float samples take 4 bytes and 16-bit samples take 2, and only whole
                        // frames are kept. A 4098-byte 16-bit stereo buffer gives 2049 samples,
                        // 1024 frames and 2048 values, so the last sample is dropped.
                        int sampleCount = floatPcm ? info.size / 4 : info.size / 2;
                        int frames = sampleCount / channels;
                        int total = frames * channels;
                        float[] pcm = new float[total];
                        if (floatPcm) {
                           samples.asFloatBuffer().get(pcm, 0, total);
                        } else {
                           ShortBuffer shorts = samples.asShortBuffer();

                           for (int index = 0; index < total; ++index) {
                              // Scales signed 16-bit values into the range -1.0 to just under 1.0;
                              // for example, -32768 becomes -1.0 and 16384 becomes 0.5.
                              pcm[index] = (float) shorts.get(index) / 32768.0F;
                           }
                        }

                        // The generation is checked again under the lock because a reset may have
                        // happened during conversion. queuedFrames changes only together with the
                        // queue, so the backpressure check sees a matching count.
                        synchronized (mixer.lock) {
                           if (resetCount == mixer.resetCount) {
                              mixer.pendingSegments.addLast(new PcmChunk(pcm, frames, channels));
                              mixer.queuedFrames += frames;
                           }
                        }
                     }

                     // Released without rendering. Every dequeued index has to come back here, or
                     // the codec runs out of output buffers.
                     codec.releaseOutputBuffer(outputIndex, false);
                     // Flag 4 on output marks the last decoded buffer, which moves the loop into
                     // its idle state above.
                     if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                     }
                  }
               }
            } catch (InterruptedException e) {
               // interrupted: stop decoding and release below
            } catch (Exception e) {
               Log.w("MusicMixer", "m\u00fczik \u00e7\u00f6zme durdu: " + e);
               // Decoding errors do not propagate. The message is stored on the mixer and eos is
               // set, so the consumer treats the track as finished.
               mixer.decodeError = e.toString();
               mixer.eos = true;
            } finally {
               // Each release step is wrapped on its own, so a failure in stop() still lets
               // release() and the extractor release run.
               try {
                  codec.stop();
               } catch (Exception e) {
               }

               try {
                  codec.release();
               } catch (Exception e) {
               }

               try {
                  extractor.release();
               } catch (Exception e) {
               }
            }

            return;
         }
         case 3: {
            SurfaceRequestTask task = (SurfaceRequestTask) this.target;
            SurfaceRequestInfo request = (SurfaceRequestInfo) this.arg1;
            Timebase input = (Timebase) this.arg2;
            rejected: {
               // A request whose completion future is already done has been serviced, so it skips
               // to the warning below.
               if (request.completion.future.isDone()) {
                  break rejected;
               }

               VideoEncoderSession current = task.recorder.encoderSession;
               // States with ordinal 0, 2 and 4 allow a new session. For ordinals 1 and 3, a
               // request for the surface the current session already holds is rejected when the
               // recorder says that session can't be replaced. Any other state goes to
               // Failures.fail and the branch returns.
               switch (((SessionState) current.state).ordinal()) {
                  case 0:
                  case 2:
                  case 4:
                     break;
                  case 1:
                  case 3:
                     if ((SurfaceRequestInfo) current.surfaceRequest == request && !task.recorder.canReplaceEncoderSession()) {
                        break rejected;
                     }
                     break;
                  default:
                     Failures.fail("State ", (SessionState) current.state, " is not handled");
                     return;
               }

               RecorderImpl recorder = task.recorder;
               // The new session is built from the recorder's encoder factory and executors; the
               // current session is not released here.
               VideoEncoderSession session = new VideoEncoderSession(recorder.encoderFactory, recorder.sequentialExecutor, recorder.encoderExecutor);
               VideoSpecSource specSource = (VideoSpecSource) RecorderImpl.getObservedValue(task.recorder.mediaSpecSource);
               DynamicRange rangeInfo = request.dynamicRange;
               EncoderConfig config = EncoderConfigResolver.resolve(task.recorder.encoderCapabilities, rangeInfo, specSource);
               VideoSettings settings = specSource.videoSettings;
               Size resolution = request.resolution;
               Range frameRateRange = request.frameRateRange;
               // These getClass() calls throw NullPointerException for a null input, settings,
               // resolution or frame-rate range before any spec is built.
               input.getClass();
               settings.getClass();
               resolution.getClass();
               frameRateRange.getClass();
               EncoderProfile profile = config.profile;
               // A resolved encoder profile selects the profile-based supplier. Without one, the
               // default supplier derives the spec from the settings, resolution, range info and
               // frame rate.
               VideoSpec spec = (VideoSpec) (profile != null
                     ? new ProfileSpecSupplier(config.mimeType, input, settings, resolution, profile, rangeInfo, frameRateRange)
                     : new DefaultSpecSupplier(config.mimeType, input, settings, resolution, rangeInfo, frameRateRange)).get();
               boolean overrideDataSpace = task.recorder.overrideDefaultDataSpace;
               // Only a spec whose data space is DEFAULT can change, and only when the recorder's
               // override flag is set and MediaCodecDefaultDataSpaceQuirk is found.
               if (BoolUtil.areEqual(spec.dataSpace, DataSpaceMode.DEFAULT)) {
                  MediaCodecDefaultDataSpaceQuirk quirk = QuirkLookup.quirks.find(MediaCodecDefaultDataSpaceQuirk.class);
                  if (overrideDataSpace && quirk != null) {
                     DataSpaceMode fallback = DataSpaceMode.FALLBACK;
                     // The builder copies every field of the spec and then overwrites dataSpace
                     // with FALLBACK, so the rebuilt spec differs from the original only in its
                     // data space.
                     VideoSpecBuilder builder = new VideoSpecBuilder();
                     builder.mimeType = spec.mimeType;
                     builder.profile = spec.profile;
                     builder.inputTimebase = spec.inputTimebase;
                     builder.resolution = spec.resolution;
                     builder.colorFormat = spec.colorFormat;
                     builder.dataSpace = spec.dataSpace;
                     builder.frameRate = spec.frameRate;
                     builder.captureFrameRate = spec.captureFrameRate;
                     builder.iFrameInterval = spec.iFrameInterval;
                     builder.bitrate = spec.bitrate;
                     builder.dataSpace = fallback;
                     spec = builder.build();
                  }
               }

               // The recorder keeps the spec that will be used, including the fallback data space
               // when that was applied.
               task.recorder.videoSpec = spec;
               ListenableResult result;
               // configure() is allowed only on a session in its first state. Otherwise the result
               // is a failed future carrying IllegalStateException, and no futures are set up.
               if (((SessionState) session.state).ordinal() != 0) {
                  IllegalStateException error = new IllegalStateException("configure() shouldn't be called in " + session.state);
                  result = new FailedResult(error, 1);
               } else {
                  session.state = SessionState.INITIALIZING;
                  session.surfaceRequest = request;
                  CameraLog.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session);
                  // Two completer-backed futures are built, one for release and one for readiness
                  // to release. The session keeps the completers so it can finish them later, and
                  // an exception while attaching one is set on its future.
                  FutureCompleter releasedCompleter = new FutureCompleter();
                  releasedCompleter.cancellationFuture = new PendingFuture();
                  CompleterFuture releasedFuture = new CompleterFuture(releasedCompleter);
                  releasedCompleter.future = releasedFuture;
                  releasedCompleter.tag = GeometryUtil.class;

                  try {
                     session.releasedCompleter = releasedCompleter;
                     releasedCompleter.tag = "ReleasedFuture " + session;
                  } catch (Exception e) {
                     releasedFuture.setException(e);
                  }

                  session.releasedFuture = releasedFuture;
                  FutureCompleter readyCompleter = new FutureCompleter();
                  readyCompleter.cancellationFuture = new PendingFuture();
                  CompleterFuture readyFuture = new CompleterFuture(readyCompleter);
                  readyCompleter.future = readyFuture;
                  readyCompleter.tag = GeometryUtil.class;

                  try {
                     session.readyToReleaseCompleter = readyCompleter;
                     readyCompleter.tag = "ReadyToReleaseFuture " + session;
                  } catch (Exception e) {
                     readyFuture.setException(e);
                  }

                  session.readyToReleaseFuture = readyFuture;
                  // The deferred action configures the session with this request and spec. The
                  // session's callback runs on the session's own executor once that future
                  // settles.
                  CompleterFuture configured = FutureAdapter.getFuture(new DeferredAction(session, request, spec, 12));
                  FutureUtils.addCallback(configured, new EncoderSessionCallback(session, 11), (Executor) session.executor);
                  result = FutureUtils.wrapResult(configured);
               }

               RecorderImpl owner = task.recorder;
               // The new session replaces the recorder's current one before configuration
               // finishes, and the recorder's callback handles the outcome on its sequential
               // executor.
               owner.encoderSession = session;
               FutureUtils.addCallback(result, new RecorderSessionCallback(17, task, session), owner.sequentialExecutor);
               return;
            }

            CameraLog.warn("Recorder", "Ignore the SurfaceRequest " + request + " isServiced: " + request.completion.future.isDone() + " VideoEncoderSession: " + task.recorder.encoderSession + " has been configured with a persistent in-progress recording.");
            break;
         }
         case 4: {
            SessionEventListener listener = (SessionEventListener) this.target;
            SessionToken token = (SessionToken) this.arg1;
            SessionEvent event = (SessionEvent) this.arg2;
            SessionController controller = listener.controller;
            // The event is cast to FailureEvent, so this branch only accepts failure events.
            Throwable error = ((FailureEvent) event).error;
            controller.getClass();
            token.getClass();
            error.getClass();
            ActiveSession active = controller.activeSession;
            // Only the session that owns this token is ended, and a failure reported with any
            // other token is ignored. activeSession is cleared before finishSession, so the
            // session no longer counts as active while it is being finished.
            if (active != null && token == active.token) {
               controller.activeSession = null;
               ControllerAction action = new ControllerAction(9, controller, error);
               SessionController.finishSession(controller, active, false, error, action, 2);
            }
            break;
         }
         case 5: {
            ContentViewUpdater updater = (ContentViewUpdater) this.target;
            String label = (String) this.arg1;
            UpdateRequest update = (UpdateRequest) this.arg2;
            ViewEntry entry = (ViewEntry) updater.view.state;
            ContentView view = entry.view;
            entry.label = label;
            RenderItem item = update.getItem();
            // Without an item the label still changes and the view is still invalidated, but the
            // renderer cache is left alone.
            if (item != null) {
               ContentRenderer renderer = view.renderer;
               int key = update.getKey();
               // put() under the update's key replaces any item already cached for that key, and
               // dirty marks the view for redraw with the new entry.
               renderer.cache.entries.put(key, item);
               view.dirty = true;
            }
            view.invalidate();
            break;
         }
         case 6: {
            WriterTask writer = (WriterTask) this.target;
            byte[] data = (byte[]) this.arg1;
            writer.getClass();
            // An exception from the write is caught and dropped, so the runnable finishes
            // normally.
            try {
               writer.output.write(data);
            } catch (Exception e) {
            }
            break;
         }
         case 7:
            ((MessageChannel) this.target).handleEntry((MessageTarget) this.arg1, (Map.Entry) this.arg2);
            break;
         case 8: {
            AtomicBoolean cancelled = (AtomicBoolean) this.target;
            SurfaceUpdateHost host = (SurfaceUpdater) this.arg1;
            PlayerListener listener = (PlayerListener) this.arg2;
            // Must run on the main thread. The shared flag is set first, and then the listener is
            // removed both from the provider's listener list and from the host's pending set.
            Checks.checkState(ThreadUtil.isMainThread(), "Surface update cancellation should only occur on main thread.");
            cancelled.set(true);
            host.provider.listeners.remove(listener);
            host.pending.remove(listener);
            break;
         }
         case 9:
            VideoFileRenderer.renderFrameOnRenderThread((VideoFileRenderer) this.target, (VideoFrame.I420Buffer) this.arg1, (VideoFrame) this.arg2);
            break;
         case 10: {
            WebViewClientImpl client = (WebViewClientImpl) this.target;
            WebView webView = (WebView) this.arg1;
            ClientCertRequest certRequest = (ClientCertRequest) this.arg2;
            WebViewClientApi api = client.api;
            ResultCallback callback = new ResultCallback(22);
            // These getClass() calls throw NullPointerException when any of the objects is null.
            api.getClass();
            webView.getClass();
            certRequest.getClass();
            ApiRegistrar registrar = api.registrar;
            registrar.getClass();
            // The callback is sent over the message channel only when the client is registered in
            // the instance registry. The message is the list of client, view and certificate
            // request, and the reply goes to the callback.
            if (!((NativeInstanceRegistry) registrar.instanceRegistry).containsInstance(client)) {
               // the error is built but not passed on
               new ChannelError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "");
            } else {
               io.flutter.plugin.common.BinaryMessenger messenger = (io.flutter.plugin.common.BinaryMessenger) registrar.messenger;
               PigeonCodec codec = registrar.getCodec();
               new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null).send(ListFactory.listOf(client, webView, certRequest), new ReplyHandler(callback, 25));
            }
            break;
         }
         default: {
            WebViewClientImpl client = (WebViewClientImpl) this.target;
            WebView webView = (WebView) this.arg1;
            WebResourceRequest resourceRequest = (WebResourceRequest) this.arg2;
            WebViewClientApi api = client.api;
            ResultCallback callback = new ResultCallback(22);
            // Same null checks and registry test as the client-certificate branch, but the message
            // carries the resource request and is sent on the requestLoading channel.
            api.getClass();
            webView.getClass();
            resourceRequest.getClass();
            ApiRegistrar registrar = api.registrar;
            registrar.getClass();
            if (!((NativeInstanceRegistry) registrar.instanceRegistry).containsInstance(client)) {
               // the error is built but not passed on
               new ChannelError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "");
            } else {
               io.flutter.plugin.common.BinaryMessenger messenger = (io.flutter.plugin.common.BinaryMessenger) registrar.messenger;
               PigeonCodec codec = registrar.getCodec();
               new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null).send(ListFactory.listOf(client, webView, resourceRequest), new ReplyHandler(callback, 26));
            }
         }
      }

   }
}
