/*
 * The camera plugin's PendingRecording host API, which PendingRecordingSetup connects to its
 * channels; the plugin's host implements it. Each method gets the pending recording first.
 */
package unnamed;

public abstract class PigeonProxy {
    public final HostApiRegistrar registrar;

    public PigeonProxy(HostApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract Object withAudioEnabled(Object pendingRecording, Object initialMuted);

    public abstract Object asPersistentRecording(Object pendingRecording);

    public abstract Object start(Object pendingRecording, Object listener);
}
