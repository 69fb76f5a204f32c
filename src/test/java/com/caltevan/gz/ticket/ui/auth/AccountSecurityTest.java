/*
 * Walks the account security screens under Robolectric with a signed-in user, then confirms each
 * change on the test server. signIn runs before every test and keeps the openId that later server
 * queries are compared with. openAccountSecurity reaches AccountSecurity the way a user does,
 * through Set. Session.fill types into fields, follow checks and builds the activity just started,
 * and Session.waitFor polls until asynchronous replies have updated the screen, toast or cached
 * user.
 */
package com.caltevan.gz.ticket.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.Session;
import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.ticket.AccountSecurity;
import com.caltevan.gz.ticket.ui.ticket.Set;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.util.sign.MD5;
import com.caltevan.qxn.ticket.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ticketserver.TicketServer;

import static com.caltevan.gz.ticket.Session.fill;
import static com.caltevan.gz.ticket.Session.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23-J24: Set → AccountSecurity → change the password / bind or change the phone.
 */
public class AccountSecurityTest extends ServerTest {

    private static final String PHONE = "13712340023";
    private static final String NEW_PHONE = "13912340024";

    /**
     * Filled by signIn before each test and compared with the openId the server reports after each
     * change.
     */
    private String openId;

    @Before
    public void signIn() throws Exception {
        openId = Session.signIn(PHONE);
    }

    // 设置 → 账号与安全
    private static Activity openAccountSecurity() {
        Activity set = Robolectric.buildActivity(Set.class).setup().get();
        set.findViewById(R.id.set_account_security).performClick();
        // The click's target is read from Robolectric's record and built with that exact intent,
        // so AccountSecurity receives what Set sent.
        Intent intent = shadowOf(set).getNextStartedActivity();
        assertEquals(AccountSecurity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AccountSecurity.class, intent).setup().get();
    }

    @Test
    public void j23ChangePassword() throws Exception {
        Activity security = openAccountSecurity();
        security.findViewById(R.id.security_change_password).performClick();
        // follow turns the recorded start into a live UpdatePassword activity.
        Activity update = follow(security, UpdatePassword.class);

        fill(update, R.id.input_old_password, "123");
        fill(update, R.id.input_new_password, "pass5678");
        fill(update, R.id.input_new_password_repeat, "pass5678");
        update.findViewById(R.id.click_update_password).performClick();
        // A refused submit leaves the screen open, so the following steps refill the same fields.
        assertEquals("新密码为6-16位", ShadowToast.getTextOfLatestToast());

        // For the eleven-digit phone, substring(5) leaves the last six digits. The new-password
        // field keeps its earlier value, and only the repeat now differs.
        fill(update, R.id.input_old_password, PHONE.substring(5));
        fill(update, R.id.input_new_password_repeat, "pass5679");
        update.findViewById(R.id.click_update_password).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        fill(update, R.id.input_new_password_repeat, "pass5678");
        update.findViewById(R.id.click_update_password).performClick();
        // The change goes to the server, so the test waits for the screen to close before reading
        // the success toast.
        Session.waitFor(update::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        Map<String, String> map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("password", MD5.signPassWord("pass5678"));
        // Session.call turns the callback request into a returned value; logging in with the new
        // signed password must give back the same openId.
        LoginResult result = Session.call(map, (m, back) -> new HttpRequest().login(m, back));
        assertEquals(openId, result.getOpenId());
    }

    @Test
    public void j24BindPhone() throws Exception {
        // 账号还没有绑定手机：点手机号进入绑定页
        UserInfo info = MyApplication.getInstance().getUserInfo();
        // Clearing the phone in the cached user and storing it back makes AccountSecurity treat
        // the account as having none.
        info.setPhone(null);
        MyApplication.getInstance().setUserInfo(info);
        Activity security = openAccountSecurity();
        security.findViewById(R.id.security_change_phone).performClick();
        Activity bind = follow(security, AddPhoneNumber.class);

        fill(bind, R.id.input_register_name, NEW_PHONE);
        bind.findViewById(R.id.click_verification_code).performClick();
        // The code exists only once the server has answered, so lastCode is read after the sent
        // toast.
        Session.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        fill(bind, R.id.input_register_code, TicketServer.lastCode(NEW_PHONE));
        bind.findViewById(R.id.click_register).performClick();
        // peek leaves the started intent in place, so the next line can still take it.
        Session.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(AddPassword.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Binding updates the cached user as well as the server, which is checked next.
        assertEquals(NEW_PHONE, MyApplication.getInstance().getUserInfo().getPhone());

        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        UserInfoResult profile = Session.call(map, (m, back) -> new HttpRequest().getUserInfo(m, back));
        assertEquals(NEW_PHONE, profile.getPhone());
    }

    @Test
    public void j24ChangePhone() throws Exception {
        Activity security = openAccountSecurity();
        // With a phone already bound, the row shows the bound label and leads to ChangePhone.
        assertEquals("已绑定", ((ChoiceText) security.findViewById(R.id.security_change_phone)).getText());
        security.findViewById(R.id.security_change_phone).performClick();
        Activity change = follow(security, ChangePhone.class);

        // A seven-digit number is refused with the format toast.
        fill(change, R.id.input_change_phone, "1391234");
        change.findViewById(R.id.change_phone_code_query).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        fill(change, R.id.input_change_phone, NEW_PHONE);
        change.findViewById(R.id.change_phone_code_query).performClick();
        Session.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // 倒计时结束后再次获取，从60秒重新计
        TextView codeButton = (TextView) change.findViewById(R.id.change_phone_code_query);
        // Advancing 61 seconds of looper time runs the whole 60-second countdown out, so the
        // button returns to its initial label.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("获取验证码", codeButton.getText().toString());
        // Any new toast shows the second request has been answered; its exact text is not relied
        // on.
        int toasts = ShadowToast.shownToastCount();
        codeButton.performClick();
        Session.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The countdown starts again from 60, not from where the first one stopped.
        assertEquals("60秒后重新获取", codeButton.getText().toString());

        // The code is read after the second send has been answered, so it reflects that request.
        fill(change, R.id.input_change_password, TicketServer.lastCode(NEW_PHONE));
        change.findViewById(R.id.click_change_phone).performClick();
        Session.waitFor(change::isFinishing);
        // ChangePhone finishes with result code 3, and both the cached user and the server profile
        // carry the new phone.
        assertEquals(3, shadowOf(change).getResultCode());
        assertEquals(NEW_PHONE, MyApplication.getInstance().getUserInfo().getPhone());

        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        UserInfoResult profile = Session.call(map, (m, back) -> new HttpRequest().getUserInfo(m, back));
        assertEquals(NEW_PHONE, profile.getPhone());
    }
}
