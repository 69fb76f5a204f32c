/*
 * Drives a RefreshListView with synthetic touch drags under Robolectric and counts which of its
 * two listener callbacks fire. setUp gives the list three rows, enables load-more, hooks up a
 * counting listener and lays the list out in a bare activity. drag() turns a list of y positions
 * into one down, move and up gesture. Each test makes a short drag that must not trigger, then a
 * longer one that must, and checks that the other callback stays at zero.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The list screens' pull-to-refresh and load-more: RefreshListView driving its header and footer.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshListViewTest {

    /**
     * The listener bumps these counters; JUnit builds a fresh test instance for each method, so
     * each test starts from zero.
     */
    private RefreshListView list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Arrays.asList("一", "二", "三")));
        list.setPullLoadEnable(true);
        list.setXListViewListener(new RefreshListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        // Runs pending main-thread work so the list is laid out before any test drags it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * ys[0] is the down point, each later value is a move 10ms after the previous one, and the up
     * lands on the last value, so at least one value is needed. drag(50, 150, 250) is thus a 200px
     * downward pull.
     */
    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
    }

    @Test
    public void pullingDownBeyondTheHeaderRefreshes() {
        // Drags are damped by 1.8: 50px opens the header by 27px, short of its 60dp content.
        drag(50, 100);
        assertEquals(0, refreshes);
        // 200px opens it by 111px.
        drag(50, 150, 250);
        assertEquals(1, refreshes);
        assertEquals(0, loads);
    }

    @Test
    public void pullingUpBeyondFiftyPixelsLoadsMore() {
        // 60px of upward drag gives the footer a 33px margin, short of the 50px threshold.
        drag(300, 240);
        assertEquals(0, loads);
        // 120px gives it 66px more.
        drag(300, 240, 180);
        assertEquals(1, loads);
        assertEquals(0, refreshes);
    }
}
