/*
 * Drives one account through the app's request layer against the test server: it requests a code,
 * registers with the code the server last issued, logs in with the signed default password,
 * uploads a head image and reads the profile back. Every call reports through an Answer, and
 * await() blocks until that single callback arrives. The steps therefore run strictly in order,
 * and each one hands the next its openId, password or URL.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.OpenId;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.util.sign.MD5;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;
import ticketserver.TicketServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Register with a code, log in with the default password (the app's MD5 check), read the profile,
 * change the head image.
 */
public class AccountFlowTest extends ServerTest {

    private static final String PHONE = "13712345678";

    @Test
    public void registerLoginProfileAndHead() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("phone", PHONE);
        map.put("codeType", "regist_code");
        Answer<JSONObject> sent = new Answer<>();
        new HttpRequest().getVerificationCode(map, sent);
        assertEquals(1, sent.await().status);

        map = new HashMap<>();
        map.put("phone", PHONE);
        // TicketServer.lastCode reads the code issued by the request above, so that send must have
        // completed first.
        map.put("code", TicketServer.lastCode(PHONE));
        map.put("channel", "Android");
        Answer<OpenId> registered = new Answer<>();
        new HttpRequest().register(map, registered);
        assertEquals(1, registered.await().status);
        String openId = registered.result.getOpenId();
        assertNotNull(openId);

        // 默认密码为手机号后6位
        String plain = PHONE.substring(5, 11);
        map = new HashMap<>();
        map.put("phone", PHONE);
        // The password never goes out in plain text; the server checks the output of
        // MD5.signPassWord.
        map.put("password", MD5.signPassWord(plain));
        Answer<LoginResult> login = new Answer<>();
        new HttpRequest().login(map, login);
        assertEquals(1, login.await().status);
        assertEquals(openId, login.result.getOpenId());
        String s = login.result.getPassword();
        // The returned password holds a part between its first and last dollar signs. For a value
        // shaped "a$bc$d", indexOf gives 1 and lastIndexOf gives 4, so turn is "bc". Re-signing
        // the plain password with that part must rebuild the whole string.
        String turn = s.substring(s.indexOf("$") + 1, s.lastIndexOf("$"));
        assertEquals(s, MD5.reSignPassWord(turn, plain));

        // The map still holds the phone, so only the password changes, and a value other than the
        // default must be refused with status 0.
        map.put("password", MD5.signPassWord("000000"));
        Answer<LoginResult> wrong = new Answer<>();
        new HttpRequest().login(map, wrong);
        assertEquals(0, wrong.await().status);

        File head = File.createTempFile("head", ".jpg");
        // Five known bytes let the download at the end be compared byte for byte.
        byte[] bytes = {1, 2, 3, 4, 5};
        FileOutputStream out = new FileOutputStream(head);
        out.write(bytes);
        out.close();
        Answer<Object> upload = new Answer<>();
        new UploadThread().uploadHead(head.getPath(), openId, upload);
        assertEquals(1, upload.await().status);
        // The upload's result object is taken as the served URL of the head image.
        String headUrl = upload.result.toString();

        map = new HashMap<>();
        map.put("openId", openId);
        Answer<UserInfoResult> profile = new Answer<>();
        new HttpRequest().getUserInfo(map, profile);
        assertEquals(1, profile.await().status);
        assertEquals(PHONE, profile.result.getPhone());
        assertEquals(headUrl, profile.result.getAccessHeadUrl());
        // Fetching that URL through the same client shows the server stored and returns exactly
        // the uploaded bytes.
        Response served = BaseRequest.client.newCall(new Request.Builder().url(headUrl).build()).execute();
        assertArrayEquals(bytes, served.body().bytes());
    }
}
