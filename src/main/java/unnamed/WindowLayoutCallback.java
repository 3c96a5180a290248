/*
 * Function adapter whose invoke casts its argument to WindowLayoutInfo, calls accept on the receiver
 * as a WindowLayoutConsumer, and returns Unit.INSTANCE instead of any result.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/** Forwards each received {@link WindowLayoutInfo} to the bound receiver. */
public final class WindowLayoutCallback extends BoundFunctionReference implements Function1 {
  @Override
  public final Object invoke(Object value) {
    WindowLayoutInfo info = (WindowLayoutInfo) value;
    ((WindowLayoutConsumer) this.receiver).accept(info);
    return Unit.INSTANCE;
  }

  public WindowLayoutCallback(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int extra) {
    super(arity, receiver, ownerClass, name, signature, flags, extra);
  }
}
