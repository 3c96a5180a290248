/*
 * The registrar a plugin's host APIs share: it holds the codec their channels encode with.
 * answer replies to a channel message in the plugin's form: a list holding the call's result, or,
 * when the call throws, the error's class name and text. arg reads one argument of a message
 * (null past its end).
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class HostApiRegistrar {
    public final MessageCodec codec;

    public HostApiRegistrar(MessageCodec codec) {
        this.codec = codec;
    }

    public MessageCodec getCodec() {
        return codec;
    }

    public static void answer(MessageChannel.Reply reply, Callable<Object> call) {
        Object result;
        try {
            result = call.call();
        } catch (Exception e) {
            reply.reply(Arrays.asList(e.getClass().getSimpleName(), e.toString()));
            return;
        }
        reply.reply(Collections.singletonList(result));
    }

    public static Object arg(Object message, int index) {
        List args = (List) message;
        return args != null && index < args.size() ? args.get(index) : null;
    }
}
