/*
 * Stand-in for the flutter_webrtc plugin's audio processing adapter (the audio device is a
 * device): keeps the list of external processors and runs each of them, in the order added, on
 * every microphone buffer the capture side hands to process. It also keeps the requested audio
 * processing mode: a mode asked for while no capture runs is stored and takes effect when capture
 * is initialised; the platform mode needs the platform's echo canceller.
 */
package com.cloudwebrtc.webrtc.audio;

import android.media.audiofx.AcousticEchoCanceler;

import org.webrtc.audio.AudioProcessingImplementation;
import org.webrtc.audio.AudioProcessingMode;
import org.webrtc.audio.AudioProcessingOptionsResult;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioProcessingAdapter {
    /** A processor that changes microphone buffers in place. */
    public interface ExternalAudioFrameProcessing {
        void initialize(int sampleRate, int channels);

        void reset(int newRate);

        void process(int bands, int frames, ByteBuffer buffer);
    }

    public final List<ExternalAudioFrameProcessing> processors = new ArrayList<>();
    public AudioProcessingMode mode = AudioProcessingMode.AUTOMATIC;
    public AudioProcessingImplementation implementation = AudioProcessingImplementation.UNKNOWN;
    public boolean capturing;

    public synchronized void addProcessor(ExternalAudioFrameProcessing processor) {
        if (!processors.contains(processor)) {
            processors.add(processor);
        }
    }

    public synchronized void removeProcessor(ExternalAudioFrameProcessing processor) {
        processors.remove(processor);
    }

    /** Capture starts at sampleRate with channels channels; the requested mode takes effect. */
    public synchronized void initialize(int sampleRate, int channels) {
        capturing = true;
        implementation = implementationFor(mode);
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.initialize(sampleRate, channels);
        }
    }

    public synchronized void process(int bands, int frames, ByteBuffer buffer) {
        for (ExternalAudioFrameProcessing processor : processors) {
            processor.process(bands, frames, buffer);
        }
    }

    public synchronized AudioProcessingOptionsResult setMode(AudioProcessingMode requested) {
        if (requested == AudioProcessingMode.PLATFORM && !AcousticEchoCanceler.isAvailable()) {
            return new AudioProcessingOptionsResult(AudioProcessingOptionsResult.Code.REJECTED_PLATFORM_UNAVAILABLE);
        }
        mode = requested;
        if (!capturing) {
            return new AudioProcessingOptionsResult(AudioProcessingOptionsResult.Code.STORED);
        }
        implementation = implementationFor(requested);
        return new AudioProcessingOptionsResult(AudioProcessingOptionsResult.Code.APPLIED);
    }

    private static AudioProcessingImplementation implementationFor(AudioProcessingMode mode) {
        if (mode == AudioProcessingMode.SOFTWARE || !AcousticEchoCanceler.isAvailable()) {
            return AudioProcessingImplementation.SOFTWARE;
        }
        return AudioProcessingImplementation.PLATFORM;
    }
}
