/*
 * Applies camera effects to each outgoing local video frame, choosing between a GPU pipeline and a
 * CPU fallback. The controller's ColorFilter state supplies the preset, the overlay name, the
 * effect toggles and the GpuFramePipeline. onFrame first runs the GPU stages on texture frames.
 * Only when that yields no frame does it convert to I420 and run the preset, beauty, makeup,
 * overlay and background passes on the CPU. Pipeline status strings and ColorFilter.status are
 * shared state, used to log each fallback reason once per change, and any failure returns the
 * input frame unchanged.
 */
package unnamed;

import android.opengl.GLES20;
import android.util.Log;

import com.cloudwebrtc.webrtc.video.LocalVideoTrack;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.JavaI420Buffer;
import org.webrtc.TextureBufferImpl;
import org.webrtc.VideoFrame;
import org.webrtc.YuvHelper;

public final class BeautyFrameProcessor implements LocalVideoTrack.ExternalVideoFrameProcessing {
   /**
    * onFrame reads effects.state fresh on every call, so a change to the controller takes effect
    * from the next frame.
    */
   public final CameraEffectsController effects;

   public BeautyFrameProcessor(CameraEffectsController effects) {
      this.effects = effects;
   }

   @Override
   public final VideoFrame onFrame(VideoFrame frame) {
      ColorFilter filter = this.effects.state;
      ToneCurve preset = filter.currentPreset;
      String presetName = filter.currentPresetName;
      filter.gpuPipeline.getClass();
      // This default fallback reason is kept for frames that are not texture-backed; for texture
      // frames it is replaced by the pipeline's lastStatus before logging.
      String reason = "kare doku değil";
      if (frame.getBuffer() instanceof TextureBufferImpl) {
         GpuFramePipeline pipeline = filter.gpuPipeline;
         // Some active stages have no GPU implementation.
         boolean cpuOnlyStage = presetName != null || preset != null && preset.redAccent;
         pipeline.getClass();
         pipeline.outputStarved = false;
         VideoFrame gpuFrame = null;
         // Once stopped is set by an untraced GPU failure below, every later texture frame skips
         // the GPU and goes to the CPU path.
         if (pipeline.stopped) {
            pipeline.lastStatus = "GPU hattı bozuk";
         } else {
            VideoFrame.Buffer buffer = frame.getBuffer();
            TextureBufferImpl texture;
            if (buffer instanceof TextureBufferImpl) {
               texture = (TextureBufferImpl)buffer;
            } else {
               texture = null;
            }

            if (texture == null) {
               pipeline.lastStatus = "kare doku değil";
            } else {
               String status;
               // The status chosen here remains the logged reason if no stage ends up active.
               if (!cpuOnlyStage) {
                  status = "çalışacak GPU aşaması yok";
               } else {
                  status = "GPU'da olmayan bir aşama açık (yüz maskesi / Kırmızı vurgu)";
               }

               pipeline.lastStatus = status;
               pipeline.activeStages.clear();
               // Stages are collected in list order. The first enabled stage that reports failure
               // empties the list, so the GPU runs either all enabled stages or none.
               if (!cpuOnlyStage) {
                  for (BeautyEffect stage : (List<BeautyEffect>)pipeline.stages) {
                     if (stage.isEnabled()) {
                        if (stage.hasFailed()) {
                           pipeline.lastStatus = "GPU aşaması bu cihazda çalışmıyor: ".concat(stage.getName());
                           pipeline.activeStages.clear();
                           break;
                        }

                        pipeline.activeStages.add(stage);
                     }
                  }
               }

               if (!pipeline.activeStages.isEmpty()) {
                  long startNs = System.nanoTime();
                  // Saves a GL integer into scratchInt[0]; the finally block passes it back to
                  // glBindFramebuffer, so the caller's framebuffer binding is restored even when
                  // processing throws.
                  GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, pipeline.scratchInt, 0);

                  try {
                     gpuFrame = pipeline.processFrame(frame, texture, startNs);
                  } catch (Throwable e) {
                     // A failure traced to one stage leaves the pipeline running, because while
                     // that stage stays enabled the selection loop above empties the active list
                     // and frames go to the CPU. A failure with no failed stage stops the whole
                     // pipeline.
                     BeautyEffect failedStage = null;
                     for (BeautyEffect stage : (List<BeautyEffect>)pipeline.activeStages) {
                        if (stage.hasFailed()) {
                           failedStage = stage;
                           break;
                        }
                     }

                     if (failedStage != null) {
                        Log.w("GpuPipeline", "GPU aşaması kapandı (" + failedStage.getName() + "); bu aşama açıkken CPU yoluna dönülüyor: " + e);
                     } else {
                        pipeline.stopped = true;
                        Log.w("GpuPipeline", "GPU hattı kapandı, CPU yoluna dönülüyor: " + e);
                     }
                  } finally {
                     GLES20.glDisable(GLES20.GL_BLEND);
                     GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, pipeline.scratchInt[0]);
                     GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                     GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                  }
               } else {
                  RenderTarget[] pingPong = pipeline.pingPong;
                  List stages = pipeline.stages;
                  // After 150 idle frames the GL memory is released.
                  if (pipeline.frameActive && ++pipeline.skippedFrames >= 150) {
                     // frameActive is cleared before the release, so the release runs once per
                     // idle stretch even if it throws.
                     pipeline.frameActive = false;

                     try {
                        pipeline.updateGlContext();
                        int size = stages.size();

                        for(int index = 0; index < size; ++index) {
                           ((BeautyEffect)stages.get(index)).release();
                           pipeline.stageIdleFrames[index] = 150;
                        }

                        // faceTracker.release is called only when idleFrames had not yet reached
                        // the threshold, so it is not repeated for an already idle tracker.
                        if (pipeline.idleFrames < 150) {
                           pipeline.idleFrames = 150;
                           pipeline.faceTracker.release();
                        }

                        FrameInput frameInput = pipeline.frameParams;
                        frameInput.canvas.release();
                        frameInput.canvasVersion = -1L;
                        pipeline.outputFbo.release();
                        pingPong[0].release();
                        pingPong[1].release();

                        // Only slots not marked busy have their buffers released; a slot still in
                        // use keeps its buffer.
                        for(int slot = 0; slot < 6; ++slot) {
                           if (!pipeline.slotBusy[slot].get()) {
                              pipeline.slotBuffers[slot].release();
                           }
                        }

                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                        Log.i("GpuPipeline", "GPU hattı boşta: GL belleği bırakıldı");
                     } catch (Throwable e) {
                        Log.w("GpuPipeline", "GL belleği bırakılamadı: " + e);
                     }
                  }
               }
            }
         }

         if (gpuFrame != null) {
            // A non-empty status means a CPU fallback was logged earlier. Clearing it logs the
            // return to the GPU once and lets a later fallback be logged again.
            if (filter.status.length() > 0) {
               Log.i("ColorFx", "Güzel / Makyaj yeniden GPU yolunda");
               filter.status = "";
            }

            return gpuFrame;
         }

         // When the pipeline reports outputStarved and only beauty or makeup would run, the
         // original frame passes through untouched instead of taking the slow CPU path. Any
         // preset, overlay name or active background effect still forces the CPU path.
         if (filter.gpuPipeline.outputStarved && (filter.beautyEffect.enabled || filter.makeupEffect.enabled) && preset == null && presetName == null && !filter.backgroundEffect.enabled) {
            return frame;
         }
      }

      // Non-texture frames and texture frames the GPU did not handle arrive here; with nothing
      // enabled, the frame is returned as is.
      if (preset != null || presetName != null || filter.anyEnabled()) {
         if (filter.beautyEffect.enabled || filter.makeupEffect.enabled) {
            filter.gpuPipeline.getClass();
            if (frame.getBuffer() instanceof TextureBufferImpl) {
               reason = filter.gpuPipeline.lastStatus;
            }

            // Logs only when the reason differs from the last one logged, so a steady fallback
            // does not log on every frame.
            if (!EqualityUtils.areEqual(reason, filter.status)) {
               filter.status = reason;
               Log.w("ColorFx", "Güzel / Makyaj CPU yolunda (yavaş): neden: " + reason);
            }
         }

         long startNs = System.nanoTime();
         filter.faceTracker.frameId = ++filter.lastFrameId;
         VideoFrame.I420Buffer source;

         // A failed conversion is treated like a missing source, and the original frame is
         // returned.
         try {
            source = frame.getBuffer().toI420();
         } catch (Throwable e) {
            source = null;
         }

         if (source != null) {
            VideoFrame result;
            JavaI420Buffer target = null;
            try {
               int width = source.getWidth();
               int height = source.getHeight();
               target = JavaI420Buffer.allocate(width, height);
               if (preset != null) {
                  ColorFilter.applyLuma(source, target, preset);
                  // Chroma planes are half size rounded up, so a 641x481 frame gives 321x241
                  // planes.
                  filter.applyChroma(source, target, preset, (width + 1) / 2, (height + 1) / 2);
               } else {
                  // Without a preset the source is copied into target, so the later passes all
                  // work on target.
                  YuvHelper.I420Copy(source.getDataY(), source.getStrideY(), source.getDataU(), source.getStrideU(), source.getDataV(), source.getStrideV(), target.getDataY(), target.getStrideY(), target.getDataU(), target.getStrideU(), target.getDataV(), target.getStrideV(), width, height);
               }

               if (filter.backgroundEffect.enabled && filter.faceTracker.landmarker != null) {
                  // A rotation of 90 or 270 swaps the dimensions: a 640x480 buffer at rotation 90
                  // is tracked as 480x640.
                  boolean rotated = frame.getRotation() % 180 != 0;
                  int trackWidth;
                  if (rotated) {
                     trackWidth = height;
                  } else {
                     trackWidth = width;
                  }

                  int trackHeight;
                  if (rotated) {
                     trackHeight = width;
                  } else {
                     trackHeight = height;
                  }

                  filter.faceTracker.trackFace(new FrameLandmarkTask(filter, source, frame.getRotation(), trackWidth, trackHeight, 3));
               }

               ArrayList overlays = new ArrayList(2);
               if (preset != null && preset.redAccent) {
                  overlays.add("lips_red");
               }

               if (presetName != null) {
                  overlays.add(presetName);
               }

               // The passes run in a fixed order, each writing into target: beauty, makeup, the
               // named overlays, then background.
               ColorFilter.applySafely(filter.beautyEffect, source, target, frame.getRotation());
               ColorFilter.applySafely(filter.makeupEffect, source, target, frame.getRotation());
               if (!overlays.isEmpty()) {
                  filter.maskRenderer.drawFaceOverlays(source, target, frame.getRotation(), overlays);
               }

               ColorFilter.applySafely(filter.backgroundEffect, source, target, frame.getRotation());
               filter.recordFrameTime(startNs, width, height);
               result = new VideoFrame(target, frame.getRotation(), frame.getTimestampNs());
            } catch (Throwable e) {
               // The release sits in finally so the I420 source and the target are freed even if
               // logging throws; the unmodified input frame is then returned.
               try {
                  Log.w("ColorFx", "renk efekti uygulanamadı: " + e);
               } finally {
                  source.release();
                  if (target != null) target.release();
               }

               return frame;
            }

            // The source is released once the passes are done; the returned frame wraps target
            // with the input's rotation and timestamp.
            source.release();
            return result;
         }
      }

      return frame;
   }
}
