/*
 * Inflates popup_choice_item and builds a ChoiceItemPopup over three labels. It then clicks the
 * text view of the adapter's row 1 and expects the callback to hear position 1, exactly once.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A list popup's choice (contact type, invoice, photo source...) reaching its ChoiceCallBack,
 * through BaseAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceItemPopupTest {

    @Test
    public void tappingARowReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View panel = LayoutInflater.from(activity).inflate(R.layout.popup_choice_item, null);
        ChoiceItemPopup popup = new ChoiceItemPopup(activity, panel, Arrays.asList("身份证", "护照", "港澳通行证"),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Final so the anonymous callback can add to it; it collects every reported position in
        // order, which also catches a double report.
        final List<Integer> chosen = new ArrayList<>();
        popup.setCallBack(new ChoiceCallBack() {
            @Override
            public void choiceItem(int position) {
                chosen.add(position);
            }
        });

        ListView list = (ListView) panel.findViewById(R.id.popup_choice_list);
        assertEquals(3, list.getAdapter().getCount());
        // Takes row 1 straight from the adapter, so the test does not depend on the ListView
        // laying out its children.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.choice_text).performClick();

        assertEquals(Arrays.asList(1), chosen);
    }
}
