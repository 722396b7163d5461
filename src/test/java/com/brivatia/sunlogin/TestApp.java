package com.brivatia.sunlogin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brivatia.sunlogin.application.FragmentUI;
import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.jni.RemoteClientJNI;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the tests share: the main looper, Main's pages, the engine's callbacks and the IM store. */
public final class TestApp {
    private TestApp() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper's clock. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, letting other threads' work land, until done; fails after 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("not done in 10 s", done.getAsBoolean());
    }

    /**
     * Statics that outlive a test: no session, no sound plugin, no listening Main of an earlier
     * test, and FileProvider's roots of an earlier test's files folder.
     */
    public static void reset() {
        Main.isConnected = false;
        Main.soundPluginIndex = -1;
        RemoteClientJNI.getInstance().removeAllOnPluginStateListener();
        RemoteClientJNI.getInstance().removeAllOnChatStatusListener();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Main set up and past the splash: on the guide at a first launch, else on the login page. */
    public static ActivityController<Main> launch() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        idle(1500);
        return controller;
    }

    public static FragmentUI page(Main main) {
        return main.getLocalManager().getCurrentFragment();
    }

    /** Taps each view in turn on the page then shown; returns the page shown last. */
    public static FragmentUI tap(Main main, int... ids) {
        for (int id : ids) {
            page(main).getView().findViewById(id).performClick();
            idle();
        }
        return page(main);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The copied text, null if nothing was copied. */
    public static String clipboard() {
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    /** A device's H.264 encoder for frames of width x height in colorFormat; codec makes its output. */
    public static void avcEncoder(int width, int height, int colorFormat, ShadowMediaCodec.CodecConfig.Codec codec) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", width, height))
                        .setColorFormats(new int[]{colorFormat})
                        .build())
                .build());
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, codec));
    }

    /** Calls RemoteClientJNI's private native or jni* callback by name, as the engine does. */
    public static Object engine(String name, Object... args) {
        for (Method method : RemoteClientJNI.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                try {
                    method.setAccessible(true);
                    Object result = method.invoke(RemoteClientJNI.getInstance(), args);
                    idle();
                    return result;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** A value the engine stand-in keeps (see stubs/native/engine.c). */
    public static String config(String section, String key) {
        return (String) engine("nativeGetConfig", section, key);
    }

    /** A rule running the backend stand-in during each test, serving the files of its own folder. */
    public static class Backend extends TemporaryFolder {
        public String url;

        @Override
        protected void before() throws Throwable {
            super.before();
            url = BackendServer.start(getRoot());
        }

        @Override
        protected void after() {
            BackendServer.stop();
            super.after();
        }
    }

    /** The IM store's messages with targetId, newest first. */
    public static List<Message> messages(String targetId) {
        List<Message> messages = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 100,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> result) {
                        messages.addAll(result);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        idle();
        return messages;
    }
}
