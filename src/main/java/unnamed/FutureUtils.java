/*
 * Future helpers: addCallback runs a callback on an executor once a future settles, and
 * wrapResult gives a view of a future that a cancel does not reach.
 */
package unnamed;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

public final class FutureUtils {
    public static void addCallback(ListenableFuture future, FutureCallback callback, Executor executor) {
        Futures.addCallback(future, callback, executor);
    }

    public static ListenableResult wrapResult(CompleterFuture future) {
        CompleterFuture view = new CompleterFuture(future.completer);
        Futures.addCallback(future, new FutureCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                view.set(value);
            }

            @Override
            public void onFailure(Throwable error) {
                view.setException(error);
            }
        }, MoreExecutors.directExecutor());
        return view;
    }
}
