/*
 * Checks value types of the camera state layer, then two behaviours built on camera2 under
 * Robolectric. The first test pins raw ints, equals, hashCode and toString of state, request,
 * config and failure wrappers, plus a switch-map table. The second opens a shadow camera through
 * CameraStateDispatcher and checks that every callback in its registry gets each event, in
 * registration order. The third checks that CaptureIntentOverride maps lookup keys to a capture
 * intent only when a quirk asks for it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.camera.camera2.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraStateTest {
    @Test
    public void stateValuesKeepRawIntsEqualityAndStrings() {
        // Each kind carries a fixed raw int: 0 for camera state, 1 for zoom state.
        assertEquals(0, CameraStateKind.CAMERA_STATE.getRaw());
        assertEquals(1, CameraStateKind.ZOOM_STATE.getRaw());

        // Closing states compare by their error value; a null error equals another null error but
        // not a set one.
        assertEquals(new ClosingState(new CameraError(3)), new ClosingState(new CameraError(3)));
        assertEquals(new ClosingState(new CameraError(3)).hashCode(), new ClosingState(new CameraError(3)).hashCode());
        assertNotEquals(new ClosingState(new CameraError(3)), new ClosingState(new CameraError(4)));
        assertNotEquals(new ClosingState(new CameraError(3)), new ClosingState(null));
        assertEquals(new ClosingState(null), new ClosingState(null));
        // toString nests the error's own text inside the state's.
        assertEquals("CameraStateClosing(cameraErrorCode=CameraError(value=3))", new ClosingState(new CameraError(3)).toString());
        assertEquals("UnknownCameraStatus", UnknownCameraStatus.INSTANCE.toString());

        // An empty anonymous result keeps Object's equals, so requests can only match when they
        // share this same instance.
        CaptureRequestResult result = new CaptureRequestResult() { };
        ArrayList<Object> configs = new ArrayList<>(Arrays.asList("a"));
        ImageCaptureRequest request = new ImageCaptureRequest(configs, 1, 2, result);
        // A copied list with the same contents still matches, so configs are compared by content.
        assertEquals(request, new ImageCaptureRequest(new ArrayList<>(configs), 1, 2, result));
        assertEquals(request.hashCode(), new ImageCaptureRequest(new ArrayList<>(configs), 1, 2, result).hashCode());
        assertNotEquals(request, new ImageCaptureRequest(configs, 1, 3, result));
        // Two requests without a result are equal, so they hash alike.
        assertEquals(new ImageCaptureRequest(configs, 1, 2, null).hashCode(), new ImageCaptureRequest(new ArrayList<>(configs), 1, 2, null).hashCode());

        // Arguments are size, format, camera id, mirror mode, then five unset fields; toString
        // prints the size as 640x480 and the format by its constant name.
        StreamConfig config = new SizedConfig(new Size(640, 480), ImageFormat.YUV_420_888, null, new MirrorModeSetting(1), null, null, null, null);
        assertEquals("Config(size=640x480, format=YUV_420_888, camera=null, mirrorMode=MirrorModeSetting(value=1), timestampBase=null, dynamicRangeProfile=null, streamUseCase=null, streamUseHint=null, sensorPixelModes=null)", config.toString());
        // A camera id of "2" prints as CameraId-2.
        assertTrue(new SizedConfig(new Size(1, 1), ImageFormat.JPEG, "2", null, null, null, null, null).toString().contains(", camera=CameraId-2,"));

        // Built directly with reason FLUSHED, image captured true, sequence 1 and frame number 7.
        CaptureFailure failure = new CaptureFailure(null, CaptureFailure.REASON_FLUSHED, true, 1, 7L, null);
        CaptureFailureResult failed = new CaptureFailureResult(null, failure);
        assertEquals(CaptureFailure.REASON_FLUSHED, failed.getReason());
        assertTrue(failed.wasImageCaptured());
        // A lookup keyed by the CaptureFailure type returns the wrapped object; a key for an
        // unrelated type gives null.
        assertSame(failure, failed.get(TypeKeys.of(CaptureFailure.class)));
        assertNull(failed.get(TypeKeys.of(CaptureRequest.class)));

        // The table is indexed by ordinal; this pins OPEN to case 3 and PENDING_OPEN to case 5.
        assertEquals(3, StateSwitchMap.$SwitchMap$unnamed$DeviceState[DeviceState.OPEN.ordinal()]);
        assertEquals(5, StateSwitchMap.$SwitchMap$unnamed$DeviceState[DeviceState.PENDING_OPEN.ordinal()]);
    }

    /** Records each event a camera reports as "tag:event". */
    private static CameraDevice.StateCallback recorder(List<String> events, String tag) {
        // Errors are recorded as "error" plus the int code, so ERROR_CAMERA_DEVICE appears as
        // error4.
        return new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice device) {
                events.add(tag + ":opened");
            }

            @Override
            public void onDisconnected(CameraDevice device) {
                events.add(tag + ":disconnected");
            }

            @Override
            public void onError(CameraDevice device, int error) {
                events.add(tag + ":error" + error);
            }

            @Override
            public void onClosed(CameraDevice device) {
                events.add(tag + ":closed");
            }
        };
    }

    @Test
    public void dispatcherFansCameraEventsOutInOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The camera permission is granted and camera "0" is registered with default
        // characteristics before any open is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = context.getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        List<String> events = new ArrayList<>();
        CameraStateDispatcher dispatcher = new CameraStateDispatcher();
        // The registry is set on the field directly before the camera opens, so it sees the first
        // event.
        dispatcher.delegates = new CallbackRegistry();
        dispatcher.delegates.callbacks.add(recorder(events, "a"));
        dispatcher.delegates.callbacks.add(recorder(events, "b"));

        CameraDevice[] opened = new CameraDevice[1];
        // A third callback only captures the opened device; it does not override onClosed, so the
        // close event adds nothing for it.
        dispatcher.delegates.callbacks.add(new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice device) {
                opened[0] = device;
            }

            @Override
            public void onDisconnected(CameraDevice device) {
            }

            @Override
            public void onError(CameraDevice device, int error) {
            }
        });
        // Callbacks are posted to the main looper, so nothing fires until the looper is idled on
        // the next line.
        manager.openCamera("0", dispatcher, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // These two go straight to the dispatcher, while close() posts onClosed, which needs the
        // second idle.
        dispatcher.onError(opened[0], CameraDevice.StateCallback.ERROR_CAMERA_DEVICE);
        dispatcher.onDisconnected(opened[0]);
        opened[0].close();
        shadowOf(Looper.getMainLooper()).idle();
        // Each event reaches "a" before "b", and every event is fanned out to both.
        assertEquals(Arrays.asList("a:opened", "b:opened", "a:error4", "b:error4", "a:disconnected", "b:disconnected", "a:closed", "b:closed"), events);
    }

    @Test
    public void captureIntentOverridesOnQuirkyAndPlainDevices() {
        // With no quirks, both lookup keys give an empty map.
        CaptureIntentOverride plain = new CaptureIntentOverride(new Quirks(Collections.emptyList()));
        assertTrue(plain.toMap(new LookupKey(3)).isEmpty());
        assertTrue(plain.toMap(new LookupKey(4)).isEmpty());

        // The quirk is used as a one-method interface here; each lambda answers whether it
        // applies.
        CaptureIntentPreviewQuirk declines = () -> false;
        CaptureIntentPreviewQuirk asks = () -> true;
        // A declining quirk listed first does not stop the later one that asks; an unrelated quirk
        // type is ignored.
        CaptureIntentOverride quirky = new CaptureIntentOverride(new Quirks(Arrays.asList(declines, asks, new ImageCaptureFailedForVideoSnapshotQuirk())));
        // Key 3 maps to capture intent 1 and key 4 to intent 2, each as a one-entry map.
        assertEquals(Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, 1), quirky.toMap(new LookupKey(3)));
        assertEquals(Collections.singletonMap(CaptureRequest.CONTROL_CAPTURE_INTENT, 2), quirky.toMap(new LookupKey(4)));
        // Any other key, and a null key, give an empty map.
        assertTrue(quirky.toMap(new LookupKey(1)).isEmpty());
        assertTrue(quirky.toMap(null).isEmpty());

        // If the only matching quirk declines, there is no override.
        Map onlyDeclined = new CaptureIntentOverride(new Quirks(Collections.singletonList(declines))).toMap(new LookupKey(3));
        assertTrue(onlyDeclined.isEmpty());
    }
}
