/*
 * A MessageChannel of a plugin's generated host API. setHandler installs or removes its handler;
 * resumeCall is the suspending send of a SuspendFrame: the first entry sends the frame's value and
 * suspends, and the reply resumes the frame, whose second entry hands the reply on to the frame's
 * parent (or returns it when there is none).
 */
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;

public class PigeonMessage extends MessageChannel {
    public PigeonMessage(BinaryMessenger messenger, String name, MessageCodec codec, Object taskQueue) {
        super(messenger, name, codec, taskQueue);
    }

    public final void setHandler(MessageHandler handler) {
        setMessageHandler(handler);
    }

    public final Object resumeCall(SuspendFrame frame) {
        if ((frame.state & 0x80000000) == 0) {
            frame.child = this;
            send(frame.value, frame::invokeSuspend);
            return BaseContinuation.SUSPENDED;
        }
        frame.state &= 0x7fffffff;
        return frame.parent == null ? frame.value : frame.parent.invokeSuspend(frame.value);
    }
}
