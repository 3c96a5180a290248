/*
 * Runs an action on the next draw of a view, once, then removes itself from the view's tree
 * observer (posted, since listeners can't be removed while they are being dispatched).
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewDrawListener implements ViewTreeObserver.OnDrawListener {
    public final View view;
    public Runnable action;

    public ViewDrawListener(View view, Runnable action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void onDraw() {
        Runnable pending = action;
        if (pending == null) {
            return;
        }
        action = null;
        pending.run();
        view.post(() -> view.getViewTreeObserver().removeOnDrawListener(this));
    }
}
