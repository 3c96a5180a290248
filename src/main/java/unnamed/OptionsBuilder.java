/*
 * Collects construction options for an ExoPlayerImpl: context, component suppliers, looper and
 * fixed defaults. The builder is single-use, so build succeeds once and setSourceProvider works
 * only before it.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

public final class OptionsBuilder {
    public boolean built;
    public final Context context;
    public final Supplier factorySupplier;
    public Supplier sourceSupplier;
    public Supplier contextSupplier;
    public Supplier defaultSupplier;
    public final PlayerComponentSupplier contextFactory;
    public final DefaultFunction defaultFunction;
    public final Looper looper;
    public final AudioSettings audioSettings;
    public final int mode;
    public final boolean enabled;
    public final PositionOptions positionOptions;
    public final PlaybackOptions playbackOptions;
    public final DurationPair durations;
    public final TimeSource timeSource;
    public final long shortInterval;
    public final long longInterval;
    public final int firstLimit;
    public final int defaultLimit;
    public final int shortLimit;
    public final int secondLimit;
    public final boolean allowed;
    public final String name;
    public final int threshold;
    public final boolean active;

    /**
     * The caller's suppliers come first; the remaining suppliers and factories are created here
     * with the same context.
     */
    public OptionsBuilder(Context context, Supplier factorySupplier, Supplier sourceSupplier) {
        PlayerComponentSupplier contextSupplier = new PlayerComponentSupplier(context, 3);
        DefaultSupplier defaultSupplier2 = new DefaultSupplier(1);
        PlayerComponentSupplier contextFactory = new PlayerComponentSupplier(context, 4);
        DefaultFunction defaultFunction2 = new DefaultFunction(6);
        this.context = Preconditions.checkNotNull(context);
        this.factorySupplier = factorySupplier;
        this.sourceSupplier = sourceSupplier;
        this.contextSupplier = contextSupplier;
        this.defaultSupplier = defaultSupplier2;
        this.contextFactory = contextFactory;
        this.defaultFunction = defaultFunction2;
        Looper looperMyLooper = Looper.myLooper();
        // Uses the calling thread's looper, or the main looper when the thread has none.
        this.looper = looperMyLooper == null ? Looper.getMainLooper() : looperMyLooper;
        this.audioSettings = AudioSettings.DEFAULT;
        this.mode = 1;
        this.enabled = true;
        this.positionOptions = PositionOptions.DEFAULT;
        this.playbackOptions = PlaybackOptions.DEFAULT;
        // Both values are run through PlatformUtil.toMicros before they are stored as a
        // DurationPair.
        this.durations = new DurationPair(PlatformUtil.toMicros(20L), PlatformUtil.toMicros(500L));
        this.timeSource = TimeSource.DEFAULT;
        this.shortInterval = 500L;
        this.longInterval = 2000L;
        this.firstLimit = 600000;
        this.defaultLimit = BuilderDefaults.DEFAULT_LIMIT;
        this.shortLimit = 60000;
        this.secondLimit = 600000;
        this.allowed = true;
        this.name = "";
        this.threshold = -1000;
        new DefaultComponent();
        this.active = true;
    }

    public final ExoPlayerImpl build() {
        // A second call throws IllegalStateException from checkState, so one builder yields at
        // most one instance.
        Preconditions.checkState(!this.built);
        this.built = true;
        return new ExoPlayerImpl(this);
    }

    public final void setSourceProvider(SourceProvider sourceProvider) {
        // This must run before build, and a null provider throws NullPointerException. The
        // provider is wrapped in an InstanceSupplier, which replaces the supplier set by the
        // constructor.
        Preconditions.checkState(!this.built);
        Preconditions.checkNotNull(sourceProvider);
        this.sourceSupplier = new InstanceSupplier(sourceProvider, 1);
    }

    public OptionsBuilder(Context context) {
        // Fills both suppliers with PlayerComponentSupplier instances built on the same context.
        this(context, new PlayerComponentSupplier(context, 5), new PlayerComponentSupplier(context, 1));
    }
}
