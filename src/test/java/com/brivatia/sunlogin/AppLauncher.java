package com.brivatia.sunlogin;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.application.Main;
import com.brivatia.sunlogin.fragment.GuideUIView;
import com.brivatia.sunlogin.fragment.LoginUIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/**
 * Starts the app under Robolectric (not a test: its name keeps `mvn test` from running it):
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * It runs the backend stand-in, builds Main, lets the splash's time pass, walks the guide of a
 * first start and prints what each screen shows, up to the login screen with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        File files = Files.createTempDirectory("backend").toFile();
        System.out.println("backend stand-in at " + BackendServer.start(files));
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        show(main);
        idle(1500);
        if (page(main) instanceof GuideUIView) {
            show(main);
            ViewPager pager = page(main).getView().findViewById(R.id.view_pager);
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                idle();
                show(main);
            }
            TestApp.tap(main, R.id.start_control);
        }
        // The engine and the backend answer on their own threads.
        String requesting = main.getString(R.string.requesting);
        for (int i = 0; i < 100 && page(main) instanceof LoginUIView; i++) {
            idle(100);
            TextView code = page(main).getView().findViewById(R.id.fastcode);
            if (code.getText().length() > 0 && !requesting.contentEquals(code.getText())) {
                break;
            }
            Thread.sleep(50);
        }
        idle(1000);
        show(main);
        controller.pause().stop().destroy();
        BackendServer.stop();
    }

    /**
     * Prints the page's class and the texts of its shown views, then those of a dialog or popup
     * on top.
     */
    private static void show(Main main) {
        StringBuilder out = new StringBuilder("== ").append(page(main).getClass().getSimpleName());
        texts(page(main).getView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n   dialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            out.append("\n   popup:");
            texts(popup.getContentView(), out);
        }
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() - pager.getScrollX() == 0) {
                    texts(child, out);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
