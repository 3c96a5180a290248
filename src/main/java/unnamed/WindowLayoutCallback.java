/*
 * Function adapter whose b casts its argument to WindowLayoutInfo, calls a on the receiver field g
 * as a b42, and returns pg3.a instead of any result.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutInfo;

/** Forwards each received {@link WindowLayoutInfo} to the bound receiver. */
public final class WindowLayoutCallback extends f71 implements h61 {
  @Override
  public final Object b(Object value) {
    WindowLayoutInfo info = (WindowLayoutInfo) value;
    ((b42) this.g).a(info);
    return pg3.a;
  }

  public WindowLayoutCallback(int arity, Object receiver, Class ownerClass, String name, String signature, int flags, int extra) {
    super(arity, receiver, ownerClass, name, signature, flags, extra);
  }
}
