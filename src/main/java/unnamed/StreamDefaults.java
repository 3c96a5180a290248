/*
 * The stream use case a stream combination takes when none is asked for (the platform's DEFAULT).
 */
package unnamed;

public final class StreamDefaults {
    public static final StreamUseCaseSetting DEFAULT_MODE = new StreamUseCaseSetting(0);
}
