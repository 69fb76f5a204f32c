/*
 * Drives the shuttle screens end to end under Robolectric, with the same phone number signed in
 * before each test. A trip is either booked by walking ShuttleAppointment through its popups and
 * ChoiceAddress, or placed directly through Session and then advanced on TicketServer before
 * ShuttleList is opened. When one screen starts another, the test builds the new screen from the
 * intent recorded on the starter's shadow, and hands the result back with receiveResult, because
 * nothing else launches activities in this environment. Asynchronous answers are awaited with
 * Session.waitFor, and the main looper is idled where a click posts work. The helpers at the end
 * read rows, state images and joined texts out of adapters and view trees.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.BookingOrderListResult;
import com.caltevan.gz.ticket.data.bean.ShuttleCommentRecord;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.ticket.ChoiceAddress;
import com.caltevan.gz.ticket.ui.ticket.Pay;
import com.caltevan.gz.ticket.ui.widget.wheel.WheelView;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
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

import ticketserver.TicketServer;

import static com.caltevan.gz.ticket.Session.day;
import static com.caltevan.gz.ticket.Session.latestPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J13–J15: booking a shuttle, the shuttle orders (detail, cancel) and rating a finished trip,
 * against the server replacement and the AMap stand-ins.
 */
public class ShuttleTest extends ServerTest {

    /**
     * Signed in before every test and passed to placeShuttle, so trips placed here belong to the
     * signed-in account that the list and trips() read.
     */
    private static final String PHONE = "13912345678";

    /**
     * Application of the current Robolectric environment, used for the permission grant and for
     * building explicit intents.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Session.signIn(PHONE);
    }

    @Test
    public void j13BookShuttle() throws Exception {
        // Granted before any appointment screen is built; the first screen is still opened before
        // any position is set, so it has no start point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // 定位还没有结果：没有上车点，确认被拒
        ShuttleAppointment first = openAppointment();
        first.appointment.performClick();
        assertEquals("请选择上车地点", ShadowToast.getTextOfLatestToast());
        // Finished so that a fresh appointment screen is built once the position is known.
        first.finish();

        // 设备在兰州西关十字（城关区）：服务城市兰州，上车点先填为定位点
        Session.locate(36.0614, 103.8186);
        final ShuttleAppointment a = openAppointment();
        // The start field fills asynchronously from the located point, so the test waits for the
        // address rather than asserting at once.
        Session.waitFor(() -> "西关十字".equals(a.startLocation.getAddress()));

        // 2 人
        a.personAmount.performClick();
        // Position 1 of the amount list is its second entry, which the title check expects to read
        // 2人.
        ListView amounts = latestPopup().getContentView().findViewById(R.id.popup_amount_list);
        amounts.performItemClick(null, 1, 1);
        // The item click posts work to the main looper; idling it updates the title before the
        // title is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2人", titleOf(a.personAmount));

        // 上车点东方红广场，下车点兰州汽车东站，都在 ChoiceAddress 里选；选定后询价
        a.startLocation.performClick();
        // Each pickAddress call consumes the next started-for-result intent, so every call must
        // directly follow the click that opened ChoiceAddress.
        pickAddress(a, "东方红广场");
        a.endLocation.performClick();
        pickAddress(a, "汽车东站");
        assertEquals("东方红广场", a.startLocation.getAddress());
        assertEquals("兰州汽车东站", a.endLocation.getAddress());
        // The price shows ¥0 until the quote for both points arrives, so a change in the text
        // marks the answer; 16.00 is the figure expected for this route.
        Session.waitFor(() -> !"¥0".contentEquals(a.shuttleMoney.getText()));
        assertEquals("16.00", a.shuttleMoney.getText().toString());

        // 时间：滚轮选第二个日期的 10 点
        a.chooseTime.performClick();
        // The wheel popup appears asynchronously, so the wait checks that the latest popup is
        // showing and actually holds the date wheel, not an earlier popup.
        Session.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.popup_wheel_date_number) != null);
        // Index 1 of the date wheel is the second offered day and index 4 of the hour wheel is
        // expected to give 10时; setCurrentItem without animation changes the selection at once.
        View wheel = latestPopup().getContentView();
        ((WheelView) wheel.findViewById(R.id.popup_wheel_date_number)).setCurrentItem(1, false);
        ((WheelView) wheel.findViewById(R.id.popup_wheel_hour_number)).setCurrentItem(4, false);
        wheel.findViewById(R.id.popup_wheel_ensure).performClick();
        ShadowLooper.idleMainLooper();
        // The title itself is the failure message, so a mismatch shows the actual text.
        assertTrue(titleOf(a.chooseTime), titleOf(a.chooseTime).endsWith("10时00分"));

        // 下单 → 收银台
        a.appointment.performClick();
        // Placing the order is asynchronous; peek waits without consuming the intent that the next
        // line takes.
        Session.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // Pay is never built here; the test only reads the order id from its bundle and settles
        // payment on the server directly.
        ShadowActivity.IntentForResult pay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Pay.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(3, pay.requestCode);
        Bundle bundle = pay.intent.getBundleExtra("bundle");
        assertEquals("ShuttleAppointment", bundle.getString("type"));

        // 付款后，服务器上的行程即所选
        assertTrue(TicketServer.markPaid(bundle.getString("orderId")));
        // The trip just paid is expected first on the order page.
        BookingOrderListResult.ShuttleOrder trip = trips().get(0);
        assertEquals("东方红广场", trip.getStartAddr());
        assertEquals("兰州汽车东站", trip.getEndAddr());
        assertEquals("2", trip.getNumbers());
        // Only the time of day is checked, because the date depends on when the test runs.
        assertTrue(trip.getTime(), trip.getTime().endsWith(" 10:00:00"));
    }

    @Test
    public void j14ShuttleOrders() throws Exception {
        // Placed through Session instead of the appointment screen, then paid, so that the list
        // shows it in the paid state.
        String orderId = placeTrip();
        assertTrue(TicketServer.markPaid(orderId));

        // 与 TabOrder 一致
        final ShuttleList list = Robolectric.buildActivity(ShuttleList.class,
                new Intent(app, ShuttleList.class)).setup().get();
        // Only the one trip placed above should appear as an order row.
        Session.waitFor(() -> rows(list).size() == 1);
        View row = rows(list).get(0);
        // Characters 5–7 of day(1) give the month and 8 onward give the day, so a value shaped
        // YYYY-MM-DD becomes MM月DD日 followed by a space.
        String tomorrow = day(1).substring(5, 7) + "月" + day(1).substring(8) + "日 ";
        assertEquals(tomorrow + "12:30",
                ((TextView) row.findViewById(R.id.item_shuttle_order_detail_time)).getText().toString());
        // imageOf compares the resource id the state drawable was created from.
        assertEquals(R.mipmap.shuttle_state_paid, imageOf(row, R.id.item_shuttle_order_detail_state));

        // 行程详情：已付款，等待派车，可取消
        row.findViewById(R.id.layout_shuttle_order_detail).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ShuttleOrderDetail.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(2, open.requestCode);
        // Built from the recorded intent so that the detail sees the same extras the list sent.
        final ShuttleOrderDetail detail = Robolectric.buildActivity(ShuttleOrderDetail.class, open.intent).setup().get();
        // A nonempty start address marks the moment the order detail has loaded.
        Session.waitFor(() -> detail.startAddress.getAddress().length() > 0);
        assertEquals("东方红广场", detail.startAddress.getAddress());
        assertEquals("兰州汽车东站", detail.endAddress.getAddress());
        assertEquals(tomorrow + "12点30分", detail.timeText.getAddress());
        assertEquals("1人", detail.peopleText.getAddress());
        assertEquals("16.00元", detail.priceText.getText().toString());
        assertEquals(View.VISIBLE, detail.waitText.getVisibility());
        assertEquals(View.VISIBLE, detail.clickCancel.getVisibility());

        // 取消：先显示退款明细（未派车，全额退），确认后退单
        detail.clickCancel.performClick();
        Session.waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && latestPopup().getContentView().findViewById(R.id.popup_delete_list) != null);
        View popup = latestPopup().getContentView();
        ListView fees = popup.findViewById(R.id.popup_delete_list);
        // Positions 3 and 4 of the fee list are read by index; the paid and refunded amounts being
        // equal reflects the full refund.
        assertEquals("实付16.00元", textOf(fees.getAdapter().getView(3, null, fees)));
        assertEquals("退款16.00元", textOf(fees.getAdapter().getView(4, null, fees)));
        popup.findViewById(R.id.popup_delete_ensure).performClick();
        // Cancelling is asynchronous and ends with the detail finishing, which also fixes its
        // result code.
        Session.waitFor(detail::isFinishing);
        assertEquals("行程已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(detail).getResultCode());

        // 列表重新载入：行程已关闭，点开为已退单
        shadowOf(list).receiveResult(open.intent, 2, shadowOf(detail).getResultIntent());
        Session.waitFor(() -> imageOf(rows(list).get(0), R.id.item_shuttle_order_detail_state) == R.mipmap.shuttle_state_closed);
        rows(list).get(0).findViewById(R.id.layout_shuttle_order_detail).performClick();
        // A closed trip opens ShuttleDetailEnd instead of ShuttleOrderDetail.
        final ShuttleDetailEnd ended = Session.follow(list, ShuttleDetailEnd.class);
        Session.waitFor(() -> "已退单".contentEquals(ended.stateText.getText()));
    }

    @Test
    public void j15RateShuttle() throws Exception {
        // openRating leaves the rating form of a finished, paid trip loaded.
        final ShuttleAddEvaluate e = openRating();
        // Kept so the test can read the product number under which the rating is filed.
        Intent intent = e.getIntent();
        assertEquals("16.00", e.priceText.getText().toString());
        // 没打星不能提交
        assertEquals(View.GONE, e.clickEvaluate.getVisibility());

        // 先两星勾“绕路”，改为五星，勾“准时”“车内整洁”，写几句
        ViewGroup stars = e.editInput.findViewById(R.id.evaluate_shuttle_edit_star);
        ViewGroup tags = e.editInput.findViewById(R.id.evaluate_shuttle_edit_mark);
        // Stars and tags are tapped by child index: index 1 is the second star and index 4 the
        // fifth. The tag set follows the star level, so tag 3 is checked at two stars and tag 0
        // after the change.
        stars.getChildAt(1).performClick();
        assertEquals("绕路", textOf(tags.getChildAt(3)));
        tags.getChildAt(3).performClick();
        // After the change to five stars the earlier tag is not expected among the saved labels.
        stars.getChildAt(4).performClick();
        assertEquals("准时", textOf(tags.getChildAt(0)));
        tags.getChildAt(0).performClick();
        // Together with tag 0, this gives the saved labels 准时|车内整洁, joined by a bar.
        tags.getChildAt(2).performClick();
        e.editInput.getInputContent().setText("司机很准时");
        e.clickEvaluate.performClick();
        // Success is detected by its toast; the form is then replaced by the read-only rating
        // view.
        Session.waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, e.evaluateView.getVisibility());
        assertEquals("司机很准时", textOf(e.evaluateView.findViewById(R.id.evaluate_shuttle_view_content)));

        // 读回评价
        Map<String, String> map = new HashMap<>();
        // The rating record is queried by the bundle's productNum with the server value
        // SHUTTLE_PASSENGER.
        map.put("orderIds", intent.getBundleExtra("bundle").getString("productNum"));
        map.put("server", "SHUTTLE_PASSENGER");
        ShuttleCommentRecord record = Session.call(map, (m, back) -> new HttpRequest().getCommentRecord(m, back));
        // getData holds untyped entries, so the first one is cast to Data.
        ShuttleCommentRecord.Data comment = (ShuttleCommentRecord.Data) record.getData().get(0);
        // The level is stored as text: five stars read back as "5".
        assertEquals("5", comment.getLevel());
        assertEquals("准时|车内整洁", comment.getLabels());
        assertEquals("司机很准时", comment.getContent());
    }

    @Test
    public void j15RatingThatFailsCanBeSentAgain() throws Exception {
        final ShuttleAddEvaluate e = openRating();
        ((ViewGroup) e.editInput.findViewById(R.id.evaluate_shuttle_edit_star)).getChildAt(4).performClick();
        // the server is gone when the rating is sent: the user is told and the form comes back
        TicketServer.stop();
        e.clickEvaluate.performClick();
        Session.waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the form and its submit button stay visible and the rating view stays
        // hidden, so the rating can be sent again.
        assertEquals(View.VISIBLE, e.editInput.getVisibility());
        assertEquals(View.VISIBLE, e.clickEvaluate.getVisibility());
        assertEquals(View.GONE, e.evaluateView.getVisibility());
    }

    /** A completed, paid trip opened from the list: its rating screen with the form loaded. */
    private ShuttleAddEvaluate openRating() throws Exception {
        String orderId = placeTrip();
        assertTrue(TicketServer.markPaid(orderId));
        // markDone after markPaid leaves the trip finished, so tapping it in the list opens the
        // rating screen instead of the detail.
        assertTrue(TicketServer.markDone(orderId));

        // 列表里已完成的行程 → 评价
        final ShuttleList list = Robolectric.buildActivity(ShuttleList.class,
                new Intent(app, ShuttleList.class)).setup().get();
        Session.waitFor(() -> rows(list).size() == 1);
        rows(list).get(0).findViewById(R.id.layout_shuttle_order_detail).performClick();
        // This screen is started without a request for a result, so getNextStartedActivity is used
        // instead of the for-result variant.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ShuttleAddEvaluate.class.getName(), intent.getComponent().getClassName());
        final ShuttleAddEvaluate e = Robolectric.buildActivity(ShuttleAddEvaluate.class, intent).setup().get();
        // The form becomes visible only once the rating screen has loaded the order.
        Session.waitFor(() -> e.editInput.getVisibility() == View.VISIBLE);
        return e;
    }

    /**
     * Builds a fresh ShuttleAppointment from an explicit intent without extras and runs it through
     * setup.
     */
    private ShuttleAppointment openAppointment() {
        // 与 MainIconAdapter 一致
        return Robolectric.buildActivity(ShuttleAppointment.class, new Intent(app, ShuttleAppointment.class)).setup().get();
    }

    /** Drives ChoiceAddress the way ShuttleAppointment opened it and hands its result back. */
    private void pickAddress(Activity caller, String keyword) throws Exception {
        // Takes the caller's next started-for-result intent, so it fails if the previous click did
        // not open ChoiceAddress.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ChoiceAddress.class.getName(), started.intent.getComponent().getClassName());
        ChoiceAddress choice = Robolectric.buildActivity(ChoiceAddress.class, started.intent).setup().get();
        ((EditText) choice.findViewById(R.id.input_choice_address)).setText(keyword);
        final ListView list = choice.findViewById(R.id.choice_address_list);
        // Search results arrive asynchronously, and the first result is the one chosen.
        Session.waitFor(() -> list.getAdapter().getCount() > 0);
        // Clicks row 0 with its own view and item id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // Choosing an item is expected to finish ChoiceAddress at once, with its result set.
        assertTrue(choice.isFinishing());
        // Passes the chosen place back with ChoiceAddress's own result code and intent.
        shadowOf(caller).receiveResult(started.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** One passenger, tomorrow 12:30, 东方红广场 → 兰州汽车东站, as ShuttleAppointment sends it. */
    private String placeTrip() throws Exception {
        // shuttleAddr builds the address map from two street addresses and one coordinate pair.
        Map<String, String> addr = Session.shuttleAddr("兰州市城关区庆阳路1号", "兰州市城关区平凉路208号",
                "103.8362", "36.0583");
        // The null first argument and passenger count "1" give the one-passenger trip for tomorrow
        // at 12:30 that j14 expects in the list; the returned id is what callers pay and complete.
        return Session.placeShuttle(null, PHONE, "1", day(1) + " 12:30", addr).getOrderId();
    }

    /**
     * Reads the first page, up to 10 orders, through HttpRequest wrapped by Session.call.
     */
    private static List<BookingOrderListResult.ShuttleOrder> trips() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "10");
        BookingOrderListResult page = Session.call(map, (m, back) -> new HttpRequest().getBookingOrderList(m, back));
        return page.getOrderList();
    }

    /** The order rows the list shows (its adapter without the refresh header and footer). */
    private static List<View> rows(ShuttleList list) {
        // The adapter also holds items other than orders; only positions whose item is a
        // ShuttleOrder are turned into views.
        ListAdapter adapter = list.orderListView.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof BookingOrderListResult.ShuttleOrder) {
                // A null convertView makes the adapter build a new row, so each view returned
                // stands on its own.
                rows.add(adapter.getView(i, null, list.orderListView));
            }
        }
        return rows;
    }

    private static int imageOf(View row, int id) {
        // Robolectric's shadow keeps the resource id a drawable came from, so states are compared
        // by id rather than by pixels.
        return shadowOf(((android.widget.ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String titleOf(View orderImageText) {
        // Reads the title of a compound row that contains an order_image_text_title view.
        return ((TextView) orderImageText.findViewById(R.id.order_image_text_title)).getText().toString();
    }

    /** All texts of a view and its children, joined. */
    private static String textOf(View view) {
        // A TextView yields its own text; a group concatenates its visible children's texts depth
        // first, in child order, with no separator, so rows showing 实付 and 16.00元 give 实付16.00元.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Hidden or gone children are skipped, so their texts never join the result.
                if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
                    text.append(textOf(group.getChildAt(i)));
                }
            }
        }
        return text.toString();
    }
}
