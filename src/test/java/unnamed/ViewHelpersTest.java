/*
 * Robolectric tests for a set of view, adapter, surface, window-layout and lifecycle helpers. Each
 * test builds its helpers against the activity, drives platform callbacks by hand and checks the
 * result through the log list or through the helpers' public fields. Callbacks are driven by
 * idling the main looper, calling notifyChange, dispatching draws and emitting events on a shadow
 * surface holder. JUnit makes a new instance for each test, so activity and log start fresh every
 * time. Only the surface test installs the SurfaceViewWithSurface shadow, through its Config
 * annotation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.DataSetObserver;
import android.database.MatrixCursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
    /**
     * setupActivity creates the activity and takes it through its start-up lifecycle, so views
     * added to it can attach to a window.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Callbacks append to this list in the order they fire, and the tests compare the whole list,
     * so both the order and the count of entries matter.
     */
    private final List<String> log = new ArrayList<>();

    /** The device's surface view gives a holder without a surface; this one gives a real Surface. */
    @Implements(SurfaceView.class)
    public static class SurfaceViewWithSurface extends ShadowSurfaceView {
        /**
         * The surface is kept in a field so the surface test can check, after dispose, that the
         * helper released it.
         */
        final Surface surface = new Surface(new SurfaceTexture(0));
        /**
         * This holder overrides getSurface, so callbacks that read the holder get this valid
         * Surface instead of none.
         */
        final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        /**
         * getHolder returns the same holder on every call, so events emitted on shadow.holder
         * reach the callbacks the view registered through getHolder().
         */
        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    @Test
    public void accessibilityEventsRelayedAndRefusedWithoutDelegate() {
        AccessibilityManager manager = activity.getSystemService(AccessibilityManager.class);
        // The manager is enabled so that views send accessibility events at all; otherwise no
        // count below could change.
        shadowOf(manager).setEnabled(true);
        AccessibilityEventRelay relay = new AccessibilityEventRelay();
        View child = new View(activity);
        AccessibleFrameLayout layout = new AccessibleFrameLayout(activity, relay, new View(activity));
        layout.addView(child);
        activity.setContentView(layout);
        // Idling runs the pending attach and layout work first, so the events it sends are already
        // in the snapshot below.
        shadowOf(Looper.getMainLooper()).idle();
        List<AccessibilityEvent> sent = shadowOf(manager).getSentAccessibilityEvents();
        child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        // While the relay has no bridge, the click is expected to be held back and add no event.
        assertEquals(sent, shadowOf(manager).getSentAccessibilityEvents());
        relay.accessibilityBridge = new io.flutter.view.AccessibilityBridge(manager);
        child.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        List<AccessibilityEvent> after = shadowOf(manager).getSentAccessibilityEvents();
        // With a bridge set, exactly one event is expected to be added. For example, if 2 events
        // were sent before, after holds 3 and index 2 is the click.
        assertEquals(sent.size() + 1, after.size());
        assertEquals(AccessibilityEvent.TYPE_VIEW_CLICKED, after.get(sent.size()).getEventType());
    }

    @Test
    public void attachStateActionsRunOnce() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ActivityWindowTracker tracker = new ActivityWindowTracker();
        View tracked = new View(activity);
        tracked.addOnAttachStateChangeListener(new AttachStateListener(tracker, activity));
        content.addView(tracked);
        // The tracker is expected to key the activity by its window token.
        assertSame(activity, tracker.activities.get(activity.getWindow().getAttributes().token));
        tracker.activities.clear();
        content.removeView(tracked);
        content.addView(tracked);
        // Detaching and attaching again after the first attach is expected to record nothing, so
        // the action runs only on the first attach.
        assertTrue(tracker.activities.isEmpty());

        View embedded = new View(activity);
        embedded.addOnAttachStateChangeListener(new AttachStateListener(embedded, () -> log.add("drawn")));
        embedded.getViewTreeObserver().dispatchOnDraw();
        // A draw before the view is attached is expected not to run the action.
        assertTrue(log.isEmpty());
        content.addView(embedded);
        embedded.getViewTreeObserver().dispatchOnDraw();
        embedded.getViewTreeObserver().dispatchOnDraw();
        // Two draws after attaching are expected to give one entry, so the action runs once and
        // then stops listening.
        assertEquals(List.of("drawn"), log);
    }

    @Test
    public void searchFocusRelayedWithTheSearchView() {
        SearchView search = new SearchView(activity);
        activity.setContentView(search);
        search.mOnQueryTextFocusChangeListener = (view, focused) -> log.add((view == search) + " " + focused);
        // Focus goes to the inner text field, and the expected "true true" shows it is reported as
        // the SearchView itself gaining focus.
        search.queryText.requestFocus();
        assertEquals(List.of("true true"), log);
    }

    @Test
    public void adapterAndContentObserversRequeryAndRefresh() {
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = Uri.parse("content://rooms/list");
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{1});
        cursor.setNotificationUri(resolver, uri);
        // getView is never called here, so it returns null.
        CursorListAdapter adapter = new CursorListAdapter(cursor, true) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        DataSetObserver counter = new DataSetObserver() {
            @Override
            public void onChanged() {
                log.add("changed");
            }

            @Override
            public void onInvalidated() {
                log.add("invalidated");
            }
        };
        adapter.registerDataSetObserver(counter);
        resolver.notifyChange(uri, null);
        // The change notification is only delivered once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        cursor.deactivate();
        assertFalse(adapter.dataValid);
        // Requerying is expected to make the adapter's data valid again.
        cursor.requery();
        assertTrue(adapter.dataValid);
        // The content change requeried the cursor, whose data-set change reached the adapter.
        assertEquals(List.of("changed", "invalidated", "changed"), log);
        cursor.close();
        adapter.dataValid = false;
        // After the cursor is closed, a content change is expected not to make the data valid
        // again.
        adapter.changeObserver.onChange(false);
        assertFalse(adapter.dataValid);

        log.clear();
        MatrixCursor rooms = new MatrixCursor(new String[]{"_id"});
        rooms.setNotificationUri(resolver, uri);
        // The handler is on the main looper, so notifications arrive only when that looper is
        // idled.
        CursorObservable host = new CursorObservable(rooms, new Handler(Looper.getMainLooper()));
        host.registerObserver(counter);
        resolver.notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("changed"), log);
        // With the source cleared, a further change is expected to reach no observer, so the log
        // keeps a single entry.
        host.source = null;
        resolver.notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("changed"), log);
    }

    @Test
    @Config(shadows = SurfaceViewWithSurface.class)
    public void platformSurfaceViewKindsAndDispose() {
        View plain = new View(activity);
        PlatformSurfaceView wrapped = new PlatformSurfaceView(plain);
        // Disposing a wrapper around a plain view must not change which view it returns.
        wrapped.dispose();
        assertSame(plain, wrapped.getView());

        PlatformSurfaceView overlay = new PlatformSurfaceView(activity, new SurfaceClient() {
            @Override
            public void onSurfaceAvailable(Surface surface, int width, int height) {
                log.add(surface.isValid() + " " + width + "x" + height);
            }

            @Override
            public void onSurfaceDestroyed() {
                log.add("destroyed");
            }
        });
        OverlaySurfaceView view = (OverlaySurfaceView) overlay.getView();
        SurfaceViewWithSurface shadow = Shadow.extract(view);
        // Emitting a change of 64 by 48 is expected to call onSurfaceAvailable with a valid
        // surface and that size, which gives the entry "true 64x48".
        shadow.holder.emitSurfaceChanged(0, 64, 48);
        assertEquals(List.of("true 64x48"), log);
        overlay.dispose();
        // Disposing the overlay is expected to release the surface the holder handed out.
        assertFalse(shadow.surface.isValid());
    }

    @Test
    public void windowLayoutCallbackForwardsToReceiver() {
        List<WindowLayoutInfo> received = new ArrayList<>();
        WindowLayoutConsumer receiver = received::add;
        // The constructor takes arity 1, the receiver, the owner interface, the method name and
        // the method's JVM signature.
        WindowLayoutCallback callback = new WindowLayoutCallback(1, receiver, WindowLayoutConsumer.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0, 0);
        WindowLayoutInfo info = new WindowLayoutInfo();
        // invoke is expected to hand info on unchanged and return Unit.INSTANCE.
        assertSame(Unit.INSTANCE, callback.invoke(info));
        assertEquals(List.of(info), received);
    }

    @Test
    public void lifecycleAttachmentRegistersOnceAndDetachesOnDestroy() {
        LifecycleHandle[] lifecycle = new LifecycleHandle[1];
        // The one-element array lets the lambda refer to the handle that is still being
        // constructed.
        lifecycle[0] = new LifecycleHandle(() -> lifecycle[0]);
        StateRegistry registry = new StateRegistry();
        ProviderOwner owner = new ProviderOwner();
        owner.values.put("volume", 7);
        LifecycleAttachment attachment = new LifecycleAttachment("room", owner);
        attachment.attach(lifecycle[0], registry);
        // The provider registered under the key "room" is expected to save the owner's values, so
        // "volume" reads back as 7.
        assertEquals(7, registry.providers.get("room").saveState().getSerializable("volume"));
        // A second attach while still attached is expected to throw.
        assertThrows(IllegalStateException.class, () -> attachment.attach(lifecycle[0], registry));
        lifecycle[0].handleEvent(LifecycleEvent.ON_STOP);
        // ON_STOP is expected to leave the attachment in place; only ON_DESTROY detaches it.
        assertTrue(attachment.attached);
        lifecycle[0].handleEvent(LifecycleEvent.ON_DESTROY);
        assertFalse(attachment.attached);
        registry.providers.clear();
        // After a destroy the attachment can attach again, and it is expected to register the
        // host's own state provider.
        attachment.attach(lifecycle[0], registry);
        assertSame(owner.host.stateProvider, registry.providers.get("room"));
    }
}
