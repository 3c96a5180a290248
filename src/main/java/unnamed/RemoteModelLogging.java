/*
 * The logger of the remote model code.
 */
package unnamed;

public final class RemoteModelLogging {
    public static final ModelLogger LOGGER = new ModelLogger();
}
