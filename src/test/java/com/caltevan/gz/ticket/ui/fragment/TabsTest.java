/*
 * Robolectric tests that build the Main activity, drive its tabs against the TicketServer the
 * tests start and stop, and check views, toasts and the intents the activity starts. Each test
 * sets device state before building the activity: cached index data, granted permissions, a
 * location through Session.locate, an installed package or a signed-in user. Server replies arrive
 * asynchronously, so the tests poll with Session.waitFor instead of asserting at once. The private
 * helpers find a tab fragment, skip permission-request intents when reading started screens, send
 * a pull-down gesture, and build a Marker backed by a reflective proxy so TabMap's info window can
 * be rendered without a map engine.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.data.bean.OrderListInfoResult;
import com.caltevan.gz.ticket.data.db.AdvertiseDao;
import com.caltevan.gz.ticket.data.db.IndexResultDao;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.Splash;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.gz.ticket.ui.widget.popup.MapPopup;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's tabs: J2 the home tab, J17 the map tab, J34 calling customer service from the Own tab,
 * and the Order tab asking a signed-out user to log in.
 */
public class TabsTest extends ServerTest {

    @Test
    public void j2HomeTab() throws Exception {
        // 新装的应用离线打开首页：没有轮播图和功能图标
        new IndexResultDao(RuntimeEnvironment.getApplication()).deleteIndexInfo();
        // The server is stopped before Main is built, so the first index load cannot reach it; the
        // test takes any toast as the sign that this load has finished.
        TicketServer.stop();
        final Main main = Robolectric.buildActivity(Main.class).setup().get();
        Session.waitFor(() -> ShadowToast.getLatestToast() != null);
        final ViewPager pictures = (ViewPager) main.findViewById(R.id.cycle_view_pager);
        // With no cached index the carousel never gets an adapter, while the icon grid has an
        // adapter that is empty.
        assertNull(pictures.getAdapter());
        assertEquals(0, ((GridView) main.findViewById(R.id.main_other_icon_list)).getAdapter().getCount());

        // 联网后下拉刷新：轮播图、公告、功能图标都来自服务器
        TicketServer.start();
        // The server is running again before the gesture, so the refresh that the pull starts can
        // reach it.
        pull(main.findViewById(R.id.layout_tan_main));
        // The carousel adapter, its four pictures and the three entries of main.iconList are
        // polled together, because they fill in separately and checking one alone could run before
        // the others arrive.
        Session.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 4 && main.iconList.size() == 3);
        assertEquals("清明节假期班次调整公告", ((TextView) main.findViewById(R.id.main_advertisement)).getText().toString());
        assertEquals("兰州", ((TextView) main.findViewById(R.id.main_start_city)).getText().toString());
        GridView icons = (GridView) main.findViewById(R.id.main_other_icon_list);
        View first = icons.getAdapter().getView(0, null, icons);
        assertEquals("定制班车", ((TextView) first.findViewById(R.id.main_icons_name)).getText().toString());
        assertEquals("上门接送", ((TextView) first.findViewById(R.id.main_icons_active)).getText().toString());

        // 点第一张轮播图打开其网页
        View spring = null;
        // Children are matched by their IndexPicture tag instead of by position; if several carry
        // the same title, the last match is kept.
        for (int i = 0; i < pictures.getChildCount(); i++) {
            Object tag = pictures.getChildAt(i).getTag();
            if (tag instanceof IndexResult.IndexPicture && "春运出行".equals(((IndexResult.IndexPicture) tag).getTitle())) {
                spring = pictures.getChildAt(i);
            }
        }
        assertNotNull(spring);
        spring.performClick();
        // next skips any permission-request intents, so the first real screen started here should
        // be Web.
        Intent web = next(main);
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertEquals("春运出行", web.getStringExtra("title"));
        // Only the path suffix is checked, so the assertion does not depend on the server's host
        // or port.
        assertTrue(web.getStringExtra("url").endsWith("html/promo_spring"));
    }

    @Test
    public void j17MapTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permission, location and the installed package are all set before Main is built, so the
        // map tab sees them from its first use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Session.locate(36.0611, 103.8343);
        // The package name is set on both PackageInfo and its ApplicationInfo; this is the only
        // map app the route popup is later expected to list.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(app.getPackageManager()).installPackage(amap);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Session.tap(main.findViewById(R.id.main_map));
        // tab returns null when no TabMap is attached yet; the cast still succeeds on null, so the
        // failure would show only at the waitFor below.
        final TabMap map = (TabMap) tab(main, TabMap.class);
        // temDots fills in once the server's stop list has been returned, so a non-empty list
        // means that request is done.
        Session.waitFor(() -> map.temDots.size() > 0);
        // 站点成为地图上的标记（坐标已换算），售票网点也已取回；设备位置已缓存
        assertEquals(map.stopDots, map.temDots);
        // Five stations and four sales outlets are the counts this server returns, so each count
        // fails if its request did not complete.
        assertEquals(5, map.stopDots.size());
        assertEquals(4, map.netDots.size());
        MapDot east = null;
        for (MapDot dot : map.temDots) {
            if ("兰州汽车东站".equals(dot.getName())) {
                east = dot;
            }
        }
        assertNotNull(east);
        // The 0.001-degree tolerance accepts the converted latitude without fixing its last
        // digits.
        assertEquals(36.050, east.getLatitude(), 0.001);
        assertEquals("兰州市", MyApplication.getInstance().getAMapLocation().getCity());

        // 点标记（地图引擎把被点的标记交给信息窗口），再点“去这里”：列出已装的地图应用
        View window = map.getInfoWindow(marker(east));
        assertEquals("兰州汽车东站", ((TextView) window.findViewById(R.id.tab_map_popup_title)).getText().toString());
        window.findViewById(R.id.tab_map_popup_station_go).performClick();
        PopupWindow popup = Session.latestPopup();
        assertTrue(popup instanceof MapPopup && popup.isShowing());
        ViewGroup apps = (ViewGroup) popup.getContentView().findViewById(R.id.layout_choice_map);
        // Exactly one row is expected, because only com.autonavi.minimap was installed above.
        assertEquals(1, apps.getChildCount());
        ViewGroup row = (ViewGroup) apps.getChildAt(0);
        // The app's label is read from the row's second child.
        assertEquals("高德地图", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        Intent route = next(main);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route URI uses the androidamap scheme and names the tapped station as destination;
        // picking the row also dismisses the popup.
        assertTrue(route.getDataString().startsWith("androidamap://route?"));
        assertTrue(route.getDataString().contains("dname=兰州汽车东站"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void j34CallService() throws Exception {
        // 已登录的用户再次打开应用（引导页看过、无广告）：Splash 取回资料，含客服电话
        Context app = RuntimeEnvironment.getApplication();
        Session.signIn("13912348001");
        LocalCache.writeSimpleString(app, "code", "1");
        new AdvertiseDao(app).deleteAdvertise();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Profile loading is finished once the service time is set; the looper is then idled for
        // one second so any pending navigation runs before Splash's started intent is read.
        Session.waitFor(() -> MyApplication.getInstance().getUserInfo().getcServicePhoneTime() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Main is built from the intent Splash actually started, so it gets whatever extras Splash
        // put on it.
        Main main = Robolectric.buildActivity(Main.class, shadowOf(splash).getNextStartedActivity()).setup().get();

        Session.tap(main.findViewById(R.id.main_own));
        assertEquals("0931-8888888", ((TextView) main.findViewById(R.id.own_service_tell)).getText().toString());
        assertEquals("9:00-17:30", ((TextView) main.findViewById(R.id.own_service_time)).getText().toString());
        // 没有电话权限时只提示
        main.findViewById(R.id.layout_service_call).performClick();
        assertEquals("未获得所需权限", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
        // No restart is needed after the grant: the second click checks the permission again and
        // opens the dialer with the number shown on the tab.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.findViewById(R.id.layout_service_call).performClick();
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0931-8888888", dial.getDataString());
    }

    @Test
    public void orderTabNeedsLogin() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Session.tap(main.findViewById(R.id.main_order));
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        // Permission-request intents started when Main opens are skipped, so the first real screen
        // requested for a result is the login screen.
        while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(login.intent.getAction())) {
            login = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        // Login is opened with type 2, and the pager stays on page 0 until a login result arrives.
        assertEquals(2, login.intent.getIntExtra("type", 0));
        assertEquals(0, main.currentPage);

        // 登录成功（Login 以 16 返回）后进入订单页
        Session.signIn("13912348002");
        // The user is signed in before the result is delivered, so when Main handles result code
        // 16 a session exists and the order list can load.
        shadowOf(main).receiveResult(login.intent, 16, new Intent());
        assertEquals(2, main.currentPage);
        final ListView orders = (ListView) main.findViewById(R.id.click_order_list);
        // The list is filled from the server after the page change, so it is polled until both
        // orders are present.
        Session.waitFor(() -> orders.getAdapter().getCount() == 2);
        assertEquals("汽车票订单", ((OrderListInfoResult.OrderInfo) orders.getAdapter().getItem(0)).getTitle());
    }

    /** The marker AMap's engine hands the info window when the dot is tapped (it draws nothing here). */
    private static Marker marker(final MapDot dot) {
        // Only getTitle, getSnippet and getPosition answer from the dot; every other IMarker
        // method gets a default, so calls the info-window code makes on the marker neither throw
        // nor unbox null.
        return new Marker((IMarker) Proxy.newProxyInstance(IMarker.class.getClassLoader(), new Class<?>[] { IMarker.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "getTitle":
                                return dot.getName();
                            case "getSnippet":
                                return dot.getAddress();
                            case "getPosition":
                                return new LatLng(dot.getLatitude(), dot.getLongitude());
                            default:
                                Class<?> type = method.getReturnType();
                                // false is returned for boolean, 0 for the other primitive types,
                                // and null for object types and void.
                                return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class ? 0 : null;
                        }
                    }
                }));
    }

    /**
     * Returns the first attached fragment of the given type, or null when none is attached.
     */
    private static Object tab(Main main, Class<?> type) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The next screen the activity started, past the system's permission prompt. */
    private static Intent next(Main main) {
        // Each call removes one started intent in start order, so permission-request intents are
        // dropped until a real screen or null is left.
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    /** A finger pulling the page down from its top and letting go. */
    private static void pull(View scroll) {
        // All events share down time t and have rising event times, so the view treats them as one
        // continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = scroll.getWidth() / 2f;
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        // The finger moves from y=100 through 250, 400, 550, 700 and 850 in steps of 150, a
        // 750-pixel drag in total, and the looper is idled 20 ms after each move so the layout can
        // react before the next event.
        for (int y = 250; y <= 850; y += 150) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Lifting the finger at the last position ends the gesture; any refresh it triggers runs
        // after this method returns.
        scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 850, 0));
    }
}
