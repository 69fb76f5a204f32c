package com.caltevan.gz.ticket.ui.ticket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.PlaceOrderResult;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.enums.ShiftType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.qxn.ticket.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String PHONE = "13812345678";

    @Before
    public void signIn() throws Exception {
        TicketServer.start();
        Map<String, String> map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("codeType", "regist_code");
        Got<JSONObject> sent = new Got<>();
        new HttpRequest().getVerificationCode(map, sent);
        sent.await();
        map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("code", TicketServer.lastCode(PHONE));
        map.put("channel", "Android");
        Got<OpenId> registered = new Got<>();
        new HttpRequest().register(map, registered);
        UserInfo info = new UserInfo();
        info.setOpenId(registered.await().getOpenId());
        info.setPhone(PHONE);
        info.setLogin(true);
        MyApplication.getInstance().setUserInfo(info);
    }

    @After
    public void stopServer() {
        TicketServer.stop();
    }

    @Test
    public void j5TicketUnpaid() throws Exception {
        PayFinish finish = payTicket(false);
        assertEquals(View.VISIBLE, finish.bookingLayout.getVisibility());
        assertEquals(View.GONE, finish.bookedLayout.getVisibility());
    }

    @Test
    public void j5TicketPaid() throws Exception {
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
        pay.pay.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(pay.isFinishing());
        assertEquals(1, shadowOf(pay).getResultCode());
    }

    private PayFinish payTicket(boolean paid) throws Exception {
        LockResult lock = lockTicket();
        Pay pay = start(ticketBundle(lock));
        assertEquals(View.VISIBLE, pay.layoutTicket.getVisibility());
        assertEquals(View.GONE, pay.layoutShip.getVisibility());
        String orderNum = lock.getProduct().getOrderNum();
        Intent finish = payAtCashier(pay, orderNum, paid ? lock.getPayOrderId() : null);
        assertFalse(finish.getBooleanExtra("isShuttle", true));
        assertEquals(ShiftType.FIXED, finish.getSerializableExtra("shiftType"));
        return showFinish(pay, finish, paid);
    }

    private void payShuttle(boolean paid) throws Exception {
        PlaceOrderResult order = placeShuttle();
        Bundle bundle = new Bundle();
        bundle.putString("type", "ShuttleAppointment");
        bundle.putString("orderId", order.getOrderId());
        bundle.putString("channelCode", order.getChannelCode());
        Pay pay = start(bundle);
        assertEquals(View.VISIBLE, pay.layoutShip.getVisibility());
        assertEquals("东方红广场", pay.payShuttleStart.getAddress());
        assertEquals("乘车人数：2人", pay.payShuttleNumber.getText().toString());
        Intent finish = payAtCashier(pay, null, paid ? order.getOrderId() : null);
        assertTrue(finish.getBooleanExtra("isShuttle", false));
        assertEquals("东方红广场", finish.getStringExtra("start"));
        PayFinish shown = showFinish(pay, finish, paid);
        assertEquals(paid ? View.GONE : View.VISIBLE, shown.bookingLayout.getVisibility());
    }

    /**
     * Chooses alipay, pays, checks the cashier page opened, comes back from it (the server marks
     * markPaid paid first, if given) and returns the PayFinish intent Pay starts.
     */
    private Intent payAtCashier(final Pay pay, String outTradeNo, String markPaid) throws Exception {
        assertTrue(pay.payTimeLimit.getText().toString().contains("内完成支付"));
        pay.layoutPayAlipay.performClick();
        assertEquals(R.mipmap.checked, shadowOf(pay.alipayActive.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.uncheck, shadowOf(pay.weixinActive.getDrawable()).getCreatedFromResId());
        pay.pay.performClick();
        final Intent[] web = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                web[0] = shadowOf(pay).getNextStartedActivity();
                return web[0] != null;
            }
        });
        assertEquals(Web.class.getName(), web[0].getComponent().getClassName());
        String url = web[0].getStringExtra("url");
        assertTrue(url, url.contains("/cashier/" + (outTradeNo == null ? "" : outTradeNo)));
        if (markPaid != null) {
            assertTrue(TicketServer.markPaid(markPaid));
        }
        shadowOf(pay).receiveResult(web[0], Activity.RESULT_CANCELED, null);
        Intent finish = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayFinish.class.getName(), finish.getComponent().getClassName());
        assertEquals(url.substring(url.lastIndexOf('/') + 1), finish.getStringExtra("outTradeNo"));
        return finish;
    }

    /**
     * Opens PayFinish with the intent Pay started and lets its query land (paid: until the ticket
     * shows); its back gives Pay 10.
     */
    private PayFinish showFinish(Pay pay, Intent intent, boolean paid) throws Exception {
        final PayFinish finish = Robolectric.buildActivity(PayFinish.class, intent).setup().get();
        if (paid) {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return finish.bookedLayout.getVisibility() == View.VISIBLE;
                }
            });
        } else {
            // 未支付与出票中同一面板：等答复落地，且没有报错提示
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertNull(ShadowToast.getTextOfLatestToast());
        }
        shadowOf(pay).receiveResult(intent, 10, new Intent());
        assertTrue(pay.isFinishing());
        assertEquals(10, shadowOf(pay).getResultCode());
        return finish;
    }

    private Pay start(Bundle bundle) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), Pay.class);
        intent.putExtra("bundle", bundle);
        final Pay pay = Robolectric.buildActivity(Pay.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.layoutPayAlipay.getVisibility() == View.VISIBLE;
            }
        });
        return pay;
    }

    private static Bundle ticketBundle(LockResult lock) {
        // 与 ShiftDetail 一致
        Bundle bundle = new Bundle();
        bundle.putString("type", "ShiftDetail");
        bundle.putString("orderId", lock.getPayOrderId());
        bundle.putString("shuttlesIds", lock.getProduct().getOrderNum());
        bundle.putString("shiftType", "0");
        return bundle;
    }

    /** Locks one seat on tomorrow's first 兰州 → 天水 shift, as ShiftDetail does. */
    private LockResult lockTicket() throws Exception {
        Map<String, String> query = new HashMap<>();
        query.put("cityId", "620100");
        query.put("cityName", "兰州");
        query.put("stopName", "天水");
        query.put("ridingDate", day(1));
        Got<Shift.ShiftResult> shifts = new Got<>();
        new HttpRequest().queryByCity(query, shifts);
        Shift shift = shifts.await().getTicketLines().get(0);

        Map<String, Object> passenger = new HashMap<>();
        passenger.put("idNumber", "110101199001011234");
        passenger.put("realName", "张三");
        passenger.put("phone", PHONE);
        passenger.put("ticketType", "0");
        passenger.put("idType", "0");
        passenger.put("isInsure", "0");
        passenger.put("birthday", "1990-01-01");
        List<Object> buyers = new ArrayList<>();
        buyers.add(passenger);
        Map<String, Object> params = new HashMap<>();
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("carryStaId", shift.getCarryStaId());
        params.put("strDate", shift.getDrvDateTime());
        params.put("signId", shift.getSignId());
        params.put("stopName", shift.getStopName());
        params.put("buyTicketInfo", buyers);
        params.put("contactPerson", "张三");
        params.put("contactPhone", PHONE);
        params.put("product", new ArrayList<Object>());
        params.put("schTypeId", shift.getSchTypeId());
        Got<LockResult> lock = new Got<>();
        new HttpRequest().lock(params, lock);
        return lock.await();
    }

    /** Books a trip in 兰州 for tomorrow 10:00, as ShuttleAppointment does. */
    private PlaceOrderResult placeShuttle() throws Exception {
        Map<String, String> addr = new HashMap<>();
        addr.put("startAddr", "兰州市城关区东方红广场");
        addr.put("startPlace", "东方红广场");
        addr.put("endAddr", "兰州市城关区兰州汽车东站");
        addr.put("endPlace", "兰州汽车东站");
        addr.put("startCityCode", "620100");
        addr.put("startCountyCode", "620102");
        addr.put("productType", "1");
        addr.put("endCityCode", "620100");
        addr.put("endCountyCode", "620102");
        addr.put("onLongitude", "103.8343");
        addr.put("onLatitude", "36.0594");
        addr.put("offLongitude", "103.8652");
        addr.put("offLatitude", "36.0531");
        List<Object> addrs = new ArrayList<>();
        addrs.add(addr);
        Map<String, Object> params = new HashMap<>();
        params.put("contactPerson", "张三");
        params.put("phone", PHONE);
        params.put("numbers", "2");
        params.put("isCarpool", "0");
        params.put("drvDate", day(1) + " 10:00");
        params.put("shuttleAddr", addrs);
        Got<PlaceOrderResult> placed = new Got<>();
        new HttpRequest().placeOrder(params, placed);
        return placed.await();
    }

    private static String day(int plus) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }

    /** Runs the main looper until cond holds (answers come on a pool thread). */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** A callback the test waits on; fails unless the answer is a success. */
    private static class Got<T> implements RequestCallBack<T> {
        private final CountDownLatch latch = new CountDownLatch(1);
        private volatile T result;
        private volatile int status;
        private volatile String message;

        @Override
        public void onResult(T result, int status, String message) {
            this.result = result;
            this.status = status;
            this.message = message;
            latch.countDown();
        }

        T await() throws InterruptedException {
            assertTrue("no answer", latch.await(15, TimeUnit.SECONDS));
            assertEquals(message, 1, status);
            return result;
        }
    }
}
