/*
 * Declares a job that can be cancelled with a given CancellationException cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableJob extends ContextElement {
   void cancel(CancellationException cause);

   JobKey KEY = JobKey.INSTANCE;
}
