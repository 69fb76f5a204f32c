/*
 * Drives the account screens end to end against the test server. Each test builds an activity with
 * Robolectric, fills its inputs, clicks through its popups and started activities, then reads the
 * server's copy through HttpRequest via Session.call to confirm that the change was stored and not
 * only shown. signIn runs before every test and sets app and openId; openId is the key of every
 * server query the tests and helpers make. The results of started activities are fed back by hand
 * with receiveResult, so each started intent must be taken from the shadow before the next click
 * starts another.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.CollectionAllResult;
import com.caltevan.gz.ticket.data.bean.ContactModel;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.ThreadPoolUtils;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import static com.caltevan.gz.ticket.Session.latestPopup;
import static com.caltevan.gz.ticket.Session.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J25-J29, the account screens the own tab opens: profile and head image, passengers, notices and
 * messages, feedback with a photo, favourites.
 */
public class AccountTest extends ServerTest {

    /**
     * The user signs in with this number, and j25 waits for the profile's account field to show
     * exactly it.
     */
    private static final String PHONE = "13912340025";
    /**
     * Eighteen characters: j26 drops its first character to get the 17-character number the add
     * screen must refuse, and j25 checks the server returns it unchanged.
     */
    private static final String ID_NUMBER = "440106199003051234";

    /**
     * Set fresh by signIn before each test; the helpers read openId, so none of them may run
     * before signIn.
     */
    private Application app;
    private String openId;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The openId returned by the sign-in is kept because every server query below is keyed by
        // it.
        openId = Session.signIn(PHONE);
        // Storage and camera permissions are granted on the shadow application, so the app's
        // checks for them pass during the image flows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Main makes the app's image folder at launch (its storage permission step)
        new File(FileUtil.getImagePath()).mkdirs();
    }

    /**
     * Walks the head image through album pick and crop, refuses a one-letter name, saves the name
     * and ID number, then reads the user back from the server and compares the head URL with the
     * app's cached user info.
     */
    @Test
    public void j25EditProfile() throws Exception {
        // TabOwn's header: UpdatePersonalInfo without extras, request code 1
        Activity screen = Robolectric.buildActivity(UpdatePersonalInfo.class,
                new Intent(app, UpdatePersonalInfo.class)).setup().get();
        InputText account = screen.findViewById(R.id.input_username);
        // The field is filled only once the user info has loaded, so the test waits instead of
        // reading it at once.
        Session.waitFor(() -> PHONE.equals(account.getText()));

        // head image: album, then the system crop writes its output file
        screen.findViewById(R.id.update_personal_head).performClick();
        // Index 1 is the album entry of the choice popup; the ACTION_PICK assertion that follows
        // confirms the choice.
        choosePopupItem(1);
        // getNextStartedActivityForResult takes the intent off the shadow's queue, so the next
        // call returns the crop request and not this pick again.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image has to be a real JPEG on disk, because the app is handed only its file
        // URI.
        File photo = jpeg(new File(FileUtil.getImagePath(), "album.jpg"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop activity runs under Robolectric, so the test writes a JPEG to the EXTRA_OUTPUT
        // path the app chose and then reports success with an empty intent.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()));
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The success toast appears only after the upload round trip, hence the wait.
        Session.waitFor(() -> "头像已修改！".equals(ShadowToast.getTextOfLatestToast()));

        // a one-letter real name is refused, then name and ID number go up
        ((InputText) screen.findViewById(R.id.input_true_name)).setText("A");
        ((InputText) screen.findViewById(R.id.input_user_idcard_number)).setText(ID_NUMBER);
        // This click must stop at the name length check before any request, so the toast is read
        // at once without waiting.
        screen.findViewById(R.id.click_update_user_info).performClick();
        assertEquals("姓名长度为2-20位", ShadowToast.getTextOfLatestToast());
        ((InputText) screen.findViewById(R.id.input_true_name)).setText("张三丰");
        screen.findViewById(R.id.click_update_user_info).performClick();
        // Only a valid save finishes the screen; it finishes with result code 13.
        Session.waitFor(screen::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(13, shadowOf(screen).getResultCode());

        // A separate query keyed by openId reads what the server stored, independent of what the
        // screen showed.
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        UserInfoResult server = Session.call(map, (m, back) -> new HttpRequest().getUserInfo(m, back));
        assertEquals("张三丰", server.getRealName());
        assertEquals(ID_NUMBER, server.getIdNumber());
        // The birthday is never typed on screen; the server returns it together with the saved ID
        // number.
        assertEquals("1990-03-05", server.getBirthday());
        assertNotNull(server.getAccessHeadUrl());
        // The app's cached user info must hold the same head URL as the server, showing the cache
        // was updated after the upload.
        assertEquals(server.getAccessHeadUrl(), MyApplication.getInstance().getUserInfo().getAccessHeadUrl());
    }

    /**
     * Adds a passenger, refusing a short ID number first, edits the passenger's phone, then
     * deletes the passenger with a long press and checks the server's list.
     */
    @Test
    public void j26ManagePassengers() throws Exception {
        // TabOwn's contact row: ContactList without extras
        ContactList list = Robolectric.buildActivity(ContactList.class, new Intent(app, ContactList.class)).setup().get();
        ListView listView = list.findViewById(R.id.contact_list);
        // Before any add the list holds one row, so the new passenger is expected at index 1.
        Session.waitFor(() -> listView.getAdapter().getCount() == 1);  // the user's own row

        // add: a 17-character ID number is refused, 18 characters go
        list.findViewById(R.id.click_add_contact).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        // AddContact is built from the exact intent ContactList started, so its extras match the
        // real flow.
        Activity addScreen = Robolectric.buildActivity(AddContact.class, add.intent).setup().get();
        ((InputText) addScreen.findViewById(R.id.input_contact_name)).setText("李四");
        ((InputText) addScreen.findViewById(R.id.input_contact_card_number)).setText(ID_NUMBER.substring(1));
        // The 17-character number must be refused before any request, so the toast is read at
        // once.
        addScreen.findViewById(R.id.click_add_contact_ensure).performClick();
        assertEquals(app.getString(R.string.toast_card_number_is_wrong), ShadowToast.getTextOfLatestToast());
        ((InputText) addScreen.findViewById(R.id.input_contact_card_number)).setText(ID_NUMBER);
        addScreen.findViewById(R.id.click_add_contact_ensure).performClick();
        Session.waitFor(addScreen::isFinishing);
        // The add screen's result code and intent are handed to ContactList by hand, as the system
        // would deliver them; only then does the count reach two.
        shadowOf(list).receiveResult(add.intent, shadowOf(addScreen).getResultCode(), shadowOf(addScreen).getResultIntent());
        Session.waitFor(() -> listView.getAdapter().getCount() == 2);
        assertEquals("李四", ((TextView) row(listView, 1).findViewById(R.id.contact_name)).getText().toString());

        // edit the passenger's phone
        row(listView, 1).findViewById(R.id.click_edit_contact).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // The edit intent carries type 1; it opens the same AddContact screen that the add flow
        // used.
        assertEquals(1, edit.intent.getIntExtra("type", -1));
        Activity editScreen = Robolectric.buildActivity(AddContact.class, edit.intent).setup().get();
        ((InputText) editScreen.findViewById(R.id.input_contact_phone)).setText("13800001111");
        editScreen.findViewById(R.id.click_add_contact_ensure).performClick();
        Session.waitFor(editScreen::isFinishing);
        // The edit result is forwarded the same way, and the wait holds until the row shows the
        // new phone.
        shadowOf(list).receiveResult(edit.intent, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        Session.waitFor(() -> "13800001111".equals(
                ((TextView) row(listView, 1).findViewById(R.id.contact_phone)).getText().toString()));
        // the cached list shows first: let the server's copy land too (the DAO shares one database handle)
        settle();

        // long press → confirm → deleted on the server and from the list
        row(listView, 1).findViewById(R.id.layout_contact_item).performLongClick();
        // The long press opens the confirm popup; ensurePopup clicks its ensure button.
        ensurePopup();
        Session.waitFor(() -> listView.getAdapter().getCount() == 1);
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        ContactModel.Passenger server = Session.call(map, (m, back) -> new HttpRequest().queryPassengers(m, back));
        // An empty list from the server shows the delete reached it, not just the screen.
        assertTrue(server.passengers.isEmpty());
    }

    /**
     * Opens the notice list and one notice's page, then opens my messages twice to see the
     * new-message flag in LocalCache rise and then drop.
     */
    @Test
    public void j27NoticesAndMessages() throws Exception {
        // the home ticker: notices (title 0) → a row opens its page
        Activity notices = Robolectric.buildActivity(MessageCenter.class,
                new Intent(app, MessageCenter.class).putExtra("title", 0)).setup().get();
        ListView noticeList = notices.findViewById(R.id.message_center_list);
        // adapter() unwraps header and footer views, so the count covers only the three notices.
        Session.waitFor(() -> adapter(noticeList).getCount() == 3);
        View first = row(noticeList, 0);
        assertEquals("清明节假期班次调整公告",
                ((TextView) first.findViewById(R.id.item_message_center_title)).getText().toString());
        first.findViewById(R.id.layout_click_message).performClick();
        // A row tap starts Web with startActivity, not for a result, so getNextStartedActivity
        // reads it.
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(Web.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/html/n20240328"));

        // the own tab: my messages (title 1); the newest id seen first raises the badge flag
        String newFlag = openId + "_newMsgId";
        Activity messages = Robolectric.buildActivity(MessageCenter.class,
                new Intent(app, MessageCenter.class).putExtra("title", 1)).setup().get();
        ListView messageList = messages.findViewById(R.id.message_center_list);
        Session.waitFor(() -> adapter(messageList).getCount() == 1);
        assertEquals("欢迎注册",
                ((TextView) row(messageList, 0).findViewById(R.id.item_message_center_title)).getText().toString());
        // The first visit finds a newest id where none was cached, so the flag is 1 and that id is
        // stored under openId + "_msgId".
        assertEquals(1, LocalCache.getSimpleInt(app, newFlag));
        String newest = LocalCache.getSimpleString(app, openId + "_msgId");
        assertNotNull(newest);
        // seen again with nothing newer: the badge flag drops; back gives 11
        Activity again = Robolectric.buildActivity(MessageCenter.class,
                new Intent(app, MessageCenter.class).putExtra("title", 1)).setup().get();
        ListView againList = again.findViewById(R.id.message_center_list);
        Session.waitFor(() -> adapter(againList).getCount() == 1);
        // The second visit sees the same newest id, so the flag falls back to 0 and the stored id
        // stays as it was.
        assertEquals(0, LocalCache.getSimpleInt(app, newFlag));
        assertEquals(newest, LocalCache.getSimpleString(app, openId + "_msgId"));
        again.findViewById(R.id.back).performClick();
        // Back finishes the screen at once, so no wait is needed before checking the result code.
        assertTrue(again.isFinishing());
        assertEquals(11, shadowOf(again).getResultCode());
    }

    /**
     * Checks that an empty feedback is refused, adds one photo from the album, and submits the
     * photo alone.
     */
    @Test
    public void j28FeedbackWithPhoto() throws Exception {
        // TabOwn's feedback row: FeedBack without extras, request code 1
        Activity screen = Robolectric.buildActivity(FeedBack.class, new Intent(app, FeedBack.class)).setup().get();
        // With no content and no image the submit stops at the empty-content toast, read without
        // waiting.
        screen.findViewById(R.id.click_feed_back).performClick();
        assertEquals(app.getString(R.string.toast_input_content_is_null), ShadowToast.getTextOfLatestToast());

        // the "add image" tile → album → a thumbnail before the tile
        LinearLayout images = screen.findViewById(R.id.feed_back_image);
        // At first child 0 is the add tile; a picked image is inserted before it, which gives 2
        // children afterwards.
        images.getChildAt(0).performClick();
        choosePopupItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = jpeg(new File(FileUtil.getImagePath(), "ticket.jpg"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, images.getChildCount());

        // 只有照片、不写文字也能提交
        screen.findViewById(R.id.click_feed_back).performClick();
        // The submission is asynchronous; the screen finishes with result code 12 only after the
        // server answers.
        Session.waitFor(screen::isFinishing);
        assertEquals("感谢您提出的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals(12, shadowOf(screen).getResultCode());
    }

    /**
     * Lists three saved favourites newest first, opens one, refuses a removal with nothing ticked,
     * then removes two and checks what the server keeps.
     */
    @Test
    public void j29Favourites() throws Exception {
        // nothing in the app adds a favourite: three are saved through the app's saveCollection
        String[] names = {"兰州-临夏", "景区直通车", "拼团游"};
        // types is parallel to names by index, so fav0 is the first name with the first type, and
        // so on.
        String[] types = {"ticket", "station", "trip"};
        for (int i = 0; i < names.length; i++) {
            saveFavourite("fav" + i, types[i], names[i]);
        }

        // TabOwn's favourites row: Collection without extras; newest first
        Activity screen = Robolectric.buildActivity(Collection.class, new Intent(app, Collection.class)).setup().get();
        ListView list = screen.findViewById(R.id.favorite_list);
        // The adapter is set only when the first page arrives, so null is checked before it is
        // unwrapped.
        Session.waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == 3);
        // Newest first: fav2, saved last, is row 0.
        assertEquals("拼团游", ((TextView) row(list, 0).findViewById(R.id.item_favorite_detail)).getText().toString());

        // a row opens its page
        row(list, 0).findViewById(R.id.item_favorite_layout).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        // The opened url is the detailUrl that saveFavourite sent for every favourite.
        assertEquals("http://127.0.0.1:18086/html/travel", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("type", -1));

        // edit: removing with nothing ticked is refused; then two rows go
        TextView menu = screen.findViewById(R.id.menu);
        // The menu switches the list into edit mode and changes its own text; in edit mode a row
        // click ticks the row's checkbox instead of opening a page.
        menu.performClick();
        assertEquals("完成", menu.getText().toString());
        screen.findViewById(R.id.favorite_cancel).performClick();
        assertEquals("请至少选择一个产品", ShadowToast.getTextOfLatestToast());
        // Worked order: the rows are fav2, fav1, fav0; ticking rows 0 and 2 removes fav2 and fav0,
        // leaving fav1, whose code the server returns below.
        row(list, 0).findViewById(R.id.item_favorite_layout).performClick();
        row(list, 2).findViewById(R.id.item_favorite_layout).performClick();
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.item_favorite_checkbox)).isChecked());
        screen.findViewById(R.id.favorite_cancel).performClick();
        Session.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The wait for the success toast already covers the request, so the count is read
        // directly.
        assertEquals(1, adapter(list).getCount());
        assertEquals("景区直通车", ((TextView) row(list, 0).findViewById(R.id.item_favorite_detail)).getText().toString());

        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        CollectionAllResult server = Session.call(map, (m, back) -> new HttpRequest().getAllCollection(m, back));
        // The server reports the count as a string.
        assertEquals("1", server.getCount());
        assertEquals("fav1", server.getData().get(0).getCode());
    }

    /**
     * Saves 22 favourites and checks that they load as 10, then 20, then 22 rows, one page per
     * footer tap.
     */
    @Test
    public void j29FavouritesLoadMorePageByPage() throws Exception {
        for (int i = 0; i < 22; i++) {
            saveFavourite("fav" + i, "ticket", "班线" + i);
        }
        Activity screen = Robolectric.buildActivity(Collection.class, new Intent(app, Collection.class)).setup().get();
        ListView list = screen.findViewById(R.id.favorite_list);
        // Only the first page of 10 shows at first.
        Session.waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == 10);

        // the footer under the last row loads the next page: page 2, then page 3 with the last two
        Session.tap(row(list, 10));
        Session.waitFor(() -> adapter(list).getCount() == 20);
        // ListView positions include header views, so the header count is added to 20 to reach the
        // footer under twenty rows.
        list.setSelection(list.getHeaderViewsCount() + 20);  // scrolled down to it
        Session.tap(row(list, 20));
        // The last page adds only the remaining two rows.
        Session.waitFor(() -> adapter(list).getCount() == 22);
    }

    // ---------------------------------------------------------------------------------------

    /** Saves a favourite through the app's saveCollection (nothing in the app adds one). */
    private void saveFavourite(String code, String type, String name) throws Exception {
        // Every favourite gets the same detailUrl, which lets j29 compare the opened page's url
        // with it; Session.call returns the id the save callback delivers, and a null id fails the
        // test.
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("code", code);
        map.put("type", type);
        map.put("productName", name);
        map.put("detailUrl", "http://127.0.0.1:18086/html/travel");
        String id = Session.call(map, (m, back) -> new HttpRequest().saveCollection(m, back));
        assertNotNull(id);
    }

    /** Waits until the app's request pool has nothing running, then delivers what it posted. */
    private static void settle() throws Exception {
        // Reflection reads ThreadPoolUtils' private static threadPool; get(null) works because the
        // field is static.
        Field field = ThreadPoolUtils.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        // Both the active count and the queue are checked, because a queued task has no active
        // thread yet and would otherwise be missed.
        Session.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Results finished on the pool are posted to the main looper; idling it runs those
        // callbacks so the screen reflects the server's copy before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a row of the choice popup last shown (camera/album, sex...). */
    private static void choosePopupItem(int index) {
        // latestPopup comes from Session; the popup must be showing, or the click would hit a
        // hidden view.
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popup_choice_list);
        // A fresh row view is built from the popup's adapter with no view to reuse, and the click
        // goes to its choice_text, not through the ListView's item click.
        View row = list.getAdapter().getView(index, null, list);
        row.findViewById(R.id.choice_text).performClick();
    }

    /** Clicks "ensure" on the confirm popup last shown. */
    private static void ensurePopup() {
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_delete_ensure).performClick();
    }

    /**
     * A ListView with header or footer views hands out a HeaderViewListAdapter; unwrapping counts
     * data rows only, so ten rows plus a footer give 11 from the ListView but 10 here.
     */
    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Writes a 20 by 20 bitmap of one colour as a JPEG at quality 90; try-with-resources closes
     * the stream even if compress throws, and the same file is returned so callers can use the
     * call inline.
     */
    private static File jpeg(File file) throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
