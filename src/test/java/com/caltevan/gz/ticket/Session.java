/*
 * Static helpers the screen tests share. Network helpers send requests through the app's
 * HttpRequest and block on a latch until the callback fires. Screen helpers idle the main looper,
 * because Robolectric delivers posted work only when the test runs it. The order builders copy the
 * params the app's own screens send, so the server sees realistic orders; signIn must run before
 * lockTicket, which reads the openId signIn stores in MyApplication.
 */
package com.caltevan.gz.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.caltevan.gz.ticket.data.bean.LockResult;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.PlaceOrderResult;
import com.caltevan.gz.ticket.data.bean.Shift;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.ui.widget.InputText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: a registered, signed-in user on the server replacement, waiting on
 * the main looper until a network answer has landed, orders placed as the app places them, and
 * the screens, popups and rows the tests drive.
 */
public class Session {

    /**
     * waitFor polls this after every idle of the main looper, so it should read state that the
     * idled tasks change.
     */
    public interface Condition {
        boolean met();
    }

    /** Registers the phone on the server (the server's own code) and signs it in as the app does. */
    public static String signIn(String phone) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("codeType", "regist_code");
        // Asks the server to issue a registration code; the answer isn't checked, because the code
        // is read straight from the server next.
        call(map, (m, back) -> new HttpRequest().getVerificationCode(m, back));
        map = new HashMap<>();
        map.put("phone", phone);
        // lastCode reads the code the server issued for this phone, so no message has to be
        // received.
        map.put("code", TicketServer.lastCode(phone));
        map.put("channel", "Android");
        OpenId openId = call(map, (m, back) -> new HttpRequest().register(m, back));
        // A failed registration comes back from call as null and stops the test here.
        assertNotNull("register", openId);
        UserInfo info = MyApplication.getInstance().getUserInfo();
        info.setOpenId(openId.getOpenId());
        info.setPhone(phone);
        info.setLogin(true);
        // Stores the signed-in user on the application object, where the app's requests and
        // screens look for the openId and the login state.
        MyApplication.getInstance().setUserInfo(info);
        return openId.getOpenId();
    }

    /**
     * Lets a lambda bind one HttpRequest method for call; a lambda that captures its own params
     * can ignore the map it is passed.
     */
    public interface Call<T> {
        void send(Map<String, String> map, RequestCallBack<T> back);
    }

    /** Sends one request and waits for its answer; null unless it succeeded. */
    public static <T> T call(Map<String, String> map, Call<T> call) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<T> result = new AtomicReference<>();
        // Any answer releases the latch, but only status 1 stores the result, so a failed request
        // reads as null.
        call.send(map, (r, status, msg) -> {
            if (status == 1) {
                result.set(r);
            }
            latch.countDown();
        });
        // Blocks the calling thread without running the main looper, so the callback must arrive
        // on another thread; await also makes the result stored there visible here. It fails with
        // "no answer" after 15 seconds.
        assertTrue("no answer", latch.await(15, TimeUnit.SECONDS));
        return result.get();
    }

    /** Runs the main looper until the condition holds (answers come on pool threads). */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling comes first, so tasks already posted run before the first check.
            ShadowLooper.idleMainLooper();
            if (condition.met()) {
                return;
            }
            // The condition is tested before the deadline, so one met on the last pass still
            // succeeds; otherwise the test fails with "timed out" after 15 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives pool threads time to answer and post their results.
            Thread.sleep(20);
        }
    }

    // ---- orders, sent as the app sends them ----

    /** The date plus days from today, as the app writes it (yyyy-MM-dd). */
    public static String day(int plus) {
        // The long constant makes the product long: day(30) needs 30 × 86,400,000 = 2,592,000,000
        // ms, which is beyond int's 2,147,483,647. The machine's default time zone decides the
        // date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L));
    }

    /**
     * Locks seats on tomorrow's first 兰州 → 天水 shift with the params ShiftDetail.lockTicket sends:
     * adult passengers (the first one the contact, their id numbers counting up from firstIdNumber),
     * insured or not and, if asked, a drop-off at the departure station.
     */
    public static LockResult lockTicket(String phone, String firstIdNumber, boolean insure, boolean shuttle,
            String... names) throws InterruptedException {
        Map<String, String> query = new HashMap<>();
        query.put("cityId", "620100");
        query.put("cityName", "兰州");
        query.put("stopName", "天水");
        query.put("ridingDate", day(1));
        // The server must return at least one shift for tomorrow, since get(0) on an empty list
        // throws.
        Shift.ShiftResult shifts = call(query, (m, back) -> new HttpRequest().queryByCity(m, back));
        assertNotNull("queryByCity", shifts);
        Shift shift = shifts.getTicketLines().get(0);

        List<Map<String, Object>> passengers = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> form = new HashMap<>();
            // Ids count up from firstIdNumber, which must parse as a long: "100" with three names
            // gives "100", "101" and "102".
            form.put("idNumber", String.valueOf(Long.parseLong(firstIdNumber) + i));
            form.put("realName", names[i]);
            form.put("phone", phone);
            form.put("ticketType", "0");
            form.put("idType", "0");
            // Every passenger shares the phone, ticketType, idType, birthday and insure flag.
            form.put("isInsure", insure ? "1" : "0");
            form.put("birthday", "1990-01-01");
            passengers.add(form);
        }
        List<Map<String, String>> products = new ArrayList<>();
        // The drop-off runs from a fixed address to the chosen shift's carrying station, with
        // fixed codes and coordinates.
        if (shuttle) {
            Map<String, String> start = new HashMap<>();
            start.put("start", "兰州市城关区东方红广场");
            start.put("end", shift.getCarryStaName());
            start.put("place", "东方红广场");
            start.put("cityCode", "620100");
            start.put("type", "2");
            start.put("countryCode", "620102");
            start.put("country", "城关区");
            start.put("numbers", "1");
            start.put("carPool", "0");
            start.put("city", shift.getStartCityName());
            start.put("longitude", "103.8343");
            start.put("latitude", "36.0594");
            products.add(start);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("carryStaId", shift.getCarryStaId());
        params.put("strDate", shift.getDrvDateTime());
        params.put("signId", shift.getSignId());
        params.put("stopName", shift.getStopName());
        params.put("buyTicketInfo", passengers);
        // names must hold at least one entry; with none, names[0] throws.
        params.put("contactPerson", names[0]);
        params.put("contactPhone", phone);
        params.put("product", products);
        params.put("schTypeId", shift.getSchTypeId());
        // The map argument is null because lock takes the Object-valued params, which the lambda
        // captures instead.
        LockResult lock = call(null, (m, back) -> new HttpRequest().lock(params, back));
        assertNotNull("lock", lock);
        return lock;
    }

    /**
     * A trip's addresses in 兰州 (城关区), from 东方红广场 (at startAddr, boarding at onLongitude,
     * onLatitude) to 兰州汽车东站 (at endAddr), as ShuttleAppointment fills them.
     */
    public static Map<String, String> shuttleAddr(String startAddr, String endAddr, String onLongitude,
            String onLatitude) {
        // Only the start and end address texts and the boarding coordinates vary; places, city and
        // county codes, product type and drop-off coordinates are fixed.
        Map<String, String> addr = new HashMap<>();
        addr.put("startAddr", startAddr);
        addr.put("startPlace", "东方红广场");
        addr.put("endAddr", endAddr);
        addr.put("endPlace", "兰州汽车东站");
        addr.put("startCityCode", "620100");
        addr.put("startCountyCode", "620102");
        addr.put("productType", "1");
        addr.put("endCityCode", "620100");
        addr.put("endCountyCode", "620102");
        addr.put("onLongitude", onLongitude);
        addr.put("onLatitude", onLatitude);
        addr.put("offLongitude", "103.8652");
        addr.put("offLatitude", "36.0531");
        return addr;
    }

    /**
     * Books a shuttle trip with the params ShuttleAppointment sends (shuttleAddr as given: the
     * app's nested map, or that map in a list).
     */
    public static PlaceOrderResult placeShuttle(String contactPerson, String phone, String numbers, String drvDate,
            Object shuttleAddr) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("contactPerson", contactPerson);
        params.put("phone", phone);
        params.put("numbers", numbers);
        params.put("isCarpool", "0");
        params.put("drvDate", drvDate);
        // Stored exactly as given, so the server sees whichever shape the test chose.
        params.put("shuttleAddr", shuttleAddr);
        // An empty map satisfies call, and placeOrder gets params from the lambda.
        PlaceOrderResult placed = call(new HashMap<String, String>(),
                (m, back) -> new HttpRequest().placeOrder(params, back));
        assertNotNull("placeOrder", placed);
        return placed;
    }

    // ---- the device and the screens ----

    /** Puts the device at a place: the GPS provider's last known location, fixed now. */
    public static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // Stamped with the current time instead of the Location default of 0.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The popup last shown (null if none). */
    public static PopupWindow latestPopup() {
        // The popup may already be dismissed, so callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Drops the screens the activity has started so far (the permission requests at launch...). */
    public static void skipStarted(Activity activity) {
        // Each call takes one intent off the shadow's started list, so the empty loop runs until
        // none is left.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // 启动时的权限请求等
        }
    }

    /** Opens the screen the activity started last, checking it is of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> to) {
        // There must be a started intent: with none, getComponent throws before the assertion.
        // Call skipStarted first when earlier intents are still queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        // Building with the intent keeps its extras; setup runs create, start and resume.
        return Robolectric.buildActivity(to, intent).setup().get();
    }

    /** Types text into a field of the screen: an InputText, an InputPhoneEdit or an EditText. */
    public static void fill(Activity activity, int id, String text) {
        Object view = activity.findViewById(id);
        // The id must name one of these three types; any other view fails the EditText cast.
        if (view instanceof InputText) {
            ((InputText) view).setText(text);
        } else if (view instanceof InputPhoneEdit) {
            ((InputPhoneEdit) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    /** A finger's tap in the middle of a laid-out view: ACTION_DOWN and ACTION_UP dispatched to it. */
    public static void tap(View view) {
        // Idling first runs any pending layout, so the size check sees the laid-out view.
        ShadowLooper.idleMainLooper();
        assertTrue("not laid out", view.getWidth() > 0 && view.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Touch coordinates are relative to the view, so its centre is half its width and half its
        // height.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart read as a click rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The view posts its click handling, so idling again runs it before tap returns.
        ShadowLooper.idleMainLooper();
    }

    /** The row on screen at position (headers of a RefreshListView skipped), after a layout pass. */
    public static View row(ListView list, int position) {
        // A fixed 480 × 1600 measure and layout makes the list create its rows; a row that doesn't
        // fit in 1600 px has no view and fails the null check.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Example: one header, position 2 and first visible position 0 give child 3.
        View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }
}
