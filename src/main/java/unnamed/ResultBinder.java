/*
 * Callback binder the service answers a call through; it keeps the call's completion.
 */
package unnamed;

import android.os.Binder;

public class ResultBinder extends Binder {
    public final int kind;
    public final TaskCompletion completion;

    public ResultBinder(int kind, TaskCompletion completion) {
        this.kind = kind;
        this.completion = completion;
    }
}
