package com.brivatia.sunlogin.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.brivatia.sunlogin.jni.RemoteClientJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PilotScreenCaptureTest {

    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0, 0, 1, 0x68, 0x11};

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // Like a device's encoder: parameter sets first, then an IDR frame, then P frames; each
        // frame NAL ends with the first byte it was given, so the camera's pixels are traceable.
        int[] count = {0};
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            int n = count[0]++;
            out.put(n == 0 ? SPS_PPS : new byte[]{0, 0, 0, 1, (byte) (n == 1 ? 0x65 : 0x41), in.get(0)});
        }));
    }

    @After
    public void tearDown() {
        PilotScreenCapture.getInstance().stopCapture();
    }

    @Test
    public void cameraFramesReachTheEngineAsH264FramesWithHeader() {
        // The camera screen's surface is ready, then the engine asks for the desktop capture.
        PilotScreenCapture.getInstance().setLocalPluginPrepareSuccess(true);
        DesktopCaptureHelper helper = RemoteClientJNI.getInstance().getScreenHelper();
        assertEquals(0, helper.startCapture());
        assertTrue(PilotScreenCapture.getInstance().isRunning());

        Camera camera = ReflectionHelpers.getField(PilotScreenCapture.getInstance(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x10);
        for (int i = 0; i < 3; i++) {
            shadowOf(camera).invokePreviewCallback(frame);
        }

        byte[] key = helper.getFrame();
        assertArrayEquals(header(size, 1), Arrays.copyOf(key, 20));
        assertArrayEquals(SPS_PPS, Arrays.copyOfRange(key, 20, 20 + SPS_PPS.length));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 0x10}, Arrays.copyOfRange(key, 20 + SPS_PPS.length, key.length));

        byte[] next = helper.getFrame();
        assertArrayEquals(header(size, 0), Arrays.copyOf(next, 20));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, 0x10}, Arrays.copyOfRange(next, 20, next.length));
        // Nothing more queued: the engine gets the one-byte placeholder.
        assertArrayEquals(new byte[]{'0'}, helper.getFrame());
    }

    private static byte[] header(Camera.Size size, int keyFrame) {
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(20).putInt(size.width).putInt(size.height).putInt(0x20).putInt(keyFrame).array();
    }
}
