/*
 * Runs RegisterActivity against the ServerCase server. requestCode types the phone, asks for an
 * SMS code and waits for the sent toast. The code is then read from the server's store and
 * submitted with PASSWORD. The tests check a successful registration (user created, session set,
 * stored interests uploaded, home opened), a wrong code refused with no user made, and the
 * agreement link.
 */
package com.talrevio.account;

import android.content.Intent;
import android.widget.EditText;

import com.latteread3.android.R;
import com.talrevio.page.guide.InterestStore;
import com.talrevio.page.home.mine.detail.MineLatteArticleActivity;
import com.talrevio.page.login.RegisterActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code; the chosen interests are saved for the new user. */
public class RegisterTest extends ServerCase {

    @Before
    public void loggedOut() {
        // Starts with no session, so the empty-token check in the failure test holds.
        LoginService.logOut();
    }

    /** The code the server "texted" to this phone (from its store, in place of the SMS). */
    private static String smsCodeFor(String phone) {
        Store store = server.store();
        synchronized (store) {
            String code = null;
            // The last matching code in the map's order wins; null when none was sent to this
            // phone.
            for (Store.Code c : store.smsCodes.values()) if (phone.equals(c.mobile)) code = c.code;
            return code;
        }
    }

    private static Store.User userByPhone(String phone) {
        Store store = server.store();
        synchronized (store) {
            // Null for an unregistered phone, which the wrong-code test relies on.
            return store.userByPhone(phone);
        }
    }

    private static RegisterActivity requestCode(String phone) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_username)).setText(phone);
        // Reset before the tap so the wait below sees the toast for this request only.
        ShadowToast.reset();
        activity.findViewById(R.id.register_code_get).performClick();
        // the reply (with the ukey the register request needs) has arrived once the toast shows
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    private static void register(RegisterActivity activity, String smsCode) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.register_code)).setText(smsCode);
        ((EditText) activity.findViewById(R.id.register_password)).setText(PASSWORD);
        activity.findViewById(R.id.textview_register_commit).performClick();
    }

    @Test
    public void registeringWithTheSmsCodeLogsInSavesTheInterestsAndGoesHome() {
        // Stored before registering: field "1" with type "102", which must later reach the new
        // user's interests.
        InterestStore.saveInterestFieldData("{\"txList\":[{\"txoneId\":\"1\",\"txTwo\":[{\"txtwoId\":\"102\"}]}]}");
        RegisterActivity activity = requestCode("13700000001");
        register(activity, smsCodeFor("13700000001"));

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getDataString(), home.getDataString().startsWith("latte://home/khierarchy.html"));
        Store.User user = userByPhone("13700000001");
        assertEquals(PASSWORD, user.password);
        assertEquals(user.userid, LoginService.userId);
        assertEquals(user.token, LoginService.token);
        // Waited for rather than asserted, as the interest upload can finish after home has
        // started.
        waitFor(() -> user.interests.contains("102"));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersDescription() {
        RegisterActivity activity = requestCode("13700000002");
        String code = smsCodeFor("13700000002");
        // Always picks a code other than the real one: "1111" if the real one is "0000", otherwise
        // "0000".
        register(activity, code.equals("0000") ? "1111" : "0000");

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("注册失败：短信验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused registration creates no user for the phone.
        assertNull(userByPhone("13700000002"));
        assertTrue(LoginService.token.isEmpty());
    }

    @Test
    public void theAgreementLinkOpensArticle20() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        activity.findViewById(R.id.linearlayout_agreement).performClick();

        // Started directly by the tap, so no wait is needed before reading it.
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(MineLatteArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("20", article.getStringExtra("KEY_ARTICLE_ID"));
    }
}
