/*
 * Runs a camera session and the drawing page that opens on a frozen preview frame. startSession
 * puts the app into the state an accepted request leaves. openDoodle clicks the draw button and
 * then pushes one preview frame, which becomes DoodleUIView's bitmap argument. Local strokes come
 * from stroke, which maps frame points to view points, while the helper's actions arrive as jni
 * callbacks in frame coordinates. Results are read from three places: the whiteboard config, the
 * canvas calls recorded by drawn, and the image messages stored for HELPER.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.engine;
import static com.brivatia.sunlogin.TestApp.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.core.IDoodle;
import com.brivatia.sunlogin.plugin.PilotScreenCapture;
import com.brivatia.sunlogin.pojo.ColorType;
import com.brivatia.sunlogin.pojo.SizeType;
import com.brivatia.sunlogin.utils.DoodleRemoteViewUtils;
import com.brivatia.sunlogin.widget.TextureSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawing on the frozen camera frame during a session. The engine's jni* callbacks are called by
 * name, as the engine does; what the app sends is read back from the engine's "whiteboard" config.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleUIViewTest {

    /**
     * The helper's chat id. startSession sets it as the target, and images uses it to find what
     * was sent.
     */
    private static final String HELPER = "helper-doodle";

    private ActivityController<Main> controller;

    @Before
    public void startSession() throws Exception {
        TestApp.reset();
        // Both singletons keep state across tests, so the taking-photo flag and the doodle
        // listener list are reset before the session starts.
        PilotScreenCapture.getInstance().setTakingPhoto(false);
        ReflectionHelpers.setField(DoodleRemoteViewUtils.getInstance(), "iDoodleRequestChangeListeners", null);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, new Camera.CameraInfo());
        // The encoder only echoes the first input byte of each frame.
        TestApp.avcEncoder(640, 480, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, (in, out) -> out.put(in.get(0)));

        controller = TestApp.launch();
        TestApp.tap(controller.get(), R.id.start_control);
        // As an accepted request leaves it: the helper's chat id, its desktop plugin connected
        // and asking for the capture, and the camera view's surface up.
        Main.setTargetUserId(HELPER);
        engine("jniOnPluginEvent", 1, 7, "desktop");
        engine("jniCallbackStartCapture");
        TextureSurfaceView surface = page().getView().findViewById(R.id.surface_View);
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        assertTrue(page() instanceof CameraDisplayUI);
        assertTrue(PilotScreenCapture.getInstance().isRunning());
    }

    @After
    public void endSession() {
        controller.pause().stop().destroy();
        PilotScreenCapture.getInstance().stopCapture();
    }

    @Test
    public void drawButtonFreezesTheFrameAndSaveSendsThePictureToTheChatAndResumesTheCamera() throws Exception {
        int images = images().size();
        openDoodle();
        assertTrue(page() instanceof DoodleUIView);
        assertNotNull(page().getArguments().getParcelable("FILE_PARAMS_BITMAP")); // the frozen frame
        assertFalse(PilotScreenCapture.getInstance().isRunning());
        assertEquals("1", config("doodle"));

        // tracks is the count last written to the whiteboard config; it is empty before the first
        // stroke.
        int tracks = tracks();
        stroke(20, 50, 80, 50);
        assertEquals(tracks + 3, tracks()); // down, move, up
        assertEquals("80,50,1,1", config("track")); // the up, in frame coordinates

        page().getView().findViewById(R.id.confirm).performClick();
        assertTrue(page() instanceof CameraDisplayUI);
        assertEquals("0", config("doodle"));
        assertTrue(PilotScreenCapture.getInstance().isRunning());
        assertFalse(PilotScreenCapture.getInstance().isTakingPhoto());
        // The count is sampled before the click, so the wait ends on the first new message; the
        // next assert checks that exactly one arrived.
        TestApp.waitUntil(() -> images().size() > images); // saved and sent from a background thread
        assertEquals(images + 1, images().size());
        assertTrue(images().get(0).getLocalUri().getLastPathSegment().endsWith(".jpg"));
        byte[] start = new byte[2];
        // Reads the saved file back through the content resolver to check its first two bytes.
        try (InputStream saved = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(images().get(0).getLocalUri())) {
            assertEquals(2, saved.read(start));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, start); // a JPEG, as named
    }

    @Test
    public void helpersStartAndStopOpenAndCloseItAndCancelReturnsWithoutSaving() throws Exception {
        // The helper's start alone does not switch pages; the next preview frame does, just as
        // after the draw button.
        engine("jniCallbackStartWhiteboardDoodle");
        cameraFrame();
        assertTrue(page() instanceof DoodleUIView);
        engine("jniCallbackStopWhiteboardDoodle");
        assertTrue(page() instanceof CameraDisplayUI);
        assertTrue(PilotScreenCapture.getInstance().isRunning());

        int images = images().size();
        openDoodle();
        stroke(20, 50, 80, 50);
        // Cancel asks first, and the dialog's button_cancel then leaves without a picture, so the
        // image count is unchanged.
        page().getView().findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertTrue(page() instanceof CameraDisplayUI);
        assertEquals("0", config("doodle"));
        assertTrue(PilotScreenCapture.getInstance().isRunning());
        assertEquals(images, images().size());
    }

    @Test
    public void localStrokeIsUndoneAndRedoneAndToolChangesReachTheEngine() throws Exception {
        openDoodle();
        View root = page().getView(), undo = root.findViewById(R.id.undo_operation), redo = root.findViewById(R.id.redo_operation);
        assertEquals("8,6,3556340,", config("style")); // arrow, middle, red #F44336 as 0x00BBGGRR
        stroke(20, 50, 80, 50);
        ShadowLegacyCanvas drawn = drawn();
        assertEquals(1, drawn.getLinePaintHistoryCount()); // the arrow's line, then its head
        assertEquals(ColorType.COLOR_RED, drawn.getDrawnLine(0).paint.getColor());
        assertEquals(SizeType.MIDDLE_SIZE, drawn.getDrawnLine(0).paint.getStrokeWidth(), 0);
        assertTrue(undo.isSelected());

        undo.performClick();
        assertEquals(0, items());
        // After an undo the style's first field is 5, and after a redo it is 7. These are the same
        // codes the helper sends in the last test. undo is lit while a stroke can be undone, and
        // redo while one can be redone.
        assertEquals("5", config("style").split(",")[0]);
        assertTrue(redo.isSelected());
        redo.performClick();
        assertEquals(1, items());
        assertEquals("7", config("style").split(",")[0]);
        assertFalse(redo.isSelected());

        // A style change after an undo or redo is a style change, not a repeated redo.
        root.findViewById(R.id.big_shape).performClick();
        // big_shape changes only the width field, from 6 to 8, keeping the arrow tool 8 and red.
        assertEquals("8,8,3556340,", config("style"));
        root.findViewById(R.id.btn_blue_container).performClick();
        // 15963681 is 0xF39621, which read as 0x00BBGGRR is #2196F3.
        assertEquals("8,8,15963681,", config("style"));
        root.findViewById(R.id.rect_operation).performClick();
        // The rectangle tool puts 1 in the first field and keeps the width and colour.
        assertEquals("1,8,15963681,", config("style"));
        stroke(30, 20, 70, 60);
        drawn = drawn();
        assertEquals(1, drawn.getRectPaintHistoryCount());
        assertEquals(ColorType.COLOR_BLUE, drawn.getDrawnRect(0).paint.getColor());
        assertEquals(SizeType.BIG_SIZE, drawn.getDrawnRect(0).paint.getStrokeWidth(), 0);
        assertTrue(root.findViewById(R.id.btn_blue_color).isSelected());
    }

    @Test
    public void helpersStrokeUsesItsToolsAndItsUndoRedoAndClearApply() throws Exception {
        openDoodle();
        View root = page().getView();
        // Rectangle, pen width 8, blue as 0x00BBGGRR.
        engine("jniCallbackSetWhiteboardToolsSetting", 1, 8, 0x00FF0000, "");
        // Action 0 presses at (20,10), 2 moves to (80,60), and 1 releases there. A rectangle left
        // edge of 20 confirms the points are used as frame coordinates.
        engine("jniCallbackOnWhiteboardMouseEvent", 0, 20, 10);
        engine("jniCallbackOnWhiteboardMouseEvent", 2, 80, 60);
        engine("jniCallbackOnWhiteboardMouseEvent", 1, 80, 60);
        ShadowLegacyCanvas drawn = drawn();
        assertEquals(1, drawn.getRectPaintHistoryCount());
        assertEquals(20f, drawn.getDrawnRect(0).left, 0);
        // 0x00FF0000 read as 0x00BBGGRR has blue 255 and red and green 0, so the paint is
        // Color.BLUE. Width 8 maps to BIG_SIZE.
        assertEquals(Color.BLUE, drawn.getDrawnRect(0).paint.getColor());
        assertEquals(SizeType.BIG_SIZE, drawn.getDrawnRect(0).paint.getStrokeWidth(), 0);
        assertTrue(root.findViewById(R.id.undo_operation).isSelected());

        engine("jniCallbackSetWhiteboardToolsSetting", 5, 0, 0, "");
        assertEquals(0, items());
        assertTrue(root.findViewById(R.id.redo_operation).isSelected());
        engine("jniCallbackSetWhiteboardToolsSetting", 7, 0, 0, "");
        assertEquals(1, items());
        // Code 6 removes every item and leaves neither undo nor redo lit.
        engine("jniCallbackSetWhiteboardToolsSetting", 6, 0, 0, "");
        assertEquals(0, items());
        assertFalse(root.findViewById(R.id.undo_operation).isSelected());
        assertFalse(root.findViewById(R.id.redo_operation).isSelected());
    }

    private FragmentUI page() {
        return TestApp.page(controller.get());
    }

    /**
     * The camera's next preview frame is the one frozen.
     */
    private void openDoodle() {
        page().getView().findViewById(R.id.operation_draw_view).performClick();
        cameraFrame();
    }

    private static void cameraFrame() {
        // Feeds the opened camera one zeroed frame of preview width*height*3/2 bytes. idle then
        // runs what the frame triggers, such as the page change.
        Camera camera = ReflectionHelpers.getField(PilotScreenCapture.getInstance(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        idle();
    }

    private View doodleView() {
        // The drawing surface is the first child of doodle_container; items casts it to IDoodle to
        // get the item count.
        return ((ViewGroup) page().getView().findViewById(R.id.doodle_container)).getChildAt(0);
    }

    private int items() {
        return ((IDoodle) doodleView()).getItemCount();
    }

    /**
     * A finger dragged between two frame points, the frame being shown fitted and centred.
     */
    private void stroke(float x1, float y1, float x2, float y2) {
        View view = doodleView();
        Bitmap frame = page().getArguments().getParcelable("FILE_PARAMS_BITMAP");
        // Fit-centre mapping example: a 640x480 frame in a 1080x1920 view gives scale min(1.6875,
        // 4) = 1.6875, left 0 and top (1920 - 810) / 2 = 555. Frame point (20,50) then becomes
        // (33.75, 639.375).
        float scale = Math.min((float) view.getWidth() / frame.getWidth(), (float) view.getHeight() / frame.getHeight());
        float left = (view.getWidth() - frame.getWidth() * scale) / 2;
        float top = (view.getHeight() - frame.getHeight() * scale) / 2;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The move jumps straight to the end point and the up repeats it, giving one down, one
        // move and one up: the three tracks the first test counts.
        float[][] points = {{x1, y1}, {x2, y2}, {x2, y2}};
        for (int i = 0; i < 3; i++) {
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], left + points[i][0] * scale, top + points[i][1] * scale, 0);
            view.dispatchTouchEvent(event);
            // Recycled after dispatch because obtain takes each event from the shared pool.
            event.recycle();
        }
        idle();
    }

    /**
     * What the doodle view draws, in frame coordinates (legacy graphics record the calls).
     */
    private ShadowLegacyCanvas drawn() {
        View view = doodleView();
        // A fresh canvas on each call, so the recorded history holds only this one draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * The pictures sent to the helper's chat, newest first.
     */
    private static List<ImageMessage> images() {
        List<ImageMessage> images = new ArrayList<>();
        // Keeps only the outgoing image messages among those stored for HELPER, in the stored
        // list's order.
        for (Message message : TestApp.messages(HELPER)) {
            if (message.getContent() instanceof ImageMessage && message.getMessageDirection() == Message.MessageDirection.SEND) {
                images.add((ImageMessage) message.getContent());
            }
        }
        return images;
    }

    private static String config(String key) {
        return TestApp.config("whiteboard", key);
    }

    private static int tracks() {
        String count = config("tracks");
        // An empty value, before any track is written, counts as 0.
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }
}
