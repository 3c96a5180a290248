/*
 * The camera plugin's Recording host API, which RecordingMessages connects to its channels; the
 * plugin's host implements it. Each method gets the recording the message names.
 */
package unnamed;

public abstract class RecordingApi {
    public final HostApiRegistrar registrar;

    public RecordingApi(HostApiRegistrar registrar) {
        this.registrar = registrar;
    }

    public abstract void close(Object recording);

    public abstract void pause(Object recording);

    public abstract void resume(Object recording);

    public abstract void stop(Object recording);
}
