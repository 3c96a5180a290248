/*
 * A future that nothing has finished yet; its owner may still set it.
 */
package unnamed;

import com.google.common.util.concurrent.AbstractFuture;

public final class PendingFuture extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }
}
