/*
 * Hosts a CycleViewPager fragment in a FragmentActivity and feeds it three pictures parsed from
 * JSON with Gson. The pictures are shown through five image views whose ends repeat the last and
 * first picture. A listener records each click as title plus position. One test clicks every view
 * and checks that the end copies report the same picture and index as the view they mirror. The
 * other turns on automatic paging and advances the main looper's clock to see the page change once
 * the interval has passed.
 */
package com.caltevan.gz.ticket.ui.widget.headmain;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.qxn.ticket.R;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The home carousel (J2), fed the way TabMain feeds it: pictures A, B, C as views C, A, B, C, A.
 */
@RunWith(RobolectricTestRunner.class)
public class CycleViewPagerTest {

    private CycleViewPager pager;
    private List<ImageView> views = new ArrayList<>();
    private List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        pager = new CycleViewPager();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commit();
        // Runs the commit now so the fragment's view exists before setData, and before the wheel
        // test looks it up with getView.
        activity.getSupportFragmentManager().executePendingTransactions();

        List<IndexResult.IndexPicture> data = new Gson().fromJson(
                "{\"pictures\":[{\"title\":\"A\"},{\"title\":\"B\"},{\"title\":\"C\"}]}", IndexResult.class).getPictures();
        // Picture indices for the five views: a copy of the last picture, the three real ones,
        // then a copy of the first.
        for (int i : new int[]{2, 0, 1, 2, 0}) {
            ImageView v = new ImageView(activity);
            v.setTag(data.get(i));
            views.add(v);
        }
        pager.setCycle(true);
        pager.setData(views, data, new CycleViewPager.ImageCycleViewListener() {
            @Override
            public void onImageClick(IndexResult.IndexPicture info, int position, View imageView) {
                // Records, for example, "C2" for picture C at data index 2.
                clicks.add(info.getTitle() + position);
            }
        });
    }

    @Test
    public void clicksOnTheCopiesReportThePictureTheyCopy() {
        for (ImageView v : views) {
            v.performClick();
        }
        // Views 0 and 4 report C2 and A0, the same as real views 3 and 1.
        assertEquals(Arrays.asList("C2", "A0", "B1", "C2", "A0"), clicks);
    }

    @Test
    public void theWheelTurnsOnePageEachInterval() {
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.cycle_view_pager);
        // It opens on the first real picture.
        assertEquals(1, viewPager.getCurrentItem());
        pager.setWheel(true);
        pager.setTime(3000);
        // 2900ms is 100ms short of the 3000ms interval, so there is no turn yet; the next 100ms
        // reaches it.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(1, viewPager.getCurrentItem());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, viewPager.getCurrentItem());
    }
}
