/*
 * Makes a player builder's default components on a context, each time it is asked: kinds 1 and 2
 * a media source provider reading through a data source with no extra headers, the other kinds a
 * track and renderer choice.
 */
package unnamed;

import android.content.Context;

import com.google.common.base.Supplier;

public final class PlayerComponentSupplier implements Supplier {
    public final Context context;
    public final int kind;

    public PlayerComponentSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        if (kind == 1 || kind == 2) {
            return new MediaSourceProvider(new UriDataSource(context, new HttpHeaders()));
        }
        return new TrackSelector(context);
    }
}
