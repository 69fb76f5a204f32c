/*
 * Exercises the settings screens against the test server: Set's cache-size row and clearing, Set's
 * log-out row and confirmation popup, About's version label, about-us page, agreement list and
 * upgrade download, and the URL hooks Web acts on in pages it loads. Screens are chained by hand.
 * A click records the started intent, the test builds the next activity from it with Robolectric,
 * and Session.waitFor holds until asynchronous answers land. SERVER is the base URL that the
 * expected page links are compared against. Storage permission is granted before every test so
 * About and the cache code can write files without asking.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateGradePopup;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import ticketserver.TicketServer;

import static com.caltevan.gz.ticket.Session.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J30-J33 and J35: Set (clear the cache, log out), About (about us, agreements, the version check)
 * and the web page's URL hooks.
 */
public class SettingsTest extends ServerTest {

    private static final String PHONE = "13912340030";
    /**
     * Built from the loopback address and the server's default port, with a trailing slash so page
     * paths can be appended directly.
     */
    private static final String SERVER = "http://127.0.0.1:" + TicketServer.DEFAULT_PORT + "/";

    /**
     * Set in grantStorage before each test and used to build intents and read strings.
     */
    private Application app;

    @Before
    public void grantStorage() {
        // The application shadow grants permissions directly, so no runtime dialog appears.
        app = RuntimeEnvironment.getApplication();
        // allowed at an earlier launch (About asks for it otherwise)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** As TabOwn's settings row opens it: IntentUtil.startActivityForResult(.., Set.class, 0, 0). */
    private Activity openSet() {
        // The type 0 extra is passed as that caller passes it; setup drives Set through create,
        // start and resume before the test reads its rows.
        return Robolectric.buildActivity(Set.class, new Intent(app, Set.class).putExtra("type", 0)).setup().get();
    }

    @Test
    public void j30ClearCache() throws Exception {
        // 3 KB of downloaded images in the app's folder
        File images = new File(FileUtil.getImagePath());
        // mkdirs is needed because the image folder may not exist yet in a fresh test sandbox.
        images.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(images, "cached.jpg"))) {
            // 3072 zero bytes is exactly 3 KB.
            out.write(new byte[3072]);
        }
        Activity set = openSet();
        ChoiceText clear = set.findViewById(R.id.set_clear);
        // The size is read at setup: 3072 / 1024 = 3.0, shown with one decimal and the KB unit.
        assertEquals("3.0KB", clear.getText());

        clear.performClick();
        // Clearing finishes asynchronously, so the test waits for the success toast before it
        // checks the label and the file.
        Session.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, zero bytes shows as "0B", with no decimal.
        assertEquals("0B", clear.getText());
        assertFalse(new File(images, "cached.jpg").exists());
    }

    @Test
    public void j31LogOut() throws Exception {
        // Signing in first is what makes the exit row visible.
        Session.signIn(PHONE);
        Activity set = openSet();
        View exit = set.findViewById(R.id.exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());

        exit.performClick();
        // Exit asks for confirmation in a popup that reuses the delete popup's content and ensure
        // views.
        PopupWindow popup = latestPopup();
        assertEquals(app.getString(R.string.ensure_login_out),
                ((TextView) popup.getContentView().findViewById(R.id.popup_delete_content)).getText().toString());
        // Confirming finishes Set, marks the in-memory user as logged out and persists that state
        // into the cached userInfo JSON.
        popup.getContentView().findViewById(R.id.popup_delete_ensure).performClick();
        assertTrue(set.isFinishing());
        assertFalse(MyApplication.getInstance().getUserInfo().isLogin());
        assertTrue(LocalCache.getSimpleString(app, "userInfo").contains("\"isLogin\":false"));

        // logged out, the row is gone
        assertEquals(View.GONE, openSet().findViewById(R.id.exit_login).getVisibility());
    }

    @Test
    public void j32AboutUsAndAgreements() throws Exception {
        Activity set = openSet();
        set.findViewById(R.id.set_about).performClick();
        Intent aboutIntent = shadowOf(set).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(About.class, aboutIntent).setup().get();
        // The label reads the installed version, 1.0.
        assertEquals("版本号 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

        // about us: getAboutUsInfo → its page in Web, under the title bar
        about.findViewById(R.id.about_own).performClick();
        // The about-us address comes from a server call, so the test waits until About has started
        // Web.
        Session.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent aboutUs = shadowOf(about).getNextStartedActivity();
        assertEquals(SERVER + "html/about_us", aboutUs.getStringExtra("url"));
        Activity web = Robolectric.buildActivity(Web.class, aboutUs).setup().get();
        assertEquals("关于我们", ((TextView) web.findViewById(R.id.widget_title_text)).getText().toString());
        // WebView loading is asynchronous; the test waits until the last loaded URL is the page
        // itself, with no query added.
        Session.waitFor(() -> (SERVER + "html/about_us").equals(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl()));

        // agreements: the list, a row → its page
        about.findViewById(R.id.about_agreements).performClick();
        // Agreements is built from the intent that About started.
        Activity agreements = Robolectric.buildActivity(Agreements.class, shadowOf(about).getNextStartedActivity()).setup().get();
        ListView list = agreements.findViewById(R.id.message_center_list);
        // The list carries header views, so its adapter is a HeaderViewListAdapter; counting the
        // wrapped adapter counts only the four agreement rows.
        Session.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
        View first = row(list, 0).findViewById(R.id.agreement_text);
        assertEquals("定制班车服务协议", ((TextView) first).getText().toString());
        // Clicking a row starts Web with that agreement's title and page URL.
        first.performClick();
        Intent page = shadowOf(agreements).getNextStartedActivity();
        assertEquals("定制班车服务协议", page.getStringExtra("title"));
        assertEquals(SERVER + "html/p_shuttle", page.getStringExtra("url"));
    }

    @Test
    public void j33VersionCheck() throws Exception {
        // About starts its version check on setup, and the update label changes once the answer
        // lands.
        Activity about = Robolectric.buildActivity(About.class, new Intent(app, About.class)).setup().get();
        ChoiceText update = about.findViewById(R.id.about_update);
        Session.waitFor(() -> "检测到最新版本".equals(update.getText()));

        update.performClick();
        PopupWindow popup = latestPopup();
        // It must be the upgrade popup, not the generic confirmation one.
        assertTrue(popup instanceof UpdateGradePopup);
        View panel = popup.getContentView();
        assertEquals("发现新版本，更新功能如下：", ((TextView) panel.findViewById(R.id.popup_update_title)).getText().toString());
        // The content holds the first release note followed by ";" and a line break.
        assertTrue(((TextView) panel.findViewById(R.id.popup_update_content)).getText().toString().startsWith("优化购票流程;\n"));
        // optional upgrade (the installed 1 is not below the minimum): it could be put off
        assertEquals(View.VISIBLE, panel.findViewById(R.id.popup_update_cancel).getVisibility());

        // upgrade: the package downloads into the app's folder, then the installer opens
        panel.findViewById(R.id.popup_update_ensure).performClick();
        // The download runs in the background, so the test waits for the installer intent.
        Session.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent install = shadowOf(about).getNextStartedActivity();
        // The install intent is ACTION_VIEW with the Android package MIME type, pointing at the
        // downloaded file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file is named after the offered version and sits under FileUtil's file path.
        assertEquals(new File(FileUtil.getFilePath(), "ticket-1.1.0.apk"), apk);
        // All 262144 bytes must already be on disk when the installer opens, so the download had
        // finished before the intent was sent.
        assertEquals(262144, apk.length());
    }

    @Test
    public void j35WebPageHooks() throws Exception {
        // a home icon: Web(title, url, type 1) for result; logged out, so openId is empty
        String url = SERVER + "html/travel";
        Intent intent = new Intent(app, Web.class).putExtra("title", "旅游").putExtra("url", url).putExtra("type", 1);
        Activity web = Robolectric.buildActivity(Web.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        // The client is read from the shadow and called directly, so the test first waits until
        // Web has set it.
        Session.waitFor(() -> shadowOf(webView).getWebViewClient() != null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Web appends openId, from and token to the first load; the user is logged out, so openId
        // is empty.
        assertEquals(url + "?openId=&from=Android&token=YOUR_API_TOKEN", shadowOf(webView).getLastLoadedUrl());

        // ##needLogIn=1 → Login type 4; back with 10 once signed in → the page again with the openId
        client.shouldOverrideUrlLoading(webView, url + "?p=1##needLogIn=1");
        // The needLogIn hook starts Login for a result instead of loading the URL.
        ShadowActivity.IntentForResult login = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(4, login.intent.getIntExtra("type", -1));
        // Signing in before code 10 is delivered lets Web read the new openId. The reload keeps
        // the page's own query p=1 and joins the added parameters with "&" instead of "?".
        String openId = Session.signIn(PHONE);
        shadowOf(web).receiveResult(login.intent, 10, new Intent());
        assertEquals(url + "?p=1&openId=" + openId + "&from=Android&token=YOUR_API_TOKEN",
                shadowOf(webView).getLastLoadedUrl());

        // ##type=1... → the shift list; without the stop name it is refused
        String search = url + "##type=1&cityName=" + URLEncoder.encode("兰州", "utf-8") + "&cityId=620100";
        client.shouldOverrideUrlLoading(webView, search);
        // The shift-list hook requires stopName; without it, Web only shows the parameter-error
        // toast.
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(webView, search + "&stopName=" + URLEncoder.encode("临夏", "utf-8"));
        // Web passes the decoded city name, city id and stop to ShiftList in a data bundle.
        Intent shifts = shadowOf(web).getNextStartedActivity();
        assertEquals(ShiftList.class.getName(), shifts.getComponent().getClassName());
        android.os.Bundle data = shifts.getBundleExtra("data");
        assertEquals("兰州", ((City) data.getSerializable("startCity")).getCityName());
        assertEquals("620100", ((City) data.getSerializable("startCity")).getCityId());
        assertEquals("临夏", ((TargetCity) data.getSerializable("endCity")).getStopName());
        // The handed-over dates list has 30 entries.
        assertEquals(30, ((java.util.List<?>) data.getSerializable("dates")).size());
    }

    // ---------------------------------------------------------------------------------------

    private static PopupWindow latestPopup() {
        // Wraps Session.latestPopup so every use fails at once if no popup exists or if it has
        // already been dismissed.
        PopupWindow popup = Session.latestPopup();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }
}
