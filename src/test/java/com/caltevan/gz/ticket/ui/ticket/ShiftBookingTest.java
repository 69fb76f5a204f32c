/*
 * Drives the shift search and ticket booking screens under Robolectric. searchTomorrow walks
 * Main's start-city, end-city and date pickers to a ShiftList for tomorrow (兰州 → 天水). j3 checks
 * sorting, station filtering and day paging on that list, and j4 carries one shift through
 * ShiftDetail, the passenger and collector pickers, address choice, the price popup and the step
 * before payment. When one screen starts another, the new screen is built from the intent recorded
 * on the starter's shadow, and its result is returned with deliver, which requires the started
 * screen to have finished. The static, package-visible helpers find rows by visible text, tap
 * views by id and read popup texts.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.caltevan.gz.ticket.Session.latestPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J3 and J4: search tomorrow's shifts from the home tab (兰州 → 天水), sort, filter and page the
 * days; then book a ticket from the list.
 */
public class ShiftBookingTest extends ServerTest {

    /**
     * Signed in at the start of j4; the open id it returns is used to update the profile and to
     * read the order back.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void j3SearchShifts() throws Exception {
        ShiftList list = searchTomorrow();
        // 明天兰州→天水：按发车时间排列，售完的16:30班在内
        assertEquals(View.VISIBLE, list.listView.getVisibility());
        // times() reports a rolling shift as 滚动, so the expected string mixes clock times with
        // that word.
        assertEquals("07:00,滚动,08:30,10:00,12:30,14:00,16:30", times(list));
        // 第一次点时间：降序，售完的排最后
        list.findViewById(R.id.layout_shift_sort_time).performClick();
        assertEquals("14:00,12:30,10:00,08:30,07:00,滚动,16:30", times(list));
        // 票价排序（同为98元，保持时间顺序）：售完的仍在最后
        list.findViewById(R.id.layout_shift_sort_price).performClick();
        assertEquals("07:00,滚动,08:30,10:00,12:30,14:00,16:30", times(list));
        // contains matches the whole text of one view, so the price must read exactly " ¥98.0",
        // leading space included.
        assertTrue(contains(row(list.listView, "16:30"), " ¥98.0"));
        // 按乘车站筛选：兰州汽车南站
        list.findViewById(R.id.layout_shift_sort_station).performClick();
        // chooseInPopup taps the station's row and expects the popup to close afterwards.
        chooseInPopup("兰州汽车南站");
        assertEquals("08:30,14:00", times(list));
        // 后一天、前一天
        Date tomorrow = DateUtil.getTravelDateSectionNew(2).get(1);
        Date after = DateUtil.getTravelDateSectionNew(3).get(2);
        list.latter.performClick();
        // Paging reloads the list; shows() waits until the first row's departure starts with the
        // new day's date string.
        Session.waitFor(() -> shows(list, after));
        assertTrue(list.today.getText().toString().startsWith(after.getText()));
        assertEquals("07:00,滚动,08:30,10:00,12:30,14:00,16:30", times(list));
        list.former.performClick();
        Session.waitFor(() -> shows(list, tomorrow));
        assertTrue(list.today.getText().toString().startsWith(tomorrow.getText()));
    }

    @Test
    public void j4BookTicket() throws Exception {
        String openId = Session.signIn(PHONE);
        ShiftList list = searchTomorrow();
        // Taps the item layout of the 08:30 row; the intent recorded for that click is used to
        // build the detail and later to return its result.
        click(row(list.listView, "08:30"), R.id.layout_shift_item);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        ShiftDetail detail = Robolectric.buildActivity(ShiftDetail.class, detailIntent).setup().get();
        // The detail loads asynchronously, and a nonempty shift number marks the loaded state.
        Session.waitFor(() -> detail.shiftNumber.getText().length() > 0);
        assertEquals("08:30发车", detail.shiftTime.getText().toString());
        assertEquals("兰州汽车南站", detail.startStation.getText().toString());

        // 返回键先问是否放弃填写，页面不关
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        assertEquals("订单未填写完成，放弃填写？", contentOf(latestPopup(), R.id.popup_delete_content));
        // Cancel keeps the screen open and the form as it was.
        click(latestPopup().getContentView(), R.id.popup_delete_cancel);

        // 没有乘客不能付款
        detail.findViewById(R.id.click_shift_detail_pay).performClick();
        assertEquals("请至少添加一个乘客信息", ShadowToast.getTextOfLatestToast());

        // 乘车人：在选择页新增李明和王芳（身份证，不填生日），再勾选
        detail.choiceContact.performClick();
        Intent pickIntent = shadowOf(detail).getNextStartedActivity();
        // The passenger picker opens with type 0, while the collector choice below opens it with
        // type 1.
        assertEquals(0, pickIntent.getIntExtra("type", -1));
        // 本人资料已完善，也可勾选
        Map<String, String> me = new HashMap<>();
        me.put("openId", openId);
        me.put("name", "赵强");
        me.put("certificateType", "0");
        me.put("certificateCode", "620102198801011111");
        me.put("birthday", "1988-01-01");
        // The profile is completed on the server before the picker is built, so the account holder
        // is its only initial entry.
        UserInfo profile = Session.call(me, (m, back) -> new HttpRequest().updateUserInfo(m, back));
        assertNotNull(profile);
        ChoiceContact pick = Robolectric.buildActivity(ChoiceContact.class, pickIntent).setup().get();
        Session.waitFor(() -> pick.listView.getAdapter().getCount() == 1);
        addPassenger(pick, "李明", "13900001111", "620102199003071234");
        addPassenger(pick, "王芳", "13700002222", "620102199205082345");
        // Each addPassenger hands AddContact's result back to the picker, which then lists three
        // entries.
        Session.waitFor(() -> pick.listView.getAdapter().getCount() == 3);
        click(row(pick.listView, "李明"), R.id.click_check_layout);
        click(row(pick.listView, "王芳"), R.id.click_check_layout);
        // 勾上本人又取消，李明和王芳仍在
        click(row(pick.listView, "赵强"), R.id.click_check_layout);
        click(row(pick.listView, "赵强"), R.id.click_check_layout);
        // The menu action confirms the checked entries and finishes the picker, which deliver
        // requires.
        pick.findViewById(R.id.menu).performClick();
        deliver(detail, pickIntent, pick);
        // Only the two checked passengers reach the detail.
        assertEquals(2, detail.contactList.getAdapter().getCount());
        // 取票人默认为第一位乘客；2人×(98票价+2服务费+3保险)
        assertEquals("李明", detail.inputName.getText());
        assertEquals("13900001111", detail.inputPhone.getText());
        assertEquals("总价： ¥206.0", detail.totalPrice.getText().toString());

        // 王芳不要保险（确认框）
        View wang = row(detail.contactList, "王芳");
        // The insurance toggle asks for confirmation first, and ensure applies the change.
        click(wang, R.id.layout_contact_checked_insurance);
        click(latestPopup().getContentView(), R.id.popup_delete_ensure);
        // Dropping one insurance removes 3: 206 − 3 = 203.
        assertEquals("总价： ¥203.0", detail.totalPrice.getText().toString());

        // 取票人改为王芳
        detail.choicePassenger.performClick();
        Intent contactIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, contactIntent.getIntExtra("type", -1));
        ChoiceContact contact = Robolectric.buildActivity(ChoiceContact.class, contactIntent).setup().get();
        // The same three entries are listed; checking one and delivering makes that passenger the
        // collector.
        Session.waitFor(() -> contact.listView.getAdapter().getCount() == 3);
        click(row(contact.listView, "王芳"), R.id.click_check_layout);
        deliver(detail, contactIntent, contact);
        assertEquals("王芳", detail.inputName.getText());
        assertEquals("13700002222", detail.inputPhone.getText());

        // 送站：开启接送站，在地图选址页搜“东方红广场”
        detail.shuttleState.performClick();
        // Turning the option on sets the label to 需要 and makes the address field open the address
        // choice.
        assertEquals("需要", detail.shuttleNeed.getText().toString());
        detail.inputShuttleStartAddress.performClick();
        Intent addressIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(5, addressIntent.getIntExtra("type", 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChoiceAddress address = Robolectric.buildActivity(ChoiceAddress.class, addressIntent).setup().get();
        address.inputSearch.setText("东方红广场");
        Session.waitFor(() -> address.listView.getAdapter().getCount() > 0);
        View place = address.listView.getAdapter().getView(0, null, address.listView);
        // Clicks the first search result with position and id 0.
        address.listView.performItemClick(place, 0, 0);
        deliver(detail, addressIntent, address);
        // The field shows the chosen place's street address, not its name.
        assertEquals("兰州市城关区庆阳路1号", detail.inputShuttleStartAddress.getText());
        // The carpool label ends in -- until the quote arrives; the length check also requires a
        // figure after the three-character prefix.
        Session.waitFor(() -> !detail.shuttlePriceCarpool.getText().toString().endsWith("--")
                && detail.shuttlePriceCarpool.getText().length() > 3);
        // substring(3) drops that prefix before parsing, and the total is then 203 plus this
        // price, formatted with one decimal.
        double carpool = Double.parseDouble(detail.shuttlePriceCarpool.getText().toString().substring(3));
        assertEquals("总价： ¥" + String.format("%.1f", 203 + carpool), detail.totalPrice.getText().toString());

        // 价格明细
        detail.viewDetail.performClick();
        ListView details = latestPopup().getContentView().findViewById(R.id.price_detail_list);
        // Five price lines are expected. Row texts are matched whole, so the insurance line
        // carries " x 1人" after one passenger dropped it, and the shuttle line carries " (2人)".
        assertEquals(5, details.getAdapter().getCount());
        assertTrue(contains(row(details, "保险费"), " x 1人"));
        assertTrue(contains(row(details, "接送站服务"), " (2人)"));
        // The same view is clicked again before paying, toggling the price detail.
        detail.viewDetail.performClick();

        // 付款：锁票生成待支付订单，带着订单打开收银台
        detail.findViewById(R.id.click_shift_detail_pay).performClick();
        // Locking the tickets is asynchronous; peek waits without consuming the Pay intent.
        Session.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Pay.class.getName(), payIntent.getComponent().getClassName());
        android.os.Bundle bundle = payIntent.getBundleExtra("bundle");
        assertEquals("ShiftDetail", bundle.getString("type"));
        assertEquals("0", bundle.getString("shiftType"));
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("payOrderId", bundle.getString("orderId"));
        // The pending order is read back by payOrderId. Its web order id must equal the bundle's
        // shuttlesIds, it holds one ticket per passenger, and its total matches 203 plus the
        // carpool price within 0.001.
        OrderDetailResult order = Session.call(map, (m, back) -> new HttpRequest().getUserOrderTicketInfo(m, back));
        assertEquals(bundle.getString("shuttlesIds"), order.getWebOrderId());
        assertEquals(2, order.getPersonTickets().size());
        assertEquals(203 + carpool, Double.parseDouble(order.getTotalPrice()), 0.001);

        // 从收银台返回再付：已有未支付订单，提示前往订单列表
        shadowOf(detail).receiveResult(payIntent, 1, new Intent());
        detail.findViewById(R.id.click_shift_detail_pay).performClick();
        Session.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && contentOf(latestPopup(), R.id.popup_delete_content).startsWith("您还有一个未支付订单"));
        click(latestPopup().getContentView(), R.id.popup_delete_ensure);
        // The detail's result goes back to the list, which is expected to finish with result code
        // 14.
        deliver(list, detailIntent, detail);
        assertTrue(list.isFinishing());
        assertEquals(14, shadowOf(list).getResultCode());
    }

    /** 新增 in ChoiceContact: AddContact filled as the user fills it, its result handed back. */
    private static void addPassenger(ChoiceContact pick, String name, String phone, String idNumber) throws Exception {
        pick.findViewById(R.id.click_choice_add_contact).performClick();
        Intent intent = shadowOf(pick).getNextStartedActivity();
        AddContact add = Robolectric.buildActivity(AddContact.class, intent).setup().get();
        // Discards the activity AddContact starts on creation, so the next started intent read
        // from it is the right one.
        Session.skipStarted(add);  // its calendar permission request
        Session.fill(add, R.id.input_contact_name, name);
        Session.fill(add, R.id.input_contact_phone, phone);
        Session.fill(add, R.id.input_contact_card_number, idNumber);
        add.findViewById(R.id.click_add_contact_ensure).performClick();
        // Saving is asynchronous; AddContact finishes once the contact is stored, and deliver
        // requires that.
        Session.waitFor(add::isFinishing);
        deliver(pick, intent, add);
    }

    /**
     * Text of the TextView with the given id inside a popup's content view.
     */
    static String contentOf(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    // ---- the home tab's search, as the user drives it ----

    /** Home tab: 兰州, refused without an end stop; then → 天水, tomorrow, search → the shift list. */
    static ShiftList searchTomorrow() throws Exception {
        // Main is built without an intent. The looper is idled and whatever Main starts on
        // creation is skipped, so each picker intent below is the next one started.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ShadowActivity shadowMain = shadowOf(main);
        TextView start = main.findViewById(R.id.main_start_city);
        ShadowLooper.idleMainLooper();
        Session.skipStarted(main);

        // 出发城市
        start.performClick();
        Intent startIntent = shadowMain.getNextStartedActivity();
        assertEquals(1, startIntent.getIntExtra("code", 0));
        CityList startList = Robolectric.buildActivity(CityList.class, startIntent).setup().get();
        // The start-city list loads asynchronously and is expected to hold three cities.
        Session.waitFor(() -> startList.listView.getAdapter().getCount() == 3);
        click(row(startList.listView, "兰州"), R.id.layout_city);
        deliver(main, startIntent, startList);
        assertEquals("兰州", start.getText().toString());

        // 没选到达站不能查
        main.findViewById(R.id.click_main_search_shift).performClick();
        assertEquals("请选择到达城市", ShadowToast.getTextOfLatestToast());
        // Without an end city the search starts no activity at all.
        assertTrue(shadowMain.getNextStartedActivity() == null);

        // 到达站，在搜索框里按拼音过滤
        main.findViewById(R.id.main_end_city).performClick();
        Intent endIntent = shadowMain.getNextStartedActivity();
        assertEquals(2, endIntent.getIntExtra("code", 0));
        CityList endList = Robolectric.buildActivity(CityList.class, endIntent).setup().get();
        Session.waitFor(() -> endList.listView.getAdapter().getCount() == 4);
        // Typing ts filters the end cities by pinyin initials down to one.
        endList.inputCity.setText("ts");
        // The filter applies synchronously on the text change, so the count is asserted at once.
        assertEquals(1, endList.listView.getAdapter().getCount());
        // 清空后回到按拼音排好的全部到达站
        endList.inputCity.setText("");
        // Once the filter is cleared the full list returns sorted by pinyin, so 定西 comes first.
        assertEquals("定西", ((TargetCity) endList.listView.getAdapter().getItem(0)).getStopName());
        endList.inputCity.setText("ts");
        click(row(endList.listView, "天水"), R.id.layout_city);
        deliver(main, endIntent, endList);
        assertEquals("天水", ((TextView) main.findViewById(R.id.main_end_city)).getText().toString());

        // 日期：明天
        main.findViewById(R.id.layout_main_choice_date).performClick();
        Intent dateIntent = shadowMain.getNextStartedActivity();
        ChoiceDate choice = Robolectric.buildActivity(ChoiceDate.class, dateIntent).setup().get();
        // The calendar's adapter is set asynchronously, so the test waits for it before looking
        // for tomorrow.
        Session.waitFor(() -> choice.dateList.getAdapter() != null);
        Date tomorrow = DateUtil.getTravelDateSectionNew(2).get(1);
        clickDay(choice, tomorrow);
        deliver(main, dateIntent, choice);
        assertEquals(tomorrow.getText(), ((TextView) main.findViewById(R.id.click_main_day)).getText().toString());

        main.findViewById(R.id.click_main_search_shift).performClick();
        Intent search = shadowMain.getNextStartedActivity();
        ShiftList list = Robolectric.buildActivity(ShiftList.class, search).setup().get();
        Session.waitFor(() -> shows(list, tomorrow));
        assertTrue(list.today.getText().toString().startsWith(tomorrow.getText()));
        return list;
    }

    /** The list shows the shifts of that day (the answer has landed). */
    static boolean shows(ShiftList list, Date day) {
        // A missing adapter or an empty list counts as not loaded. Otherwise the first shift's
        // departure must start with the day's date string, so a list still showing another day
        // fails the check.
        ListAdapter adapter = list.listView.getAdapter();
        return adapter != null && adapter.getCount() > 0
                && ((Shift) adapter.getItem(0)).getDrvDateTime().startsWith(day.getDateString());
    }

    /** Departure times as the rows show them ("滚动" for a rolling shift). */
    static String times(ShiftList list) {
        ListAdapter adapter = list.listView.getAdapter();
        List<String> times = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list.listView);
            // Sold-out rows use a different layout with their own ids, so each lookup falls back
            // to the sold-out id.
            TextView time = row.findViewById(R.id.shift_time_start_only);
            if (time == null) {
                time = row.findViewById(R.id.shift_time_start_only_sell_out);
            }
            View rolling = row.findViewById(R.id.shift_time_end_only);
            if (rolling == null) {
                rolling = row.findViewById(R.id.shift_time_end_only_sell_out);
            }
            // A visible end-time view marks a rolling shift.
            times.add(rolling.getVisibility() == View.VISIBLE ? "滚动" : time.getText().toString());
        }
        return String.join(",", times);
    }

    /** Taps a choice in the ChoiceItemPopup on show. */
    static void chooseInPopup(String text) {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView choices = popup.getContentView().findViewById(R.id.popup_choice_list);
        click(row(choices, text), R.id.choice_text);
        // The popup must close once a choice is made.
        assertFalse(popup.isShowing());
    }

    /** The row of a list whose text shows the given text. */
    static View row(AbsListView list, String text) {
        // Every row is built fresh with a null convertView and searched depth first. The first row
        // holding a TextView with exactly this text is returned; if there is none, an
        // AssertionError naming the text is thrown.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (contains(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean contains(View view, String text) {
        // Equality, not substring: the whole text of a single TextView must match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (contains(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void click(View row, int id) {
        // A missing id fails on assertNotNull before the click is attempted.
        View v = row.findViewById(id);
        assertNotNull(v);
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(v.performClick());
    }

    /** Taps a day of ChoiceDate's calendar. */
    static void clickDay(ChoiceDate choice, Date day) {
        // Each month row contains a grid of day cells. Cells are compared with Date.equals, and
        // the item layout of the first matching cell is tapped.
        ListAdapter months = choice.dateList.getAdapter();
        for (int m = 0; m < months.getCount(); m++) {
            View month = months.getView(m, null, choice.dateList);
            GridView grid = month.findViewById(R.id.choice_date_list);
            ListAdapter days = grid.getAdapter();
            for (int d = 0; d < days.getCount(); d++) {
                Date cell = (Date) days.getItem(d);
                if (cell.equals(day)) {
                    click(days.getView(d, null, grid), R.id.layout_item_date);
                    return;
                }
            }
        }
        throw new AssertionError("no day " + day.getText());
    }

    /** Hands a finished screen's result back to the one that started it. */
    static void deliver(Activity caller, Intent started, Activity finished) {
        // The started screen must already have finished, otherwise the result it set may not be
        // its last.
        assertTrue(finished.isFinishing());
        ShadowActivity shadow = shadowOf(finished);
        // Calls the caller's result handling with the same intent it recorded and the finished
        // screen's code and data.
        shadowOf(caller).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }
}
