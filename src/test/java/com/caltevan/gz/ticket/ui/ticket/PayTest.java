/*
 * Drives the payment screen Pay against the test ticket server for a locked ticket order and for a
 * placed shuttle order, then opens PayFinish with the intent Pay starts. Each case runs start,
 * then payAtCashier, then showFinish. start waits for the channel rows to load. payAtCashier picks
 * alipay, follows the cashier Web page and, for the paid cases, has the server mark the order paid
 * before the Web result comes back. showFinish checks which PayFinish panel appears and that
 * PayFinish's result code 10 closes Pay. A user is signed in before every test, and all orders
 * belong to PHONE.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.PlaceOrderResult;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: pay a ticket order and a shuttle order at the cashier, back to PayFinish (unpaid: booking
 * panel; paid by the billing stand-in: the issued ticket).
 */
public class PayTest extends ServerTest {

    private static final String PHONE = "13812345678";

    @Before
    public void signIn() throws Exception {
        // Every order call below needs a signed-in user, and lockTicket and placeShuttle are made
        // for this same PHONE.
        Session.signIn(PHONE);
    }

    @Test
    public void j5TicketUnpaid() throws Exception {
        // Unpaid: the server never marks the order, so PayFinish keeps the booking panel and hides
        // the booked one.
        PayFinish finish = payTicket(false);
        assertEquals(View.VISIBLE, finish.bookingLayout.getVisibility());
        assertEquals(View.GONE, finish.bookedLayout.getVisibility());
    }

    @Test
    public void j5TicketPaid() throws Exception {
        // Paid: the booked panel shows only once the server answers with the issued ticket, whose
        // number line carries the pickup password label.
        PayFinish finish = payTicket(true);
        assertEquals(View.VISIBLE, finish.bookedLayout.getVisibility());
        assertTrue(finish.bookedTicketNumber.getText().toString().contains("取票密码："));
    }

    @Test
    public void j5ShuttleUnpaid() throws Exception {
        payShuttle(false);
    }

    @Test
    public void j5ShuttlePaid() throws Exception {
        payShuttle(true);
    }

    @Test
    public void weixinNotInstalledToastsAndBackReloads() throws Exception {
        Pay pay = start(ticketBundle(lockTicket()));
        // 默认渠道为微信，本机没有微信
        pay.layoutPayWeixin.performClick();
        // With no weixin client, paying shows a toast instead of starting any activity; the looper
        // is idled so the toast is posted before it is read.
        pay.pay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Back on Pay finishes it and reports result code 1 to its caller.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
    }

    /**
     * Locks a seat, opens Pay with the ShiftDetail bundle and checks that the ticket layout shows
     * rather than the shuttle one; when paid, the lock's pay order id is the one the server marks.
     */
    private PayFinish payTicket(boolean paid) throws Exception {
        LockResult lock = lockTicket();
        Pay pay = start(ticketBundle(lock));
        assertEquals(View.VISIBLE, pay.layoutTicket.getVisibility());
        assertEquals(View.GONE, pay.layoutShip.getVisibility());
        String orderNum = lock.getProduct().getOrderNum();
        Intent finish = payAtCashier(pay, orderNum, paid ? lock.getPayOrderId() : null);
        // The default is true, so a missing extra fails as well as a wrong one; the bundle's
        // shiftType "0" must come back as ShiftType.FIXED.
        assertFalse(finish.getBooleanExtra("isShuttle", true));
        assertEquals(ShiftType.FIXED, finish.getSerializableExtra("shiftType"));
        return showFinish(pay, finish, paid);
    }

    private void payShuttle(boolean paid) throws Exception {
        // 兰州市内，明天 10:00；地址放在列表里
        PlaceOrderResult order = Session.placeShuttle("张三", PHONE, "2", Session.day(1) + " 10:00",
                Collections.singletonList(Session.shuttleAddr("兰州市城关区东方红广场", "兰州市城关区兰州汽车东站",
                        "103.8343", "36.0594")));
        // No out trade number is passed to payAtCashier for a shuttle, so its URL check only needs
        // the cashier path, and the number is read back from the URL.
        Bundle bundle = new Bundle();
        bundle.putString("type", "ShuttleAppointment");
        bundle.putString("orderId", order.getOrderId());
        bundle.putString("channelCode", order.getChannelCode());
        Pay pay = start(bundle);
        assertEquals(View.VISIBLE, pay.layoutShip.getVisibility());
        // Pay shows only the short place name of the start address, and the same string travels to
        // PayFinish as the start extra.
        assertEquals("东方红广场", pay.payShuttleStart.getAddress());
        assertEquals("乘车人数：2人", pay.payShuttleNumber.getText().toString());
        Intent finish = payAtCashier(pay, null, paid ? order.getOrderId() : null);
        assertTrue(finish.getBooleanExtra("isShuttle", false));
        assertEquals("东方红广场", finish.getStringExtra("start"));
        PayFinish shown = showFinish(pay, finish, paid);
        // When unpaid, the shuttle uses the same booking panel as the ticket; when paid, that
        // panel is hidden.
        assertEquals(paid ? View.GONE : View.VISIBLE, shown.bookingLayout.getVisibility());
    }

    /**
     * Chooses alipay, pays, checks the cashier page opened, comes back from it (the server marks
     * markPaid paid first, if given) and returns the PayFinish intent Pay starts.
     */
    private Intent payAtCashier(final Pay pay, String outTradeNo, String markPaid) throws Exception {
        assertTrue(pay.payTimeLimit.getText().toString().contains("内完成支付"));
        pay.layoutPayAlipay.performClick();
        // Clicking the alipay row swaps the check marks, which are compared by the drawable's
        // source resource id.
        assertEquals(R.mipmap.checked, shadowOf(pay.alipayActive.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.uncheck, shadowOf(pay.weixinActive.getDrawable()).getCreatedFromResId());
        pay.pay.performClick();
        // Paying is asynchronous, so the test waits until Pay has started the cashier Web page
        // before reading it.
        Session.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // For a ticket the URL ends with the order number; for a shuttle only the cashier path is
        // checked. The URL doubles as the failure message.
        assertTrue(url, url.contains("/cashier/" + (outTradeNo == null ? "" : outTradeNo)));
        // The server is marked before the cashier result returns, so every later status query sees
        // the order as paid.
        if (markPaid != null) {
            assertTrue(TicketServer.markPaid(markPaid));
        }
        // Returning RESULT_CANCELED from Web still makes Pay start PayFinish; the payment outcome
        // is left to PayFinish's own query.
        shadowOf(pay).receiveResult(web, Activity.RESULT_CANCELED, null);
        Intent finish = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayFinish.class.getName(), finish.getComponent().getClassName());
        // The out trade number extra is the last path segment of the cashier URL:
        // ".../cashier/ABC" gives "ABC".
        assertEquals(url.substring(url.lastIndexOf('/') + 1), finish.getStringExtra("outTradeNo"));
        return finish;
    }

    /**
     * Opens PayFinish with the intent Pay started and lets its query land (paid: until the ticket
     * shows); its back gives Pay 10.
     */
    private PayFinish showFinish(Pay pay, Intent intent, boolean paid) throws Exception {
        // setup runs create, start and resume, so PayFinish sends its query here.
        final PayFinish finish = Robolectric.buildActivity(PayFinish.class, intent).setup().get();
        if (paid) {
            Session.waitFor(() -> finish.bookedLayout.getVisibility() == View.VISIBLE);
        } else {
            // 未支付与出票中同一面板：等答复落地，且没有报错提示
            for (int i = 0; i < 50; i++) {
                // Fifty rounds of 20 ms, about one second, give the background answer time to
                // arrive while the main looper runs its callbacks, because no visible change marks
                // it.
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // A null latest toast shows that the query raised no error message.
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        // Handing PayFinish's result code 10 to Pay makes Pay finish with the same code.
        shadowOf(pay).receiveResult(intent, 10, new Intent());
        assertTrue(pay.isFinishing());
        assertEquals(10, shadowOf(pay).getResultCode());
        return finish;
    }

    /**
     * Pay reads its arguments from a Bundle under the "bundle" extra. The alipay row becomes
     * visible only once setup has loaded, so every test waits for it before clicking.
     */
    private Pay start(Bundle bundle) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), Pay.class);
        intent.putExtra("bundle", bundle);
        final Pay pay = Robolectric.buildActivity(Pay.class, intent).setup().get();
        Session.waitFor(() -> pay.layoutPayAlipay.getVisibility() == View.VISIBLE);
        return pay;
    }

    private static Bundle ticketBundle(LockResult lock) {
        // 与 ShiftDetail 一致
        Bundle bundle = new Bundle();
        bundle.putString("type", "ShiftDetail");
        // The lock's pay order id goes in as orderId and its product order number goes under
        // shuttlesIds; shiftType "0" later shows as ShiftType.FIXED.
        bundle.putString("orderId", lock.getPayOrderId());
        bundle.putString("shuttlesIds", lock.getProduct().getOrderNum());
        bundle.putString("shiftType", "0");
        return bundle;
    }

    /** Locks one seat, uninsured, on tomorrow's first 兰州 → 天水 shift, as ShiftDetail does. */
    private static LockResult lockTicket() throws Exception {
        return Session.lockTicket(PHONE, "110101199001011234", false, false, "张三");
    }
}
