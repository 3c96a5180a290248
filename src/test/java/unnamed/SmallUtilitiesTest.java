/*
 * Pins the edge behaviour of several standalone helpers: Opus header and packet timing, bounded
 * search, clamping and ranges, lenient formatting, immutable and transformed list views with their
 * iterators, a serial executor, identity weak references, permission checks, theme colours and a
 * change tracker. Each test builds its inputs directly and asserts exact outputs, including empty,
 * null, out-of-range and failing cases. The tests share no state beyond the Robolectric
 * application used by the permission and theme tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Process;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilitiesTest {

    @Test
    public void opusSetupBuffersAndPacketDuration() {
        // Only the pre-skip bytes are set; the rest of the 19-byte identification header stays
        // zero.
        byte[] head = new byte[19];
        head[10] = 0x38; // pre-skip 312 samples, little-endian
        head[11] = 0x01;
        // The header itself comes back as the first buffer, followed by two native-order longs.
        List<byte[]> buffers = OpusPacketUtil.buildOpusHeaders(head);
        assertEquals(3, buffers.size());
        assertSame(head, buffers.get(0));
        // At Opus's 48 kHz, 312 samples last 6.5 ms, written as 6,500,000 ns; the third buffer is
        // a fixed 80 ms, written as 80,000,000 ns.
        assertEquals(6500000L, ByteBuffer.wrap(buffers.get(1)).order(ByteOrder.nativeOrder()).getLong());
        assertEquals(80000000L, ByteBuffer.wrap(buffers.get(2)).order(ByteOrder.nativeOrder()).getLong());
        // SILK 20 ms, one frame; SILK 60 ms; hybrid 20 ms; CELT 2.5 ms two frames; counted frames
        assertEquals(20000L, OpusPacketUtil.tocDuration((byte) 0x08, (byte) 0));
        assertEquals(60000L, OpusPacketUtil.tocDuration((byte) 0x18, (byte) 0));
        assertEquals(20000L, OpusPacketUtil.tocDuration((byte) 0x78, (byte) 0));
        // 0x81 has config 16, a 2.5 ms frame, and frame-count code 1, meaning two frames, so the
        // packet lasts 5,000 µs.
        assertEquals(5000L, OpusPacketUtil.tocDuration((byte) 0x81, (byte) 0));
        // Code 3 takes the frame count from the second byte's low six bits: 0xC5 gives 5, and
        // config 0 frames last 10 ms, so the packet lasts 50,000 µs.
        assertEquals(50000L, OpusPacketUtil.tocDuration((byte) 0x03, (byte) 0xC5));
    }

    @Test
    public void binarySearchReadsOnlyFirstNEntries() {
        int[] ints = {1, 3, 5, 7};
        // Only the first n entries are searched; a hit returns its index, and a miss returns
        // ~insertionPoint, so 4 among {1, 3, 5} gives ~2.
        assertEquals(1, SearchUtils.binarySearchInt(ints, 3, 3));
        assertEquals(~2, SearchUtils.binarySearchInt(ints, 3, 4));
        // 7 sits at index 3, beyond n = 3, so it is reported as missing with insertion point 3.
        assertEquals(~3, SearchUtils.binarySearchInt(ints, 3, 7));
        // With n = 0 nothing is read, and every key inserts at 0.
        assertEquals(~0, SearchUtils.binarySearchInt(ints, 0, 1));
        long[] longs = {10L, 20L, 30L};
        assertEquals(2, SearchUtils.binarySearchLong(longs, 3, 30L));
        assertEquals(~0, SearchUtils.binarySearchLong(longs, 3, 5L));
    }

    @Test
    public void clampingAndEmptyRangeError() {
        // Values above the maximum or below the minimum snap to that bound; values in range pass
        // through unchanged.
        assertEquals(3, MathUtils.clampInt(9, 0, 3));
        assertEquals(0, MathUtils.clampInt(-2, 0, 3));
        assertEquals(0.5f, MathUtils.clampFloat(0.5f, 0f, 1f), 0f);
        // NaN passes through unchanged rather than snapping to either bound.
        assertTrue(Float.isNaN(MathUtils.clampFloat(Float.NaN, 0f, 1f)));
        // Bounds given in the wrong order are an error even when the value could fit, and the
        // message names both bounds.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> MathUtils.clampInt(1, 3, 0));
        assertEquals("Cannot coerce value to an empty range: maximum 0 is less than minimum 3.", e.getMessage());
        // untilRange excludes its end, so 2 until 5 gives first 2 and last 4.
        IntRange range = MathUtils.untilRange(2, 5);
        assertEquals(2, range.first);
        assertEquals(4, range.last);
        // An end of Integer.MIN_VALUE leaves no value below it, so the shared EMPTY instance is
        // returned instead of a range whose last value would wrap to Integer.MAX_VALUE.
        assertSame(IntRange.EMPTY, MathUtils.untilRange(0, Integer.MIN_VALUE));
    }

    @Test
    public void lenientFormatHandlesNullThrowingToStringAndExtraArguments() {
        Object bad = new Object() {
            @Override
            public String toString() {
                throw new IllegalStateException();
            }
        };
        // A null argument prints as null, and a %s with no argument left stays as written.
        assertEquals("a null b %s", LenientFormat.format("a %s b %s", (Object) null));
        // Arguments beyond the placeholders are appended in square brackets.
        assertEquals("x 1 [2, 3]", LenientFormat.format("x %s", 1, 2, 3));
        // A throwing toString does not escape; its slot gets the class name, an @, and the class
        // of the thrown exception.
        String text = LenientFormat.format("v=%s", bad);
        assertTrue(text, text.startsWith("v=<" + bad.getClass().getName() + "@"));
        assertTrue(text, text.endsWith(" threw java.lang.IllegalStateException>"));
    }

    @Test
    public void immutableSubListAndSingletonSet() {
        // fromArray takes the first n slots of the array as the list.
        ImmutableList list = BaseImmutableList.fromArray(new Object[] {"a", "b", "c", "d", "e"}, 5);
        ImmutableList middle = list.subList(1, 4);
        assertEquals(Arrays.asList("b", "c", "d"), middle);
        // A sublist of a sublist points at the original list with shifted offsets rather than at
        // the middle view, so views never nest: 1 + 1 = 2 and 1 + 3 = 4.
        SubList inner = (SubList) middle.subList(1, 3);
        // taken from the parent, not nested: offset 2 in the five-element list
        assertSame(list, inner.parent);
        assertEquals(Arrays.asList("c", "d"), inner);
        assertEquals(2, inner.startOffset());
        assertEquals(4, inner.endOffset());
        // Index and range checks use the view's own size of 3, not the parent's 5.
        assertThrows(IndexOutOfBoundsException.class, () -> middle.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> middle.subList(2, 4));

        // A one-element set must agree with Set.of on equality, hash code and toString.
        SingletonSet<String> set = new SingletonSet<>("k");
        assertTrue(set.contains("k"));
        assertFalse(set.contains("j"));
        assertEquals(Set.of("k"), set);
        assertEquals(Set.of("k").hashCode(), set.hashCode());
        assertEquals("[k]", set.toString());
        assertEquals(Arrays.asList("k"), set.buildAsList());
        Object[] out = new Object[1];
        // copyInto writes the element at the start of the array and returns the number written.
        assertEquals(1, set.copyInto(out));
        assertEquals("k", out[0]);
    }

    @Test
    public void readOnlyIteratorsMoveBothWaysAndRefuseWrites() {
        Object[] items = {"a", "b", "c"};
        // Three separate read-only lists share one iterator contract, so a single loop checks them
        // all, starting at index 1.
        List<ListIterator> iterators = Arrays.asList(
                BaseImmutableList.fromArray(items, 3).listIterator(1),
                new ObservableList(items, 3).listIterator(1),
                new IndexedList(items, 3).listIterator(1));
        for (ListIterator it : iterators) {
            assertEquals(1, it.nextIndex());
            assertEquals("b", it.next());
            // previous called right after next returns the same element, as ListIterator requires.
            assertEquals("b", it.previous());
            assertEquals("a", it.previous());
            assertEquals(-1, it.previousIndex());
            assertFalse(it.hasPrevious());
            assertThrows(NoSuchElementException.class, it::previous);
            assertThrows(UnsupportedOperationException.class, () -> it.set("x"));
            assertThrows(UnsupportedOperationException.class, () -> it.add("x"));
            assertThrows(UnsupportedOperationException.class, it::remove);
        }
        ListIterator end = new IndexedList(items, 3).listIterator(3);
        assertFalse(end.hasNext());
        assertThrows(NoSuchElementException.class, end::next);
        // Bounds are checked when the iterator is created, and the messages name the index and the
        // size.
        IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class, () -> new ObservableList(items, 3).listIterator(4));
        assertEquals("index (4) must not be greater than size (3)", e.getMessage());
        e = assertThrows(IndexOutOfBoundsException.class, () -> new IndexedList(items, 3).listIterator(-1));
        assertEquals("index (-1) must not be negative", e.getMessage());
        assertThrows(IndexOutOfBoundsException.class, () -> BaseImmutableList.fromArray(items, 3).listIterator(4));

        // a single null value is still returned once
        SingleUseIterator nullOnce = new SingleUseIterator(null);
        assertTrue(nullOnce.hasNext());
        assertEquals(null, nullOnce.next());
        assertThrows(NoSuchElementException.class, nullOnce::next);
    }

    @Test
    public void transformListViewsForRandomAccessAndSequentialLists() {
        ArrayList<Integer> array = new ArrayList<>(Arrays.asList(1, 2, 3));
        // ArrayList is RandomAccess, so the random-access view is returned, and the function is
        // applied on each read.
        List doubled = ListUtils.transformList(array, i -> (Integer) i * 2);
        assertTrue(doubled instanceof RandomAccessTransformedList);
        assertEquals(Arrays.asList(2, 4, 6), doubled);
        array.set(1, 10); // a live view, not a copy
        assertEquals(20, doubled.get(1));

        LinkedList<String> linked = new LinkedList<>(Arrays.asList("x", "y"));
        // LinkedList is not RandomAccess, so the sequential view is used.
        List upper = ListUtils.transformList(linked, s -> ((String) s).toUpperCase());
        assertTrue(upper instanceof SequentialTransformedList);
        ListIterator back = upper.listIterator(2);
        assertEquals("Y", back.previous());
        assertEquals("X", back.previous());
        // set is refused, yet remove still passes through to the backing list.
        assertThrows(UnsupportedOperationException.class, () -> back.set("Z"));
        // After two previous calls the cursor is at 0, so next returns "X" and remove drops "x"
        // from the linked list.
        back.next();
        back.remove();
        assertEquals(Arrays.asList("y"), linked);
    }

    @Test
    public void sequentialExecutorRunsTasksInOrderOnOneWorker() {
        ArrayDeque<Runnable> delegate = new ArrayDeque<>();
        // The delegate only stores what it is given, so the test decides when the worker runs.
        SequentialExecutor executor = new SequentialExecutor(delegate::add);
        List<String> ran = new ArrayList<>();
        executor.execute(() -> ran.add("first"));
        // The first task hands one worker to the delegate and marks the executor QUEUED.
        assertEquals(WorkerState.QUEUED, executor.runState);
        executor.execute(() -> {
            ran.add("second");
            executor.execute(() -> ran.add("fourth")); // queued behind the running worker
        });
        executor.execute(() -> {
            throw new IllegalStateException("logged, not fatal");
        });
        executor.execute(() -> ran.add("third"));
        // Four tasks were submitted but the delegate holds one worker, because later tasks join
        // the internal queue instead of submitting more workers.
        assertEquals(1, delegate.size());
        // The single worker run drains the queue in order, including "fourth", which was added
        // during the run; a task that throws does not stop the tasks after it.
        delegate.poll().run();
        assertEquals(Arrays.asList("first", "second", "third", "fourth"), ran);
        // With the queue empty, the worker goes back to IDLE and hands nothing new to the
        // delegate.
        assertEquals(WorkerState.IDLE, executor.runState);
        assertTrue(delegate.isEmpty());

        // a rejected worker takes its task back out of the queue and the rejection is thrown
        SequentialExecutor rejecting = new SequentialExecutor(r -> {
            throw new RejectedExecutionException();
        });
        assertThrows(RejectedExecutionException.class, () -> rejecting.execute(() -> ran.add("never")));
        assertTrue(rejecting.queue.isEmpty());
        // A null task is refused at once.
        assertThrows(NullPointerException.class, () -> executor.execute(null));
    }

    @Test
    public void identityWeakRefEquality() {
        String value = new String("v");
        // Equality compares referents by identity, so two refs to the same object are equal, while
        // a ref to an equal but distinct string is not.
        IdentityWeakRef<String> first = new IdentityWeakRef<>(value, null);
        IdentityWeakRef<String> second = new IdentityWeakRef<>(value, null);
        assertEquals(first, second);
        // The hash is the referent's identity hash and survives clear, so a cleared ref hashes as
        // before but equals only itself.
        assertEquals(System.identityHashCode(value), first.hashCode());
        assertNotEquals(first, new IdentityWeakRef<>(new String("v"), null));
        first.clear();
        assertNotEquals(first, second);
        assertEquals(first, first);
        assertEquals(System.identityHashCode(value), first.hashCode());
        // A null referent is refused at construction.
        assertThrows(NullPointerException.class, () -> new IdentityWeakRef<String>(null, null));
    }

    @Test
    public void permissionCheckGrantedDeniedAndAppOpMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a grant the result is -1.
        assertEquals(-1, PermissionHelper.checkAppPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.INTERNET);
        assertEquals(0, PermissionHelper.checkAppPermission(app, Manifest.permission.CAMERA));
        // INTERNET has no app op, so the grant alone decides
        assertEquals(0, PermissionHelper.checkAppPermission(app, Manifest.permission.INTERNET));
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Setting the camera app op to MODE_IGNORED turns the granted permission into -2, so the
        // app op counts even after the grant.
        ops.setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, PermissionHelper.checkAppPermission(app, Manifest.permission.CAMERA));
    }

    @Test
    public void themeColourForDisabledState() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), android.R.style.Theme_Material_Light);
        // a stateful list gives its own disabled entry
        ColorStateList text = ThemeColors.resolveColorStateList(context, android.R.attr.textColorPrimary);
        assertTrue(text.isStateful());
        assertEquals(text.getColorForState(new int[] {-android.R.attr.state_enabled}, 0),
                ThemeColors.withDisabledAlpha(context, android.R.attr.textColorPrimary));
        // a plain colour keeps its RGB and has its alpha scaled by the theme's disabledAlpha
        int plain = ThemeColors.resolveColor(context, android.R.attr.colorPrimary);
        TypedValue alpha = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, alpha, true);
        // For instance, an alpha of 255 and a disabledAlpha of 0.5 give round(127.5) = 128, while
        // the low 24 RGB bits stay as they were.
        int expected = (plain & 0xFFFFFF) | (Math.round((plain >>> 24) * alpha.getFloat()) << 24);
        // Comparing hex strings makes a failure show which channel differs.
        assertEquals(Integer.toHexString(expected), Integer.toHexString(ThemeColors.withDisabledAlpha(context, android.R.attr.colorPrimary)));
        // This guards against a theme whose disabledAlpha leaves the colour unchanged, which would
        // let the check above pass without testing anything.
        assertNotEquals(plain, expected);
    }

    @Test
    public void transformTrackerReportsOnlyLargeEnoughChange() throws Exception {
        TransformTracker tracker = new TransformTracker();
        // The reference is the baseline that later updates are compared with.
        tracker.setReference(new float[] {0f, 0f, 2f});
        assertTrue(tracker.update(new float[] {0.01f, 0f, 2.4f}));
        // The scale is the new third value over the reference's third value: 2.4 / 2 = 1.2.
        assertEquals(1.2f, tracker.scale, 1e-6f);
        // A move of 0.001 from the last reported value is below the threshold, so no change is
        // reported.
        assertFalse(tracker.update(new float[] {0.011f, 0f, 2.4f}));
        // drift below the threshold builds up until it crosses it
        assertTrue(tracker.update(new float[] {0.012f, 0f, 2.4f}));
        assertTrue(tracker.update(new float[] {0.012f, 0f, 20f}));
        // 20 / 2 would be 10, but the scale comes out as 1.45, so a large jump does not set the
        // scale to the raw ratio.
        assertEquals(1.45f, tracker.scale, 0f);
        // The first null counts as a change and the second does not, since nothing changed between
        // the two calls.
        assertTrue(tracker.update(null));
        assertFalse(tracker.update(null));
    }
}
