/*
 * Covers the order screens against the test server. Every test first makes its orders the way
 * ShiftDetail does, through lock, and moves them along with the TicketServer aids markPaid and
 * markDone. It then opens OrderList, and from a row OrderDetail, with Robolectric, acts on the
 * screen, and checks the stored order through detailOf, which makes the app's own detail request.
 * Results of started screens are forwarded by hand with receiveResult, and the row helpers
 * translate data positions into ListView positions, since the list carries header and footer
 * views.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.Order;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.ShuttleState;
import com.caltevan.gz.ticket.data.enums.TicketState;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6–J12: my orders, an order's detail, voiding it, dropping its station shuttle, refunding a
 * ticket or a shuttle, rating a completed order. Orders are locked on tomorrow's 兰州 → 天水 shift
 * the way ShiftDetail locks them and paid / travelled by the server's test aids.
 */
public class OrdersTest extends ServerTest {

    /**
     * Every test signs in with this number, and lock books under the same one, so all orders
     * belong to the signed-in user.
     */
    private static final String PHONE = "13912340001";

    @Before
    public void signIn() throws Exception {
        Session.signIn(PHONE);
    }

    /**
     * Makes twelve orders: eleven paid, the oldest of them also marked done, and one unpaid locked
     * last; then checks paging, the pay filter and the use filter.
     */
    @Test
    public void j6MyOrders() throws Exception {
        List<String> paid = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            LockResult lock = lock(false, "张三");
            assertTrue(TicketServer.markPaid(lock.getPayOrderId()));
            paid.add(lock.getPayOrderId());
        }
        assertTrue(TicketServer.markDone(paid.get(0)));
        LockResult unpaid = lock(false, "张三");

        OrderList list = openOrderList();
        // Only the first page of 10 shows out of the 12 orders.
        assertEquals(10, rows(list.listView));
        // The list is newest first, so the unpaid order, locked last, is on top with its pay
        // button.
        assertEquals("待支付", rowText(list, 0, R.id.order_pay_state));
        assertEquals("立即支付", rowText(list, 0, R.id.click_order_state));
        assertTrue(rowText(list, 1, R.id.order_time_code).contains("取票号："));
        // 加载更多：第二页的两单接在后面，最早那单已完成
        footer(list.listView).performClick();
        Session.waitFor(() -> rows(list.listView) == 12);
        // Row 11 is the oldest order, paid.get(0), the one marked done.
        assertEquals("已完成", rowText(list, 11, R.id.order_pay_state));

        // The pay filter leaves only the unpaid order.
        list.findViewById(R.id.layout_order_pay).performClick();
        Session.waitFor(() -> rows(list.listView) == 1);
        row(list, 0).findViewById(R.id.click_order_state).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(Pay.class.getName(), pay.getComponent().getClassName());
        // Pay receives the order id inside the bundle extra named bundle.
        assertEquals(unpaid.getPayOrderId(), pay.getBundleExtra("bundle").getString("orderId"));

        list.findViewById(R.id.layout_order_use).performClick();
        // The use filter shows 10 rows with a paid order, not the unpaid one, on top.
        Session.waitFor(() -> rows(list.listView) == 10 && "订票成功".equals(rowText(list, 0, R.id.order_pay_state)));

        row(list, 0).findViewById(R.id.layout_order).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetail.class.getName(), detail.getComponent().getClassName());
        Order order = (Order) detail.getBundleExtra("bundle").getSerializable("order");
        // paid holds ids in lock order 0 to 10, so the newest paid order, row 0, is paid.get(10).
        assertEquals(paid.get(10), order.getId());
    }

    /**
     * Opens an unpaid detail with its countdown and price breakdown, then a paid detail with its
     * pickup code, insurance page and code image popup.
     */
    @Test
    public void j7OrderDetail() throws Exception {
        LockResult issued = lock(false, "张三");
        assertTrue(TicketServer.markPaid(issued.getPayOrderId()));
        // The unpaid lock is newer, so it is row 0 and the paid order row 1.
        lock(false, "李四");
        OrderList list = openOrderList();

        OrderDetail unpaid = openDetail(list, 0);
        assertEquals("待支付", unpaid.orderState.getText().toString());
        // The regex accepts 14 or 15 minutes with any two-digit seconds, which tolerates the time
        // passed since the lock.
        assertTrue(unpaid.backNotice.getText().toString(),
                unpaid.backNotice.getText().toString().matches("请在1[45]分\\d\\d秒内完成支付，超时订单将自动取消"));
        assertEquals(View.VISIBLE, unpaid.unPayLayout.getVisibility());
        unpaid.priceText.performClick();
        Intent priceIntent = shadowOf(unpaid).getNextStartedActivity();
        OrderPriceDetail price = Robolectric.buildActivity(OrderPriceDetail.class, priceIntent).setup().get();
        String info = price.infoText.getText().toString();
        // One adult passenger at ¥98.0, with insurance and service fee lines, adds up to a ¥103.0
        // total.
        assertTrue(info, info.contains("汽车乘客") && info.contains("1人") && info.contains("成人票") && info.contains("¥98.0"));
        assertTrue(info, info.contains("保险费") && info.contains("服务费"));
        assertTrue(price.totalText.getText().toString().contains("¥103.0"));

        // order() reads the data item at position 1, the same order openDetail(list, 1) opens.
        Order order = order(list, 1);
        OrderDetail paid = openDetail(list, 1);
        assertEquals("订票成功", paid.orderState.getText().toString());
        String code = paid.passCode.getText().toString();
        // The code text holds two lines, pickup number then password; it is trimmed before the
        // comparison.
        assertEquals("取票号：" + order.getCode() + "\n取票密码：" + order.getPassCode(), code.trim());
        // The refund button shows only later, so the test waits for it.
        Session.waitFor(() -> paid.backTicketButton.getVisibility() == View.VISIBLE);

        paid.insuranceText.performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it before
        // it is read.
        Session.waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null);
        Intent web = shadowOf(paid).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("保单详情", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url")
                .endsWith("html/insurance?payOrderId=" + order.getId() + "&orderNum=" + order.getOrderNum()));

        assertEquals(View.VISIBLE, paid.erweima.getVisibility());
        paid.erweima.performClick();
        // The popup is taken from the application's shadow, which tracks the latest PopupWindow.
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The counter shows the first of five images.
        assertEquals("1/5", ((TextView) popup.getContentView().findViewById(R.id.popup_image_total)).getText().toString());
        popup.getContentView().findViewById(R.id.popup_image_close).performClick();
        assertFalse(popup.isShowing());
    }

    /**
     * Cancels the void once and checks that nothing changed, then confirms it and checks the
     * server, the result code and the list row.
     */
    @Test
    public void j8VoidUnpaidOrder() throws Exception {
        LockResult lock = lock(false, "张三");
        OrderList list = openOrderList();
        OrderDetail detail = openDetail(list, 0);

        // 先点了作废又取消：订单不动
        detail.findViewById(R.id.order_detail_unpay_cancel).performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        assertEquals("是否作废车票？", popupText(popup, R.id.popup_delete_content));
        popup.getContentView().findViewById(R.id.popup_delete_cancel).performClick();
        assertFalse(popup.isShowing());
        // Cancelling leaves the server's order pending.
        assertEquals("pending", detailOf(lock).getState());

        detail.findViewById(R.id.order_detail_unpay_cancel).performClick();
        // The same popup object is used for the second click, which works only if the screen shows
        // the same PopupWindow again.
        popup.getContentView().findViewById(R.id.popup_delete_ensure).performClick();
        Session.waitFor(detail::isFinishing);
        assertEquals("订单已作废！", ShadowToast.getTextOfLatestToast());
        assertEquals(10, shadowOf(detail).getResultCode());
        assertEquals("closed", detailOf(lock).getState());

        // Forwarding result code 10 to the list makes its row show the failed state.
        shadowOf(list).receiveResult(detail.getIntent(), 10, shadowOf(detail).getResultIntent());
        Session.waitFor(() -> "订票失败".equals(rowText(list, 0, R.id.order_pay_state)));
    }

    /**
     * Drops the station shuttle from an unpaid order and checks the price, the shuttle state icon
     * and the server's states.
     */
    @Test
    public void j9DropStationShuttle() throws Exception {
        LockResult lock = lock(true, "张三");
        OrderList list = openOrderList();
        OrderDetail detail = openDetail(list, 0);
        assertEquals(View.VISIBLE, detail.shuttleLayout.getVisibility());
        assertEquals("送站服务", detail.shuttleName.getText().toString());
        // The old price is kept so that the wait can tell when the new price has arrived.
        String before = detail.priceText.getText();

        detail.cancelShuttle.performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        assertEquals("确定取消接送站服务？", popupText(popup, R.id.popup_delete_content));
        popup.getContentView().findViewById(R.id.popup_delete_ensure).performClick();
        Session.waitFor(() -> "接送服务已撤销".equals(ShadowToast.getTextOfLatestToast())
                && !before.equals(detail.priceText.getText()));
        assertEquals(" ¥103.0", detail.priceText.getText());
        assertEquals(View.GONE, detail.cancelShuttle.getVisibility());
        // The icon is identified by the resource its drawable was created from.
        assertEquals(R.mipmap.shuttle_state_revoke, shadowOf(detail.shuttleStartState.getDrawable()).getCreatedFromResId());
        assertEquals(ShuttleState.REVOKE, detailOf(lock).getShuttles().get(0).getState());
        // Only the shuttle is revoked; the order itself stays pending.
        assertEquals("pending", detailOf(lock).getState());
    }

    /**
     * Refunds one of two passengers' tickets and checks the refund summary, the server's ticket
     * states and the refunded marker on screen.
     */
    @Test
    public void j10RefundTicket() throws Exception {
        LockResult lock = lock(false, "张三", "李四");
        assertTrue(TicketServer.markPaid(lock.getPayOrderId()));
        OrderDetail detail = openDetail(openOrderList(), 0);
        Session.waitFor(() -> detail.backTicketButton.getVisibility() == View.VISIBLE);
        // 两位乘客都显示在详情页上
        assertEquals("张三", passengerOnScreen(detail, 0));
        assertEquals("李四", passengerOnScreen(detail, 1));
        detail.backTicketButton.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        RefundTicket refund = Robolectric.buildActivity(RefundTicket.class, intent).setup().get();

        // 没勾选乘客就确认
        refund.backEnsure.performClick();
        // Confirming with no passenger ticked stops at this toast.
        assertEquals("请选择一个需要退票的乘客！", ShadowToast.getTextOfLatestToast());

        // A row built from the adapter; clicking its layout ticks that passenger.
        View first = refund.listView.getAdapter().getView(0, null, refund.listView);
        assertEquals("张三", ((TextView) first.findViewById(R.id.refund_ticket_name)).getText().toString());
        first.findViewById(R.id.refund_ticket_layout).performClick();
        refund.backEnsure.performClick();
        // The confirm popup appears only after a request, so the test waits until it is showing.
        Session.waitFor(() -> shadowOf(MyApplication.getInstance()).getLatestPopupWindow() != null
                && shadowOf(MyApplication.getInstance()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        String summary = popupText(popup, R.id.popup_back_ticket_content);
        // 一张票的票款（按离发车时间扣手续费）加一份保险
        assertTrue(summary, summary.contains("退款总金额") && summary.contains("（1张）") && summary.contains("¥3.0(1张)"));
        popup.getContentView().findViewById(R.id.popup_back_ticket_ensure).performClick();
        Session.waitFor(refund::isFinishing);
        assertEquals("退票成功！", ShadowToast.getTextOfLatestToast());
        // The refund screen finishes with result code 1, which is then forwarded to the detail.
        assertEquals(1, shadowOf(refund).getResultCode());

        shadowOf(detail).receiveResult(intent, 1, shadowOf(refund).getResultIntent());
        OrderDetailResult now = detailOf(lock);
        // Only the first passenger's ticket is cancelled; the second stays PRE_PRINT.
        assertEquals(TicketState.CANCELED, now.getPersonTickets().get(0).getTicketState());
        assertEquals(TicketState.PRE_PRINT, now.getPersonTickets().get(1).getTicketState());
        // 退掉的乘客显示退票标记
        Session.waitFor(() -> passengerOnScreen(detail, 0) != null && detail.contactList.getChildAt(0)
                .findViewById(R.id.order_contact_backed).getVisibility() == View.VISIBLE);
        assertEquals("李四", passengerOnScreen(detail, 1));
        // The second passenger's refunded marker stays hidden.
        assertEquals(View.GONE, detail.contactList.getChildAt(1).findViewById(R.id.order_contact_backed).getVisibility());
    }

    /**
     * Stops the server just before the refund is confirmed and checks that the failure is shown
     * and the refund screen stays open.
     */
    @Test
    public void j10RefundThatFailsIsReported() throws Exception {
        LockResult lock = lock(false, "张三");
        assertTrue(TicketServer.markPaid(lock.getPayOrderId()));
        OrderDetail detail = openDetail(openOrderList(), 0);
        Session.waitFor(() -> detail.backTicketButton.getVisibility() == View.VISIBLE);
        detail.backTicketButton.performClick();
        RefundTicket refund = Robolectric.buildActivity(RefundTicket.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        refund.listView.getAdapter().getView(0, null, refund.listView).findViewById(R.id.refund_ticket_layout).performClick();
        refund.backEnsure.performClick();
        Session.waitFor(() -> shadowOf(MyApplication.getInstance()).getLatestPopupWindow() != null
                && shadowOf(MyApplication.getInstance()).getLatestPopupWindow().isShowing());

        // the server is gone when the refund is confirmed: the user is told, the screen stays
        TicketServer.stop();
        // Clearing the toasts means the wait below can only end on a toast raised by the failed
        // request.
        ShadowToast.reset();
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_back_ticket_ensure).performClick();
        Session.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(refund.isFinishing());
    }

    /**
     * Refunds a paid order's station shuttle: an empty confirm is refused, then the fee and total
     * are checked, the refund is confirmed, and the server's shuttle state is read.
     */
    @Test
    public void j11RefundStationShuttle() throws Exception {
        LockResult lock = lock(true, "张三");
        assertTrue(TicketServer.markPaid(lock.getPayOrderId()));
        OrderDetail detail = openDetail(openOrderList(), 0);
        assertEquals(View.VISIBLE, detail.cancelShuttleButton.getVisibility());
        detail.cancelShuttleButton.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(RefundShuttle.class.getName(), intent.getComponent().getClassName());
        RefundShuttle refund = Robolectric.buildActivity(RefundShuttle.class, intent).setup().get();

        // 没勾选就确认
        refund.ensureButton.performClick();
        assertEquals("请选择退接送站服务!", ShadowToast.getTextOfLatestToast());

        refund.findViewById(R.id.refund_ticket_layout).performClick();
        // The price the server stored for the shuttle, used to build the expected total.
        String paid = detailOf(lock).getShuttles().get(0).getPrice();
        Session.waitFor(() -> refund.feeText.getText().toString().startsWith(" ¥"));
        // 发车两小时以上退接送站不收费
        assertEquals(" ¥0", refund.feeText.getText().toString());
        // DecimalFormat "#.#" drops a trailing .0, so a stored price of 10.0 is expected as " ¥10"
        // and 10.5 as " ¥10.5".
        assertEquals(" ¥" + new java.text.DecimalFormat("#.#").format(Double.parseDouble(paid)), refund.totalText.getText().toString());
        refund.ensureButton.performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        assertEquals("确定要退接送站服务？", popupText(popup, R.id.popup_delete_content));
        popup.getContentView().findViewById(R.id.popup_delete_ensure).performClick();
        Session.waitFor(refund::isFinishing);
        assertEquals("退接送站服务成功！", ShadowToast.getTextOfLatestToast());
        // The refund screen finishes with result code 2.
        assertEquals(2, shadowOf(refund).getResultCode());

        shadowOf(detail).receiveResult(intent, 2, shadowOf(refund).getResultIntent());
        // A shuttle refunded after payment ends as BACK, unlike REVOKE for one dropped before
        // payment in j9.
        assertEquals(ShuttleState.BACK, detailOf(lock).getShuttles().get(0).getState());
        Session.waitFor(() -> detail.cancelShuttleButton.getVisibility() == View.GONE);
        assertEquals(R.mipmap.shuttle_state_back, shadowOf(detail.shuttleStartState.getDrawable()).getCreatedFromResId());
    }

    /**
     * Rates a completed order with three stars, two tags and a text, then opens the evaluation and
     * reads them back.
     */
    @Test
    public void j12RateCompletedOrder() throws Exception {
        LockResult lock = lock(false, "张三");
        assertTrue(TicketServer.markPaid(lock.getPayOrderId()));
        assertTrue(TicketServer.markDone(lock.getPayOrderId()));
        OrderDetail detail = openDetail(openOrderList(), 0);
        assertEquals("已完成", detail.orderState.getText().toString());
        assertEquals("我要评价", detail.clickEvaluate.getText().toString());
        detail.clickEvaluate.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        AddEvaluate add = Robolectric.buildActivity(AddEvaluate.class, intent).setup().get();
        ViewGroup tags = (ViewGroup) add.evaluateAll.findViewById(R.id.evaluate_edit_mark);
        // The five tags load asynchronously.
        Session.waitFor(() -> tags.getChildCount() == 5);

        // 没打星就提交不了
        assertEquals(View.GONE, add.submitButton.getVisibility());
        ((ViewGroup) add.evaluateAll.findViewById(R.id.evaluate_edit_star)).getChildAt(2).performClick();
        // The submit button shows only after a star is chosen.
        assertEquals(View.VISIBLE, add.submitButton.getVisibility());
        tags.getChildAt(0).performClick();
        // Tags 0 and 2 are chosen; they come back below as two marks in that order.
        tags.getChildAt(2).performClick();
        add.evaluateAll.getInputContent().setText("车有点挤");
        add.submitButton.performClick();
        Session.waitFor(add::isFinishing);
        assertEquals(11, shadowOf(add).getResultCode());

        shadowOf(detail).receiveResult(intent, 11, shadowOf(add).getResultIntent());
        // After the result is forwarded, the button switches from rating to viewing the rating.
        assertEquals("查看评价", detail.clickEvaluate.getText().toString());
        detail.clickEvaluate.performClick();
        // Session.follow opens the EvaluateList that the click started.
        EvaluateList evaluations = Session.follow(detail, EvaluateList.class);
        TextView content = (TextView) evaluations.ticket.findViewById(R.id.evaluate_view_content);
        Session.waitFor(() -> "车有点挤".equals(content.getText().toString()));
        ViewGroup stars = (ViewGroup) evaluations.ticket.findViewById(R.id.evaluate_view_star);
        int lit = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            ImageView star = (ImageView) stars.getChildAt(i);
            // A star counts as lit when its drawable came from star_checked; choosing the third
            // star, index 2, lights three.
            lit += shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.star_checked ? 1 : 0;
        }
        assertEquals(3, lit);
        ViewGroup marks = (ViewGroup) evaluations.ticket.findViewById(R.id.evaluate_view_mark);
        assertEquals(2, marks.getChildCount());
        assertEquals("准点发车", ((TextView) marks.getChildAt(0)).getText().toString());
        assertEquals("司机礼貌", ((TextView) marks.getChildAt(1)).getText().toString());
    }

    // ---- the app's paths ----

    /** OrderList as TabOrder opens it (type 0), its first page shown. */
    private static OrderList openOrderList() throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), OrderList.class);
        // Type 0 is passed as the extra TabOrder uses.
        intent.putExtra("type", 0);
        OrderList list = Robolectric.buildActivity(OrderList.class, intent).setup().get();
        // Waits until the first page has data rows; rows() ignores the header and footer views.
        Session.waitFor(() -> rows(list.listView) > 0);
        return list;
    }

    /** Taps a row of the list and opens the OrderDetail it starts, its answer shown. */
    private static OrderDetail openDetail(OrderList list, int position) throws Exception {
        row(list, position).findViewById(R.id.layout_order).performClick();
        OrderDetail detail = Session.follow(list, OrderDetail.class);
        // The detail has loaded once orderInfo begins with the order number label.
        Session.waitFor(() -> detail.orderInfo.getText().toString().startsWith("订单编号："));
        return detail;
    }

    /**
     * Counts data rows only, through the wrapped adapter.
     */
    private static int rows(RefreshListView view) {
        return ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * The item comes from the wrapped adapter, so position is a data index with no header offset.
     */
    private static Order order(OrderList list, int position) {
        return (Order) ((HeaderViewListAdapter) list.listView.getAdapter()).getWrappedAdapter().getItem(position);
    }

    private static View row(OrderList list, int position) {
        ListAdapter adapter = list.listView.getAdapter();
        // The ListView's adapter counts header views first, so the header count is added to reach
        // data row position.
        return adapter.getView(position + list.listView.getHeaderViewsCount(), null, list.listView);
    }

    private static String rowText(OrderList list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * The last position of the ListView's adapter is the load-more footer; getView there returns
     * that footer view.
     */
    private static View footer(ListView view) {
        ListAdapter adapter = view.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, view);
    }

    /** The passenger name a row of the detail's passenger list shows once the screen is laid out (null: no such row). */
    private static String passengerOnScreen(OrderDetail detail, int position) {
        // Idling the main looper for 100 ms runs layout and posted work; a row whose bottom lies
        // below the list's height counts as not shown and gives null, so waits keep polling until
        // it is laid out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = detail.contactList.getChildAt(position);
        return row == null || row.getBottom() > detail.contactList.getHeight() ? null
                : ((TextView) row.findViewById(R.id.order_contact_name)).getText().toString();
    }

    private static String popupText(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** The order as the app's detail call reads it. */
    private static OrderDetailResult detailOf(LockResult lock) throws Exception {
        Map<String, String> map = new HashMap<>();
        // openId comes from the app's cached user info, so the query is made as the signed-in
        // user.
        map.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        map.put("payOrderId", lock.getPayOrderId());
        // The order number is read from the lock's product.
        map.put("orderNum", lock.getProduct().getOrderNum());
        OrderDetailResult result = Session.call(map, (m, back) -> new HttpRequest().getUserOrderTicketInfo(m, back));
        assertNotNull(result);
        return result;
    }

    /** Locks seats on tomorrow's first 兰州 → 天水 shift: insured passengers, a station drop-off if asked. */
    private static LockResult lock(boolean shuttle, String... names) throws Exception {
        // Every lock uses the same ID number and is insured; shuttle asks for the station
        // drop-off, and each name becomes one passenger.
        return Session.lockTicket(PHONE, "110101199001011230", true, shuttle, names);
    }
}
