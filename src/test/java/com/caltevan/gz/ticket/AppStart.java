/*
 * Boots the app under Robolectric against the test server, follows the screens the launch opens
 * and prints each screen's visible text as an indented tree. It asserts nothing, so its result is
 * the printed output. Splash comes first, then Navigation if Splash started it, then Main. Each
 * next screen is read from the started-intent queue of the previous screen's shadow.
 */
package com.caltevan.gz.ticket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.Navigation;
import com.caltevan.gz.ticket.ui.Splash;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a phone does: the server replacement, MyApplication, a device in 兰州,
 * the launcher Splash and the launch route (the guide on a first run, then Main). Prints the open
 * screen and its texts. Run: mvn -q test -Dtest=AppStart
 */
public class AppStart extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these up front lets the app's permission checks pass without a system prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Puts a GPS fix at these coordinates before any screen asks for a location.
        Session.locate(36.0611, 103.8343);

        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        show(screen);
        // Advances the main looper one second, so tasks Splash posted with delays up to that long
        // get to run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only a Navigation intent leads into the guide; any other intent goes straight on to
        // Main.
        if (next != null && Navigation.class.getName().equals(next.getComponent().getClassName())) {
            screen = Robolectric.buildActivity(Navigation.class, next).setup().get();
            show(screen);
            ((ViewPager) screen.findViewById(R.id.navigation_pager)).setCurrentItem(1);
            // The pager is moved to page 1 before the next control is clicked, then whatever the
            // click started is picked up.
            screen.findViewById(R.id.click_navigation_next).performClick();
            next = shadowOf(screen).getNextStartedActivity();
        }
        // With no started screen there is nothing to follow, so the run ends after naming the
        // screen it stopped on.
        if (next == null) {
            System.out.println("no screen follows " + screen.getClass().getSimpleName());
            return;
        }
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        // Let the home data, icons and version check land.
        long end = System.currentTimeMillis() + 3000;
        // Answers arrive on other threads, so the main looper is idled every 50 ms for three
        // seconds to deliver what they post.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        walk(activity.getWindow().getDecorView(), activity, "");
        // The application's latest popup is printed with the same walker, but only while it is
        // still showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("== popup: " + popup.getClass().getSimpleName());
            walk(popup.getContentView(), activity, "");
        }
    }

    private static void walk(View view, Activity activity, String tab) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Newlines become spaces so each text stays on one printed line; the tab prefix
                // carries the indent.
                System.out.println(tab + text.toString().replace('\n', ' '));
            }
        }
        if (activity instanceof Main && view instanceof ViewPager
                && ((ViewPager) view).getAdapter() instanceof FragmentPagerAdapter) {
            // Only the current tab of Main's pager, not the tabs kept alive beside it.
            int page = ((Main) activity).currentPage;
            // getItem at Main.currentPage gives the fragment whose view is walked, indented two
            // spaces between the tab markers; the pager's own children are not walked.
            View current = ((FragmentPagerAdapter) ((ViewPager) view).getAdapter()).getItem(page).getView();
            System.out.println("-- tab " + page);
            if (current != null) {
                walk(current, activity, "  ");
            }
            System.out.println("-- tabs");
            return;
        }
        // Other containers pass the same indent to each child in order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), activity, tab);
            }
        }
    }
}
