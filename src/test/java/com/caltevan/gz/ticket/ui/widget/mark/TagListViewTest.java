/*
 * Sets up an EvaluateEdit holding three unchecked marks in a Robolectric activity, takes its
 * TagListView by id and clicks the TagView children. Each test installs a different listener
 * before clicking, so one click must give one toggle whether the listener flips the Mark itself or
 * only reads its new state.
 */
package com.caltevan.gz.ticket.ui.widget.mark;

import android.app.Activity;
import android.graphics.Color;

import com.caltevan.gz.ticket.ui.widget.EvaluateEdit;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rating tags (J10, J15): clicking a tag in an EvaluateEdit checks it and a second click unchecks
 * it, with both listener styles the rating screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class TagListViewTest {

    private EvaluateEdit edit;
    private TagListView tagList;
    /**
     * Read back after the clicks: the tests expect a click to change these very Mark objects
     * passed to setMarks.
     */
    private List<Mark> marks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        edit = new EvaluateEdit(activity, Robolectric.buildAttributeSet().build());
        for (String title : new String[]{"准时", "干净", "热情"}) {
            Mark m = new Mark();
            m.setTitle(title);
            m.setBackgroundResId(R.drawable.shape_tag_normal);
            marks.add(m);
        }
        edit.setMarks(marks, true);
        tagList = (TagListView) edit.findViewById(R.id.evaluate_edit_mark);
    }

    private TagView tag(int i) {
        // Child i is expected to be the tag of marks.get(i), in list order.
        return (TagView) tagList.getChildAt(i);
    }

    @Test
    public void aListenerThatFlipsTheMarkItselfStillTogglesIt() {
        // AddEvaluate's pick and give sections.
        edit.setListener(new EvaluateEdit.OnEvaluateClickListener() {
            @Override
            public void onStarClick(int index) {
            }

            @Override
            public void onMarkClick(TagView tagView, Mark mark, int position) {
                mark.setChecked(!mark.isChecked());
                mark.setBackgroundResId(mark.isChecked() ? R.drawable.shape_tag_checked : R.drawable.shape_tag_normal);
            }
        });
        // This listener flips the mark as well, yet one click must leave it checked. With the
        // other test's listener, which does not flip, the same click also checks it, so both
        // styles must come out as a single toggle.
        tag(1).performClick();
        assertTrue(marks.get(1).isChecked());
        assertTrue(tag(1).isChecked());
        assertEquals(R.drawable.shape_tag_checked, marks.get(1).getBackgroundResId());
        // Clicking tag 1 leaves mark 0 as it was.
        assertFalse(marks.get(0).isChecked());

        tag(1).performClick();
        assertFalse(marks.get(1).isChecked());
        assertFalse(tag(1).isChecked());
    }

    @Test
    public void aListenerThatRestylesByTheStateSeesTheNewStateAndTheTagShowsIt() {
        // AddEvaluate's ticket section and ShuttleAddEvaluate.
        edit.setListener(new EvaluateEdit.OnEvaluateClickListener() {
            @Override
            public void onStarClick(int index) {
            }

            @Override
            public void onMarkClick(TagView tagView, Mark mark, int position) {
                // Picks the colour from isChecked, so the mark must already be toggled when
                // onMarkClick runs: the first click on tag 0 sees true and sets WHITE.
                mark.setTextColor(mark.isChecked() ? Color.WHITE : Color.GRAY);
            }
        });
        tag(0).performClick();
        tag(2).performClick();
        assertTrue(marks.get(0).isChecked());
        assertTrue(marks.get(2).isChecked());
        // The colour set on the mark inside the callback is expected on the view, so the tag must
        // be restyled after the listener returns.
        assertEquals(Color.WHITE, tag(2).getCurrentTextColor());

        tag(0).performClick();
        assertFalse(marks.get(0).isChecked());
        assertEquals(Color.GRAY, tag(0).getCurrentTextColor());
    }
}
