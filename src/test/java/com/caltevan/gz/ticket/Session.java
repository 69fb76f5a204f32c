package com.caltevan.gz.ticket;

import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ticketserver.TicketServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * What the screen tests share: a registered, signed-in user on the server replacement, and waiting
 * on the main looper until a network answer has landed.
 */
public class Session {

    public interface Condition {
        boolean met();
    }

    /** Registers the phone on the server (the server's own code) and signs it in as the app does. */
    public static String signIn(String phone) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("codeType", "regist_code");
        call(map, (m, back) -> new HttpRequest().getVerificationCode(m, back));
        map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", TicketServer.lastCode(phone));
        map.put("channel", "Android");
        OpenId openId = call(map, (m, back) -> new HttpRequest().register(m, back));
        assertNotNull("register", openId);
        UserInfo info = MyApplication.getInstance().getUserInfo();
        info.setOpenId(openId.getOpenId());
        info.setPhone(phone);
        info.setLogin(true);
        MyApplication.getInstance().setUserInfo(info);
        return openId.getOpenId();
    }

    public interface Call<T> {
        void send(Map<String, String> map, RequestCallBack<T> back);
    }

    /** Sends one request and waits for its answer; null unless it succeeded. */
    public static <T> T call(Map<String, String> map, Call<T> call) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<T> result = new AtomicReference<>();
        call.send(map, (r, status, msg) -> {
            if (status == 1) {
                result.set(r);
            }
            latch.countDown();
        });
        assertTrue("no answer", latch.await(15, TimeUnit.SECONDS));
        return result.get();
    }

    /** Runs the main looper until the condition holds (answers come on pool threads). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
