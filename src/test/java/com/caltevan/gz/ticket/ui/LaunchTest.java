/*
 * Runs the launch screens and the home screen under Robolectric against the test server. Splash
 * picks its route from what AdvertiseDao holds. The first test therefore clears it, lets Main
 * fetch and cache an advert, then relaunches Splash to see the countdown. The second test waits on
 * Session.latestPopup() while Main's update prompt and then its progress popup appear.
 * ShadowLooper.idleMainLooper advances the main looper's clock, so delayed steps run without real
 * waiting.
 */
package com.caltevan.gz.ticket.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.db.AdvertiseDao;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateGradePopup;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateProgressPopup;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.caltevan.gz.ticket.Session.latestPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 the launch route (guide on a first run, the cached advert with its countdown later) and J33
 * the automatic version check Main runs when its home tab opens.
 */
public class LaunchTest extends ServerTest {

    @Test
    public void j1Launch() throws Exception {
        // 新装的应用首次启动：引导页，翻到最后一页才有“下一步”
        final AdvertiseDao dao = new AdvertiseDao(RuntimeEnvironment.getApplication());
        // Clearing the cached advert makes this a first run, whatever earlier tests stored.
        dao.deleteAdvertise();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash routes after a delay, so the looper is advanced a second before the started
        // activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(Navigation.class.getName(), guide.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Navigation navigation = Robolectric.buildActivity(Navigation.class, guide).setup().get();
        View next = navigation.findViewById(R.id.click_navigation_next);
        // On the first guide page the next button is hidden; moving to page index 1 shows it.
        assertEquals(View.GONE, next.getVisibility());
        ((ViewPager) navigation.findViewById(R.id.navigation_pager)).setCurrentItem(1);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Intent home = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());

        // Main 申请权限，取回启动广告并缓存
        Main main = Robolectric.buildActivity(Main.class, home).setup().get();
        // Main first asks for runtime permissions, which Robolectric records as a started activity
        // with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        // The advert arrives asynchronously, so the test polls the DAO until Main has stored it.
        Session.waitFor(() -> dao.getAdvertise() != null);
        assertEquals("3", dao.getAdvertise().getShowSecond());

        // 再次启动：广告倒计时，点“跳过”进入 Main
        splash = Robolectric.buildActivity(Splash.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With an advert cached, Splash starts nothing on its own after a second and shows the
        // countdown instead.
        assertNull(shadowOf(splash).getNextStartedActivity());
        TextView skip = (TextView) splash.findViewById(R.id.splash_button_time);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("3 跳过", skip.getText().toString());
        // Each further second of looper time lowers the count by one, from 3 to 2.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2 跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(Main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void j33VersionCheck() throws Exception {
        // 服务器上有 1.1.0（versionCode 2），可选升级
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The version check answers asynchronously, so the test waits until the grade popup is
        // both created and showing.
        Session.waitFor(() -> latestPopup() instanceof UpdateGradePopup && latestPopup().isShowing());
        View grade = latestPopup().getContentView();
        assertEquals("版本更新提示", text(grade, R.id.popup_update_title));
        assertEquals("版本号：1.1.0", text(grade, R.id.popup_update_code));
        assertEquals("优化购票流程\n新增定制班车评价\n修复已知问题", text(grade, R.id.popup_update_content));
        assertEquals(View.VISIBLE, grade.findViewById(R.id.popup_update_cancel).getVisibility());

        grade.findViewById(R.id.popup_update_ensure).performClick();
        PopupWindow progress = latestPopup();
        assertTrue(progress instanceof UpdateProgressPopup);
        // The package is 262144 bytes, shown as 262144 / 1024 = 256.0 KB.
        assertEquals("/256.0KB", text(progress.getContentView(), R.id.popup_download_all));
        // 下载完成后交给系统安装
        Session.waitFor(() -> !progress.isShowing());
        // Earlier started activities, such as the permission request, are drained until the
        // install view intent turns up.
        Intent install = shadowOf(main).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("ticket-1.1.0.apk", apk.getName());
        // The file handed to the installer must be the whole package, the same 262144 bytes the
        // popup announced.
        assertEquals(262144, apk.length());
    }

    /**
     * Reads the text of the TextView with the given id under the given root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
