package com.brivatia.sunlogin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextureSurfaceViewTest {

    @Test
    public void tapFocusesAndTheMarkerLetsTheNextTapFocusAgain() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        TextureSurfaceView view = new TextureSurfaceView(context);
        FocusImageView marker = new FocusImageView(context);
        view.setFocusImageView(marker);
        view.setCamera(camera);
        // As the camera screen joins them: the focus result goes to the marker.
        view.setAutoFocusCallback((success, c) -> {
            if (success) {
                marker.onFocusSuccess();
            } else {
                marker.onFocusFailed();
            }
        });

        tap(view);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertTrue(view.mIsFocus);
        assertEquals(View.VISIBLE, marker.getVisibility());

        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, marker.getVisibility());
        assertFalse(view.mIsFocus);

        // No focus result at all: the marker still gives the view back after its timeout.
        tap(view);
        assertTrue(view.mIsFocus);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(view.mIsFocus);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        // A single tap is confirmed once the double-tap timeout has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
