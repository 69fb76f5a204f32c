/*
 * Builds a WheelPopup over popup_wheel with name/value lists for the date, hour and minute wheels.
 * It then drags the date wheel one item up with synthetic touch events and moves the minute wheel
 * in code. The listener log and getData's value show which item each wheel holds. Last, it resets
 * the hours and expects the hour wheel back on its first entry.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltevan.gz.ticket.data.bean.DateBean;
import com.caltevan.gz.ticket.ui.widget.wheel.WheelView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The shuttle time picker (J13): WheelView's current item and isNow, through WheelPopup.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPopupTest {

    /**
     * Takes name, value pairs from a flat array, one DateBean per pair: ("8时", "08", "9时", "09")
     * gives two beans. An odd count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static List<DateBean> beans(String... nameValues) {
        List<DateBean> list = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            DateBean b = new DateBean();
            b.setName(nameValues[i]);
            b.setValue(nameValues[i + 1]);
            list.add(b);
        }
        return list;
    }

    @Test
    public void draggingAWheelMovesItsItemAndTheChoiceFollows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = LayoutInflater.from(activity).inflate(R.layout.popup_wheel, null);
        final List<String> changes = new ArrayList<>();
        WheelPopup popup = new WheelPopup(activity, panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, new WheelPopup.onChangeListener() {
            @Override
            public void onChangeClick(WheelView wheelView, int oldValue, int newValue) {
                // Logs the wheel's tag, the old and new index and isNow, so one assertion checks
                // which wheels moved and in what order.
                changes.add(wheelView.getTag() + " " + oldValue + "->" + newValue + " now=" + wheelView.isNow());
            }
        });
        popup.setDate(beans("今天", "2024-05-01", "明天", "2024-05-02", "后天", "2024-05-03"));
        popup.setHour(beans("8时", "08", "9时", "09"));
        popup.setMinute(beans("00分", "00", "30分", "30"));
        WheelView date = popup.getDate();
        // A freshly filled wheel is expected to count as now while it sits on index 0.
        assertTrue(date.isNow());

        // One item is 40dp: an upward drag of 40dp brings the second date to the middle.
        date.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Gives the wheel a size before touch events reach it: the width is fixed at 300 px and
        // the height is left for the wheel to choose.
        date.layout(0, 0, date.getMeasuredWidth(), date.getMeasuredHeight());
        // One item height in pixels: 40dp converted at the test display's density.
        int item = Dip.dip2px(activity, 40);
        long t = SystemClock.uptimeMillis();
        // Down at y=200, then move and up at 200 minus one item: the finger rises one item, which
        // should bring index 1 to the middle. The up comes 1000 ms after the down.
        date.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 200 - item, 0));
        date.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, 200 - item, 0));
        // Set in code without animation; the log still expects it as minute 0->1, so this path
        // must notify the listener too.
        popup.getMinute().setCurrentItem(1, false);

        assertEquals(1, date.getCurrentItem());
        // Only two entries: the hour wheel never moved, so it stays on "08".
        assertEquals(Arrays.asList("date 0->1 now=false", "minute 0->1 now=false"), changes);
        // Joins the date, hour and minute values: "2024-05-02" + " " + "08" + ":" + "30".
        assertEquals("2024-05-02 08:30", popup.getData().getValue());

        // New hours put the hour wheel back on its first, "now" entry.
        popup.getHour().setCurrentItem(1, false);
        // The hour wheel sits on index 1 here, so a return to the first entry is visible.
        popup.setHour(beans("10时", "10", "11时", "11"));
        assertTrue(popup.getHour().isNow());
    }
}
