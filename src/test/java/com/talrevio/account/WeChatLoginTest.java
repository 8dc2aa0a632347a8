/*
 * Drives WeChat log-in end to end. Tapping the WeChat row makes the app start WXEntryActivity with
 * an answer intent. The test runs that intent while the login screen is stopped, then resumes
 * login and waits for what it starts. The tests cover a new user routed to interest selection and
 * later back to the same account, and a refused code that must close the loading dialog.
 */
package com.talrevio.account;

import android.content.Intent;
import android.os.Looper;

import com.latteread3.android.R;
import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.login.LoginActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat log-in from the login screen, answered by the WeChat stand-in through WXEntryActivity. */
public class WeChatLoginTest extends ServerCase {

    @Before
    public void loggedOut() {
        // Each test begins with no session, so the first WeChat log-in creates an account.
        LoginService.logOut();
    }

    @Test
    public void aNewWeChatUserPicksInterestsAndItsNextLogInGoesHome() {
        Intent next = logInWithWeChat();
        assertEquals(SelectInterestActivity.class.getName(), next.getComponent().getClassName());
        Store store = server.store();
        String first = LoginService.userId;
        // The store is locked while the test reads the user and marks it.
        synchronized (store) {
            Store.User user = store.userByToken(LoginService.token);
            assertNotNull(user);
            assertNotNull(user.wechatOpenid);
            assertEquals(user.userid, first);
            // With haveTx set, the next log-in of this user takes the home route.
            user.haveTx = 1; // the interests are picked
        }

        // The same WeChat user comes back to the same account.
        LoginService.logOut();
        next = logInWithWeChat();
        assertTrue(next.getDataString(), next.getDataString().startsWith("latte://home/khierarchy.html"));
        // The same userid after logging out shows the server matched this WeChat user to the
        // account it already had.
        assertEquals(first, LoginService.userId);
    }

    @Test
    public void aWeChatCodeTheServerRefusesClosesTheLoadingDialog() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_wx_rl).performClick();
        // Lets the work posted by the tap run, which starts the answer.
        shadowOf(Looper.getMainLooper()).idle();
        // WeChat answers without an auth code, which the server refuses.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.putExtra("_wxapi_standin_token", "");
        // Stopped while the answer screen runs and resumed afterwards, as when coming back from
        // another app.
        login.pause().stop();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Reset after the answer screen, so only toasts from the resumed login count.
        ShadowToast.reset();

        login.restart().resume();
        waitFor(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the dismissal run before checking the latest dialog, the loading one.
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps WeChat on the login screen; returns what the login screen starts once WeChat has answered. */
    private Intent logInWithWeChat() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.get().findViewById(R.id.login_wx_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // WeChat answers by starting the app's callback screen, which hands the answer on and closes.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        login.pause().stop();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The callback screen closes itself as soon as it is set up.
        assertTrue(entry.isFinishing());

        login.restart().resume();
        // The login request is answered later, so the test waits for the start.
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        return shadowOf(login.get()).getNextStartedActivity();
    }
}
