/*
 * Launches the app fresh and checks the first-run guide pager: three pages, a two-dot indicator, a
 * start button shown only on the last page, and start opening the login page. A second launch in
 * the same test then opens on the login page directly. This shows that what the first launch
 * records survives into the next.
 */
package com.brivatia.sunlogin.fragment;

import static com.brivatia.sunlogin.TestApp.idle;
import static com.brivatia.sunlogin.TestApp.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.TestApp;
import com.brivatia.sunlogin.application.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide of a first launch, and a later launch going straight to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideUIViewTest {

    @Test
    public void threePagesWithIndicatorThenStartOpensLoginAndTheGuideIsNotShownAgain() {
        Main main = TestApp.launch().get();
        View guide = page(main).getView();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        ViewGroup indicator = guide.findViewById(R.id.ll_pointers);
        View start = guide.findViewById(R.id.start_control);
        assertEquals(3, pager.getAdapter().getCount());

        String[] shown = new String[3];
        for (int page = 0; page < 3; page++) {
            // Jumps to the page without smooth scrolling, then idles so the page-change handling
            // has updated the views.
            pager.setCurrentItem(page, false);
            idle();
            // Encodes each page as a string: 1 or 2 for a visible indicator dot, - for a hidden
            // one, and start if the button shows. For example, page 0 gives 1- and page 2 gives
            // --start.
            shown[page] = (indicator.getChildAt(0).getVisibility() == View.VISIBLE ? "1" : "-")
                    + (indicator.getChildAt(1).getVisibility() == View.VISIBLE ? "2" : "-")
                    + (start.getVisibility() == View.VISIBLE ? "start" : "");
        }
        assertEquals("1-", shown[0]);
        assertEquals("-2", shown[1]);
        assertEquals("--start", shown[2]);

        start.performClick();
        idle();
        assertTrue(page(main) instanceof LoginUIView);

        // A second launch without TestApp.reset must skip the guide.
        assertTrue(page(TestApp.launch().get()) instanceof LoginUIView);
    }
}
