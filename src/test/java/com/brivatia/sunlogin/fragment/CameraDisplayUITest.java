/*
 * Drives the camera-sharing page of a help session under Robolectric. setUp gives the shadow
 * camera a back sensor mounted at 90 degrees with zoom and a torch, registers a fake AVC encoder
 * whose output is predictable, and then builds Main. Each test calls openSession, which taps
 * through to the login page, accepts the request and reports the preview surface ready. After
 * that, the capture singleton holds the opened Camera that camera() reads. Tests then push preview
 * frames, touches or clicks, and check what reaches the engine config, the camera parameters and
 * the views. The capture singleton outlives each activity, so setUp and tearDown both stop it.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.config;
import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.codec.CodecCapabilityUtils;
import com.brivatia.sunlogin.plugin.PilotScreenCapture;
import com.brivatia.sunlogin.utils.RemoteHelpUtils;
import com.brivatia.sunlogin.widget.TextureSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraDisplayUITest {

    /**
     * The fake encoder emits these bytes as its first output. The key-frame test expects them
     * right after the 20-byte header of the first frame the engine reads.
     */
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, 0x11};
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        TestApp.reset();
        PilotScreenCapture capture = PilotScreenCapture.getInstance();
        // The capture singleton survives from the previous test. Both prepare flags must be
        // cleared because openSession waits for isRemotePluginPrepareSuccess to turn true, and a
        // leftover true would satisfy that wait at once.
        capture.stopCapture();
        ReflectionHelpers.setField(capture, "isRemotePluginPrepareSuccess", false);
        ReflectionHelpers.setField(capture, "isLocalPluginPrepareSuccess", false);
        // A phone's back camera: its sensor is mounted at 90 degrees to the portrait screen.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registered under the back-facing id, so Camera.open with that id below returns this
        // sensor.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        // It zooms and has a torch; the app's open finds these parameters.
        Camera device = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        Camera.Parameters parameters = device.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "10");
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        device.release();
        // As a device's encoder: parameter sets first, then an IDR frame, then P frames; each frame
        // NAL ends with the first byte it was given, so the camera's pixels are traceable.
        int[] count = {0};
        // Registered at 480x640 with the semi-planar colour format; the planar test replaces this
        // registration.
        TestApp.avcEncoder(480, 640, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, (in, out) -> {
            int n = count[0]++;
            out.put(n == 0 ? SPS_PPS : new byte[]{0, 0, 0, 1, (byte) (n == 1 ? 0x65 : 0x41), in.get(0)});
        });
        // setup() runs create, start and resume, so Main is on screen before any test taps.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity down through the lifecycle in order. The capture is stopped
        // afterwards because its singleton is not owned by the activity.
        controller.pause().stop().destroy();
        PilotScreenCapture.getInstance().stopCapture();
    }

    /**
     * From the login page the helper's request is accepted; the engine answers on the accepting
     * thread. The camera screen's preview surface then becomes ready, as a window reports it.
     */
    private CameraDisplayUI openSession() throws Exception {
        idle(1500);
        // tap returns the page it leads to; start_control on the first screen must land on the
        // login page.
        assertTrue(TestApp.tap(main, R.id.start_control) instanceof LoginUIView);

        new RemoteHelpUtils().acceptRequest();
        // Until the page is open and the engine has asked for the capture on the accepting thread.
        TestApp.waitUntil(() -> page(main) instanceof CameraDisplayUI
                && (boolean) ReflectionHelpers.getField(PilotScreenCapture.getInstance(), "isRemotePluginPrepareSuccess"));
        CameraDisplayUI ui = (CameraDisplayUI) page(main);
        TextureSurfaceView view = ui.getView().findViewById(R.id.surface_View);
        // setSurfaceTexture comes first so the view holds the same texture its listener is then
        // told about. The 1080x1920 size is a portrait window.
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 1920);
        // Runs the work posted by the surface callback, after which the camera is expected to be
        // previewing.
        idle();
        return ui;
    }

    private static Camera camera() {
        // Reads the private mCamera field of the capture singleton.
        return ReflectionHelpers.getField(PilotScreenCapture.getInstance(), "mCamera");
    }

    @Test
    public void acceptedHelperGetsTheBackCameraAsH264FramesAndAStoppedPreviewStartsAgain() throws Exception {
        openSession();
        assertTrue(Main.isConnected);
        Camera camera = camera();
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        // Sensor orientation 90 means the engine is given the upright size. A 640x480 preview
        // would be reported as imagewidth 480 and imageheight 640.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The engine is told the upright (rotated) size.
        assertEquals(String.valueOf(size.height), config("base", "imagewidth"));
        assertEquals(String.valueOf(size.width), config("base", "imageheight"));

        // One 4:2:0 frame of width*height*3/2 bytes (460800 for 640x480), filled with 0x10 so each
        // encoded frame ends in 0x10.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x10);
        // Three frames bring out the encoder's three kinds of output in order.
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }
        // The first frame read carries keyframe flag 1 and holds the parameter sets followed by
        // the key NAL. The app therefore joins the first two encoder outputs into one frame.
        byte[] key = (byte[]) engine("jniCallbackDesktopGetFrame");
        assertArrayEquals(header(size.height, size.width, 1), Arrays.copyOf(key, 20));
        assertArrayEquals(SPS_PPS, Arrays.copyOfRange(key, 20, 20 + SPS_PPS.length));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 0x10}, Arrays.copyOfRange(key, 20 + SPS_PPS.length, key.length));
        byte[] next = (byte[]) engine("jniCallbackDesktopGetFrame");
        // The second frame has flag 0 and carries only the 0x41 NAL.
        assertArrayEquals(header(size.height, size.width, 0), Arrays.copyOf(next, 20));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, 0x10}, Arrays.copyOfRange(next, 20, next.length));
        // With no frame left, the callback gives the single byte '0'.
        assertArrayEquals(new byte[]{'0'}, (byte[]) engine("jniCallbackDesktopGetFrame"));

        // stopPreview and startPreview act on the same Camera object read once above, not on a
        // reopened one.
        PilotScreenCapture.getInstance().stopPreview();
        assertFalse(shadowOf(camera).isPreviewing());
        PilotScreenCapture.getInstance().startPreview();
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void cameraListingOnlyNv16AndYv12IsSetToYv12ForAPlanarEncoder() throws Exception {
        // Clears the encoder registered by setUp so the planar one is the only AVC encoder. It
        // also drops the cached CodecCapabilityUtils instance so the capabilities are looked up
        // again.
        ShadowMediaCodecList.reset();
        TestApp.avcEncoder(480, 640, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, (in, out) -> out.put(in.get(0)));
        ReflectionHelpers.setStaticField(CodecCapabilityUtils.class, "instance", null);
        Camera device = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        // The Android parameter values yuv422sp and yuv420p are NV16 and YV12. With a planar
        // encoder, the app must pick YV12, the one 4:2:0 planar format this camera lists.
        device.getParameters().set("preview-format", "yuv422sp");
        device.getParameters().set("preview-format-values", "yuv422sp,yuv420p");
        device.release();
        try {
            openSession();
            assertEquals(ImageFormat.YV12, camera().getParameters().getPreviewFormat());
        } finally {
            // Cleared again even on failure, so later tests do not reuse a capability cache built
            // from the planar encoder.
            ReflectionHelpers.setStaticField(CodecCapabilityUtils.class, "instance", null);
        }
    }

    /**
     * Builds five little-endian ints in 20 bytes: 20 (the buffer's own length), the width and
     * height given, 0x20, and the keyframe flag. Callers pass the preview height before its width,
     * matching the rotated size the engine is told.
     */
    private static byte[] header(int width, int height, int keyFrame) {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(20).putInt(width).putInt(height).putInt(0x20).putInt(keyFrame).array();
    }

    @Test
    public void tapFocusesPinchZoomsAndDoubleTapTogglesTheToolbar() throws Exception {
        CameraDisplayUI ui = openSession();
        TextureSurfaceView view = ui.getView().findViewById(R.id.surface_View);
        View marker = ui.getView().findViewById(R.id.focusImageView);
        View toolbar = ui.getView().findViewById(R.id.operation_view);
        Camera camera = camera();

        // The middle of the 1080x1920 surface. A single tap here shows the focus marker and sets
        // one focus area.
        tap(view, 540, 960);
        idle(400);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(1, camera.getParameters().getFocusAreas().size());
        // Reports a successful auto-focus; one second of idle later, the marker must be hidden
        // again.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle(1000);
        assertEquals(View.INVISIBLE, marker.getVisibility());

        // Fingers spread: one zoom step in.
        int zoom = camera.getParameters().getZoom();
        pinch(view, 300, 500);
        assertTrue(camera.getParameters().getZoom() > zoom);

        // Two taps in a row hide the toolbar. The 400 ms idle separates this pair from the next,
        // which shows the toolbar again.
        tap(view, 540, 960);
        tap(view, 540, 960);
        assertEquals(View.GONE, toolbar.getVisibility());
        idle(400);
        tap(view, 540, 960);
        tap(view, 540, 960);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    private static void tap(View view, float x, float y) {
        // DOWN and UP share one timestamp. The 100 ms idle afterwards lets the view's handling run
        // before the next event.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * The fingers sit either side of y 960. Spreading from 300 to 500 widens the gap from 600 to
     * 1000 px over five moves at 340, 380, 420, 460 and 500, each 20 ms apart.
     */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // The first finger goes down alone at its upper spot. The second then joins as pointer
        // index 1, shifted into the action's pointer-index bits.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 540, 960 - from, 0));
        view.dispatchTouchEvent(twoFingers(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, from));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(twoFingers(down, down + step * 20, MotionEvent.ACTION_MOVE, props, from + (to - from) * step / 5));
        }
        // The second finger lifts first, and the first finger follows with ACTION_UP 20 ms later,
        // ending the gesture.
        view.dispatchTouchEvent(twoFingers(down, down + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, to));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 140, MotionEvent.ACTION_UP, 540, 960 - to, 0));
    }

    /**
     * Both pointers are on x 540, one half above y 960 and one half below it. The trailing obtain
     * arguments are meta and button state 0, precisions 1, and device, edge flags, source and
     * flags all 0.
     */
    private static MotionEvent twoFingers(long down, long time, int action, MotionEvent.PointerProperties[] props, float half) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 540;
            coords[i].y = i == 0 ? 960 - half : 960 + half;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void torchFollowsItsButtonAndAPhoneWithoutFlashSaysSo() throws Exception {
        CameraDisplayUI ui = openSession();
        Camera camera = camera();
        View torch = ui.getView().findViewById(R.id.operation_torch_view);
        View icon = ui.getView().findViewById(R.id.operation_torch_img);
        // Set after the session opens. The click reads the feature at click time, which the later
        // false setting proves by changing the outcome.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);

        torch.performClick();
        assertTrue(icon.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        torch.performClick();
        assertFalse(icon.isSelected());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Without the flash feature, a click leaves the icon off and shows a toast. The toast has
        // a custom view, so its text is read from toast_text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        torch.performClick();
        idle();
        assertFalse(icon.isSelected());
        assertEquals(main.getString(R.string.current_phone_not_support_torch),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    @Test
    public void voiceButtonStopsAndStartsTheMicrophoneInTheEngine() throws Exception {
        // Granted before openSession so the permission is already held when the camera page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CameraDisplayUI ui = openSession();
        View voice = ui.getView().findViewById(R.id.operation_voice_view);
        View icon = ui.getView().findViewById(R.id.operation_voice_img);
        // The icon shows the microphone on, as the engine has it.
        engine("nativeSetConfig", "audio", "capture", "1");
        assertFalse(icon.isSelected());

        // A selected icon means the microphone is off: the first click stores capture "0", and a
        // second click stores "1" again.
        voice.performClick();
        assertTrue(icon.isSelected());
        assertEquals("0", config("audio", "capture"));
        voice.performClick();
        assertFalse(icon.isSelected());
        assertEquals("1", config("audio", "capture"));
    }

    @Test
    public void helpersVoiceRequestIsAnsweredByWhetherTheSoundPluginIsConnected() throws Exception {
        // Cleared first so each assert reads a value the callback wrote, not one left over from
        // before.
        engine("nativeSetConfig", "audio", "voicerespond", "");
        // Event 1 for plugin id 5 named sound_chat makes the answer written 4; after event 0 for
        // the same plugin it is 1.
        engine("jniOnPluginEvent", 1, 5, "sound_chat");
        engine("jniCallbackAcceptVoiceRequest");
        assertEquals("4", config("audio", "voicerespond"));

        engine("jniOnPluginEvent", 0, 5, "sound_chat");
        engine("jniCallbackAcceptVoiceRequest");
        assertEquals("1", config("audio", "voicerespond"));
    }
}
