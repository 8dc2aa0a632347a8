/*
 * Sends real requests through HttpService to the stub server and checks both ends of the exchange:
 * what arrives on the wire (the query string, the JSON form body and its MD5 sign) and what the
 * ResponseListener gets back. Capture records the outcome, so each test can poll with waitFor
 * until a success or a failure has come in.
 */
package com.talrevio.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.AppConfig;
import com.talrevio.page.reader.bookdetail.request.BookDetailInfoQueryRequest;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;
import com.talrevio.services.request.HttpService;
import com.talrevio.testing.ServerCase;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProtocolTest extends ServerCase {

    /**
     * Records whichever callback fires. The fields are volatile because the answer may be written
     * on another thread while waitFor polls them; a test stops waiting once response is set or
     * failed is true.
     */
    static class Capture implements ResponseListener {
        volatile NResponse response;
        volatile boolean failed;

        @Override
        public boolean needRunUIThread() {
            // Asks HttpService to deliver these callbacks on the UI thread.
            return true;
        }

        @Override
        public void onSuccess(NRequest request, NResponse response) {
            this.response = response;
        }

        @Override
        public void onFailed(NRequest request, String errMsg) {
            failed = true;
        }

        @Override
        public void onBadNetWork(NRequest request) {
            failed = true;
        }
    }

    @Test
    public void requestArrivesSignedAsJsonAndTheListenerGetsTheParsedAnswer() throws Exception {
        String userid = login("13900000001");
        BookDetailInfoQueryRequest request = new BookDetailInfoQueryRequest();
        request.setbookId("2");
        Capture listener = new Capture();
        new HttpService().request(request, listener);
        // Either outcome ends the wait. If the failure path was taken, the assertions below fail
        // because response is still null.
        waitFor(() -> listener.response != null || listener.failed);

        StubServer.Received sent = server.last("bookdetail");
        assertEquals("q=bookdetail&t=A&p=2.0&v=" + AppConfig.getVersion(), sent.query);
        assertTrue(sent.body.startsWith("data={"));
        JSONObject params = JSON.parseObject(sent.body.substring("data=".length()));
        assertEquals("2", params.getString("bookid"));
        assertEquals(LoginService.token, params.getString("token"));
        assertEquals(userid, params.getString("userid"));
        // The sign covers the same parameters as the query string, but in the order q, v, t, p,
        // with the salt appended as key. BigInteger(1, ...) reads the digest as a positive number,
        // and %032x pads leading zeros, so a digest whose first byte is 0x0a still yields 32 hex
        // digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("q=bookdetail&v=" + AppConfig.getVersion()
                + "&t=A&p=2.0&key=" + AppConfig.saltString).getBytes(StandardCharsets.UTF_8));
        // Lower-casing the sent value lets the check pass whether the client writes the hex in
        // upper or lower case.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), params.getString("sign").toLowerCase());

        assertEquals("bookdetail", listener.response.getApi());
        assertEquals("0000", listener.response.getResultCode());
        JSONObject detail = JSON.parseObject(listener.response.getResultData()).getJSONObject("bookDetail");
        assertEquals(server.store().books.get("2").getString("bookname"), detail.getString("bookname"));
    }

    @Test
    public void aNon2xxAnswerGoesToOnFailed() {
        login("13900000002");
        Capture listener = new Capture();
        // The empty braces make an anonymous subclass, which gives a request for an api the stub
        // server does not serve.
        new HttpService().request(new ApiRequest("noSuchApi") {
        }, listener);
        waitFor(() -> listener.response != null || listener.failed);

        assertTrue(listener.failed);
        assertNull(listener.response);
    }
}
