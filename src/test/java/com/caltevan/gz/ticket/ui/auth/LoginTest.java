/*
 * Exercises Login's password page, code page and QQ button, plus the register and
 * forgotten-password screens it opens, under Robolectric against the test server. Each screen is
 * built from the intent the previous one recorded. Robolectric does not hand results back by
 * itself, so receiveResult passes each finished screen's result code and intent up the chain to
 * Login. Local form checks answer with an immediate toast, and server-backed steps are awaited
 * with Session.waitFor. Account state is read back from MyApplication's cached UserInfo and from
 * the server through Session.call.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.LoginThird;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputPhoneEdit;
import com.caltevan.gz.ticket.util.sign.MD5;
import com.caltevan.qxn.ticket.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import ticketserver.TicketServer;

import static com.caltevan.gz.ticket.Session.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J18-J22: signing in on Login's two pages (password, SMS code) and with QQ; registering and
 * resetting a forgotten password from the password page.
 */
public class LoginTest extends ServerTest {

    private static final String PHONE = "13712340018";

    // 调用方传入的 type：2 订单页，3 “我的”页，6 设置
    private static Activity openLogin(int type) {
        Intent intent = new Intent(MyApplication.getInstance(), Login.class);
        // The type extra is the only input Login gets from its caller here.
        intent.putExtra("type", type);
        return Robolectric.buildActivity(Login.class, intent).setup().get();
    }

    private static View find(Activity activity, int id) {
        // Lookups start at the window's decor view, so any control in the window is found by its
        // id.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static UserInfo user() {
        // Always reads the application's current cached user, so checks see updates made by the
        // screens.
        return MyApplication.getInstance().getUserInfo();
    }

    /**
     * Register's and AddPhoneNumber's form: PHONE, a code sent; a 5-digit code refused, then the
     * code sent taken, until the next screen opens.
     */
    private static void registerWithCode(Activity screen) throws Exception {
        // Shared by Register and AddPhoneNumber, which use the same field and button ids.
        fill(screen, R.id.input_register_name, PHONE);
        screen.findViewById(R.id.click_verification_code).performClick();
        Session.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Five digits are refused locally with a toast, before the real code is entered.
        fill(screen, R.id.input_register_code, "12345");
        screen.findViewById(R.id.click_register).performClick();
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // lastCode is read only after the sent toast, once the server has issued the code.
        fill(screen, R.id.input_register_code, TicketServer.lastCode(PHONE));
        screen.findViewById(R.id.click_register).performClick();
        // peek leaves the started intent for the caller to take with getNextStartedActivity.
        Session.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void j18PasswordLogin() throws Exception {
        // Keeps the account's openId to compare with the user the login below produces.
        String openId = Session.signIn(PHONE);
        // 已注册，未登录
        MyApplication.getInstance().setUserInfo(new UserInfo());
        final Activity login = openLogin(6);

        fill(login, R.id.input_name, PHONE);
        // Five characters fail the local 6 to 16 length check.
        fill(login, R.id.input_password, "12345");
        find(login, R.id.login).performClick();
        assertEquals("密码为6-16位", ShadowToast.getTextOfLatestToast());

        fill(login, R.id.input_password, "000000");
        find(login, R.id.login).performClick();
        // The server rejects the wrong password, so its toast arrives asynchronously and the
        // cached user stays logged out.
        Session.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(user().isLogin());

        // 默认密码为手机号后6位
        fill(login, R.id.input_password, PHONE.substring(5));
        find(login, R.id.login).performClick();
        // A successful login closes Login with result code 1 and fills the cached user with the
        // server's openId and the phone.
        Session.waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        assertTrue(user().isLogin());
        assertEquals(openId, user().getOpenId());
        assertEquals(PHONE, user().getPhone());
    }

    @Test
    public void j19CodeLogin() throws Exception {
        // 订单页未登录时以 type 2 打开
        final Activity login = openLogin(2);
        // login_code switches to the code page, whose fields have their own ids.
        find(login, R.id.login_code).performClick();
        fill(login, R.id.input_Code_name, "1234");
        find(login, R.id.login_code_query).performClick();
        // Four digits fail the phone format check before any code is requested.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        fill(login, R.id.input_Code_name, PHONE);
        find(login, R.id.login_code_query).performClick();
        Session.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        TextView codeButton = (TextView) find(login, R.id.login_code_query);
        // After sending, the button label turns into a seconds countdown.
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

        fill(login, R.id.input_Code_password, "12345");
        find(login, R.id.click_login_code).performClick();
        // A five-digit code fails the local format check.
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());

        fill(login, R.id.input_Code_password, TicketServer.lastCode(PHONE));
        find(login, R.id.click_login_code).performClick();
        // 新账号：提示默认密码
        Session.waitFor(() -> shadowOf(MyApplication.getInstance()).getLatestPopupWindow() != null);
        // The popup is polled for through the application shadow because it is not tied to an
        // activity lookup.
        View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
        assertEquals("您的登录密码默认为您的手机号后六位：" + PHONE.substring(5),
                ((TextView) popup.findViewById(R.id.popup_delete_content)).getText().toString());
        // Confirming the popup closes Login at once, with result code 16 and the user logged in,
        // with no further wait.
        popup.findViewById(R.id.popup_delete_ensure).performClick();
        assertTrue(login.isFinishing());
        assertEquals(16, shadowOf(login).getResultCode());
        assertTrue(user().isLogin());
        assertEquals(PHONE, user().getPhone());

        Map<String, String> map = new HashMap<>();
        map.put("openId", user().getOpenId());
        // The server profile shows the code login left an account on this phone.
        UserInfoResult profile = Session.call(map, (m, back) -> new HttpRequest().getUserInfo(m, back));
        assertEquals(PHONE, profile.getPhone());
    }

    @Test
    public void j20QqLoginThenBindPhone() throws Exception {
        // “我的”页未登录时以 type 3 打开
        Activity login = openLogin(3);
        find(login, R.id.login_qq).performClick();
        // The QQ sign-in completes asynchronously, so the test waits for the next screen to be
        // started.
        Session.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login).getNextStartedActivity();
        assertEquals(AddPhoneNumber.class.getName(), bind.getComponent().getClassName());
        // The third-party identity travels to AddPhoneNumber as a serializable extra; its openId
        // is used again at the end.
        LoginThird third = (LoginThird) bind.getSerializableExtra("third");
        assertEquals("qq", third.getChannel());

        Activity addPhone = Robolectric.buildActivity(AddPhoneNumber.class, bind).setup().get();
        // Binding uses the same code form as registration.
        registerWithCode(addPhone);

        // 尚无密码：设置密码页，跳过则用默认密码
        Intent setPassword = shadowOf(addPhone).getNextStartedActivity();
        assertEquals(AddPassword.class.getName(), setPassword.getComponent().getClassName());
        Activity addPassword = Robolectric.buildActivity(AddPassword.class, setPassword).setup().get();
        // Skipping on AddPassword asks for confirmation in a popup, and confirming sets result
        // code 10.
        addPassword.findViewById(R.id.click_pass_add_password).performClick();
        View popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popup_delete_ensure).performClick();
        assertEquals(10, shadowOf(addPassword).getResultCode());

        // AddPassword's 10 reaches AddPhoneNumber, which finishes. Its result then reaches Login,
        // which finishes with 15.
        shadowOf(addPhone).receiveResult(setPassword, 10, shadowOf(addPassword).getResultIntent());
        assertTrue(addPhone.isFinishing());
        shadowOf(login).receiveResult(bind, shadowOf(addPhone).getResultCode(), shadowOf(addPhone).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(15, shadowOf(login).getResultCode());
        assertTrue(user().isLogin());
        assertEquals(PHONE, user().getPhone());

        // 该 QQ 账号已绑定此手机号
        Map<String, String> map = new HashMap<>();
        // Logging in again with the same QQ user id must report the phone as bound and resolve to
        // the account cached in the app.
        map.put("userId", third.getOpenId());
        map.put("loginChannel", "qq");
        LoginThird again = Session.call(map, (m, back) -> new HttpRequest().loginExtra(m, back));
        assertTrue(again.isBingPhone());
        assertEquals(user().getOpenId(), again.getOpenId());
    }

    @Test
    public void j21RegisterAndSetPassword() throws Exception {
        Activity login = openLogin(3);
        find(login, R.id.register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        Activity register = Robolectric.buildActivity(Register.class, open).setup().get();
        registerWithCode(register);

        Intent setPassword = shadowOf(register).getNextStartedActivity();
        // Register starts AddPassword with a type extra of 0; a missing extra would read as -1.
        assertEquals(0, setPassword.getIntExtra("type", -1));
        Activity addPassword = Robolectric.buildActivity(AddPassword.class, setPassword).setup().get();
        fill(addPassword, R.id.input_password_add, "abc12345");
        fill(addPassword, R.id.input_password_add_repeat, "abc12346");
        addPassword.findViewById(R.id.click_add_password).performClick();
        // A mismatch shows a toast and empties the repeat field, so the repeat must be typed
        // again.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((InputPhoneEdit) addPassword.findViewById(R.id.input_password_add_repeat)).getText());
        fill(addPassword, R.id.input_password_add_repeat, "abc12345");
        addPassword.findViewById(R.id.click_add_password).performClick();
        // Saving the password goes to the server, so the test waits for the screen to close before
        // reading its toast.
        Session.waitFor(addPassword::isFinishing);
        assertEquals("密码设置成功！", ShadowToast.getTextOfLatestToast());

        // The results climb from AddPassword to Register to Login, ending with code 15 as on the
        // QQ path.
        shadowOf(register).receiveResult(setPassword, shadowOf(addPassword).getResultCode(), shadowOf(addPassword).getResultIntent());
        assertTrue(register.isFinishing());
        shadowOf(login).receiveResult(open, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(15, shadowOf(login).getResultCode());
        assertTrue(user().isLogin());

        // 新密码可登录
        Map<String, String> map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("password", MD5.signPassWord("abc12345"));
        // The password set on AddPassword must now log in to the same account.
        LoginResult result = Session.call(map, (m, back) -> new HttpRequest().login(m, back));
        assertEquals(user().getOpenId(), result.getOpenId());
    }

    @Test
    public void j22ResetForgottenPassword() throws Exception {
        Session.signIn(PHONE);
        // The account exists on the server, but the empty UserInfo leaves the app logged out
        // before Login opens.
        MyApplication.getInstance().setUserInfo(new UserInfo());
        Activity login = openLogin(6);
        find(login, R.id.forget_password).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        Activity find = Robolectric.buildActivity(FindPassword.class, open).setup().get();
        fill(find, R.id.input_register_phone, PHONE);
        find.findViewById(R.id.click_find_password_code).performClick();
        Session.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        fill(find, R.id.input_find_password_code, TicketServer.lastCode(PHONE));
        find.findViewById(R.id.click_find_password).performClick();
        // Checking the code is a server call, so the test waits for ResetPassword to be started.
        Session.waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);

        Intent reset = shadowOf(find).getNextStartedActivity();
        // FindPassword passes the phone on to ResetPassword as an extra.
        assertEquals(PHONE, reset.getStringExtra("phone"));
        Activity resetPassword = Robolectric.buildActivity(ResetPassword.class, reset).setup().get();
        fill(resetPassword, R.id.input_set_new_password, "new12345");
        // The repeat has two digits swapped, which the local check rejects.
        fill(resetPassword, R.id.input_set_new_password_repeat, "new12354");
        resetPassword.findViewById(R.id.click_reset_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        fill(resetPassword, R.id.input_set_new_password_repeat, "new12345");
        resetPassword.findViewById(R.id.click_reset_password).performClick();
        Session.waitFor(resetPassword::isFinishing);
        // Resetting finishes with result code 10 and also logs the user in.
        assertEquals(10, shadowOf(resetPassword).getResultCode());
        assertTrue(user().isLogin());
        assertEquals(PHONE, user().getPhone());

        // FindPassword closes on receiving 10. Login, given FindPassword's result, then finishes
        // with code 1.
        shadowOf(find).receiveResult(reset, 10, shadowOf(resetPassword).getResultIntent());
        assertTrue(find.isFinishing());
        shadowOf(login).receiveResult(open, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(1, shadowOf(login).getResultCode());

        // 旧的默认密码已失效
        Map<String, String> map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("password", MD5.signPassWord(PHONE.substring(5)));
        LoginResult old = Session.call(map, (m, back) -> new HttpRequest().login(m, back));
        // A null result shows that logging in with the former default password now fails.
        assertNull(old);
    }
}
