/*
 * Checks the charter form from the home icon to its submission. The test taps the icon on Main,
 * builds Charter from the intent that tap started, and fills each field through the view fields it
 * exposes, opening ChoiceAddress three times through pickAddress and the date dialog once. Popup
 * choices, result delivery and icon lookup reuse chooseInPopup, deliver and row from
 * ShiftBookingTest. The form is submitted twice: with zero passengers, which must be refused while
 * Charter stays open, and then with 30, which finishes it.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.caltevan.gz.ticket.ui.ticket.ShiftBookingTest.chooseInPopup;
import static com.caltevan.gz.ticket.ui.ticket.ShiftBookingTest.deliver;
import static com.caltevan.gz.ticket.ui.ticket.ShiftBookingTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J16: the charter request from the home tab's "包车" icon: addresses picked on the map screen,
 * date, round trip, a company invoice; a passenger count of 0 refused; the server's answer shown.
 */
public class CharterTest extends ServerTest {

    @Test
    public void j16Charter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Main is built with no intent; its icon grid fills asynchronously, so the test waits for
        // three entries before looking one up by its label.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        GridView icons = main.findViewById(R.id.main_other_icon_list);
        Session.waitFor(() -> icons.getAdapter() != null && icons.getAdapter().getCount() == 3);
        Session.skipStarted(main);
        // View.performClick returns true only when a click listener ran, so the assertion also
        // proves the icon has one.
        assertTrue(row(icons, "包车").performClick());
        Intent charterIntent = shadowOf(main).getNextStartedActivity();
        Charter charter = Robolectric.buildActivity(Charter.class, charterIntent).setup().get();

        charter.inputName.setText("张三");
        charter.inputPhone.setText("13812345678");
        charter.inputStartCity.performClick();
        pickAddress(charter, 1, "兰州站");
        assertEquals("兰州市城关区火车站东路393...", charter.inputStartCity.getText());
        charter.inputEndCity.performClick();
        pickAddress(charter, 2, "麦积山石窟");
        assertEquals("天水市麦积区麦积山路1号", charter.inputEndCity.getText());

        // 出行日期：后天
        charter.inputTime.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date is two days from now; the expected text is yyyy-MM- plus the day without zero
        // padding, so a day of 5 gives a text ending in -5, not -05.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 2);
        picker.getDatePicker().updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH),
                day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive button runs any posted handling before the
        // field is read.
        ShadowLooper.idleMainLooper();
        String drvDate = new java.text.SimpleDateFormat("yyyy-MM-").format(day.getTime())
                + day.get(java.util.Calendar.DAY_OF_MONTH);
        assertEquals(drvDate, charter.inputTime.getText());

        // 往返；要发票：单位抬头，寄往西关十字
        charter.inputType.performClick();
        chooseInPopup("往返");
        charter.inputInvoice.performClick();
        chooseInPopup("需要");
        // Choosing that an invoice is needed reveals the invoice layout; choosing the unit title
        // then reveals the company name field.
        assertEquals(View.VISIBLE, charter.invoiceLayout.getVisibility());
        charter.invoiceTitle.performClick();
        chooseInPopup("单位");
        assertEquals(View.VISIBLE, charter.layoutCompanyName.getVisibility());
        charter.inputCompanyName.setText("兰州某某旅行社");
        charter.inputInvoiceAddress.performClick();
        // Type 3 is the address screen for the invoice.
        pickAddress(charter, 3, "西关十字");

        // 0人不能提交
        charter.inputPeople.setText("0");
        charter.submit.performClick();
        assertEquals("乘车人数不能为0", ShadowToast.getTextOfLatestToast());
        // The refusal keeps Charter open, so the second submit goes to the same form.
        assertTrue(!charter.isFinishing());

        charter.inputPeople.setText("30");
        charter.submit.performClick();
        Session.waitFor(charter::isFinishing);
        assertEquals("包车需求已提交，客服将在1个工作日内与您联系确认行程与价格", ShadowToast.getTextOfLatestToast());
        // Besides its text, the success toast must use the long duration.
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /** The address screen Charter opened (type 1/2/3): search a place and tap the first match. */
    private static void pickAddress(Charter charter, int type, String keyword) throws Exception {
        // getNextStartedActivity takes the intent the field click just started, so each call must
        // follow exactly one such click; the type extra tells the three address fields apart: 1
        // start, 2 end, 3 invoice.
        Intent intent = shadowOf(charter).getNextStartedActivity();
        assertEquals(type, intent.getIntExtra("type", 0));
        ChoiceAddress address = Robolectric.buildActivity(ChoiceAddress.class, intent).setup().get();
        address.inputSearch.setText(keyword);
        // Search results arrive asynchronously, so the list is read only once it has entries.
        Session.waitFor(() -> address.listView.getAdapter().getCount() > 0);
        ListAdapter places = address.listView.getAdapter();
        // performItemClick with position 0 and id 0, given a freshly built row view, stands for a
        // tap on the first match.
        address.listView.performItemClick(places.getView(0, null, address.listView), 0, 0);
        // deliver is handed Charter, the intent it started and the address screen, so the chosen
        // place reaches the field that opened the search.
        deliver(charter, intent, address);
    }
}
