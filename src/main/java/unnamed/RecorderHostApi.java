/*
 * The camera plugin's Recorder host API, which RecorderChannels connects to its channels; the
 * plugin's host implements it. Arguments come as the channel decoded them, the recorder first.
 */
package unnamed;

public abstract class RecorderHostApi {
    public final HostApiRegistrar registrar;

    public RecorderHostApi(HostApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object pigeonDefaultConstructor(Object aspectRatio, Object targetVideoEncodingBitRate, Object qualitySelector);

    public abstract Object getAspectRatio(Object recorder);

    public abstract Object getTargetVideoEncodingBitRate(Object recorder);

    public abstract Object getQualitySelector(Object recorder);

    public abstract Object prepareRecording(Object recorder, Object path);
}
