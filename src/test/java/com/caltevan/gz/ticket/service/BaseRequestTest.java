/*
 * Checks how the request layer maps the server's reply onto a callback: the reply's code becomes
 * the status, its message is passed through, and its data is parsed into whatever result class the
 * call names. Each test builds fresh requests and blocks on an Answer, so results are read only
 * after the single callback.
 */
package com.caltevan.gz.ticket.service;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.data.bean.LoginResult;
import com.caltevan.gz.ticket.data.bean.Notice;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The envelope's code as a status, and data parsed into the result class.
 */
public class BaseRequestTest extends ServerTest {

    /**
     * Builds the parameters for a registration code request to the given phone.
     */
    private static Map<String, String> codeFor(String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("codeType", "regist_code");
        return map;
    }

    @Test
    public void codeSentTwiceGivesSentAgainStatus() throws Exception {
        Answer<JSONObject> first = new Answer<>();
        new HttpRequest().getVerificationCode(codeFor("13900001111"), first);
        assertEquals(1, first.await().status);
        // A code request yields no data, so its result stays null even on success.
        assertNull(first.result);

        Answer<JSONObject> second = new Answer<>();
        new HttpRequest().getVerificationCode(codeFor("13900001111"), second);
        // The same phone asked a second time gets status 2 instead of 1.
        assertEquals(2, second.await().status);
    }

    @Test
    public void failureGivesZeroAndServerMessage() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("phone", "13900002222");
        // The phone was never registered; the server's message for that case must reach the
        // callback unchanged, with no result.
        map.put("password", "$00$00");
        Answer<LoginResult> answer = new Answer<>();
        new HttpRequest().login(map, answer);
        assertEquals(0, answer.await().status);
        assertEquals("该手机号未注册", answer.message);
        assertNull(answer.result);
    }

    @Test
    public void serverDownGivesZeroAndMessage() throws Exception {
        // With the server stopped, no reply exists at all, yet the callback still fires with
        // status 0 and a non-empty message.
        TicketServer.stop();
        Answer<Notice> answer = new Answer<>();
        new HttpRequest().getAboutUsInfo(answer);
        assertEquals(0, answer.await().status);
        assertNotNull(answer.message);
        assertFalse(answer.message.isEmpty());
    }

    @Test
    public void dataParsesIntoResultClass() throws Exception {
        Answer<Notice> bean = new Answer<>();
        new HttpRequest().getAboutUsInfo(bean);
        assertEquals(1, bean.await().status);
        assertEquals("关于我们", bean.result.getTitle());
        assertTrue(bean.result.getHtmlUrl().endsWith("/html/about_us"));

        Answer<Object> none = new Answer<>();
        // Calls post directly with the same endpoint that getAboutUsInfo uses; a null result class
        // leaves the result null even though the call succeeds.
        new BaseRequest().post("article", "getAboutUsInfo", null, null, 1, none);
        assertEquals(1, none.await().status);
        assertNull(none.result);

        Answer<Object> text = new Answer<>();
        // String.class hands back the raw data text, which still parses as JSON holding the same
        // title.
        new BaseRequest().post("article", "getAboutUsInfo", null, String.class, 1, text);
        assertTrue(text.await().result instanceof String);
        assertEquals("关于我们", new JSONObject((String) text.result).getString("title"));

        Answer<Object> json = new Answer<>();
        // JSONObject.class returns the parsed object itself.
        new BaseRequest().post("article", "getAboutUsInfo", null, JSONObject.class, 1, json);
        assertEquals("关于我们", ((JSONObject) json.await().result).getString("title"));
    }
}
