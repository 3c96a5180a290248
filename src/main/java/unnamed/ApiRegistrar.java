/*
 * The registrar the web view plugin's APIs share: the messenger their messages go out on, the
 * instance registry, and the codec that writes registered instances by identifier.
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public final class ApiRegistrar extends HostApiRegistrar {
    public final Object messenger;
    public final Object instanceRegistry;

    public ApiRegistrar(BinaryMessenger messenger, NativeInstanceRegistry instanceRegistry) {
        super(new PigeonCodec(instanceRegistry));
        this.messenger = messenger;
        this.instanceRegistry = instanceRegistry;
    }

    @Override
    public PigeonCodec getCodec() {
        return (PigeonCodec) codec;
    }
}
