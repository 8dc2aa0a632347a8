/*
 * Tests the forgotten-password flow against the stub server. The verifiedPhone helper opens the
 * forgotten-password screen with a phone and asks for a code. It then reads that code from the
 * server's store, types it in, and follows the screen to the new-password screen. Each test
 * creates its user directly in the store, fills the two password fields, then checks the stored
 * user record and the login service's id and token. Every store access happens inside a block
 * synchronized on the store.
 */
package com.talrevio.account;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.latteread3.android.R;
import com.talrevio.page.login.ForgetPwdActivity;
import com.talrevio.page.login.PwdVerifyActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reset the password: SMS code type "1", verify it, the new password twice, logged in after. */
public class ResetPasswordTest extends ServerCase {

    @Before
    public void loggedOut() {
        LoginService.logOut();
    }

    private static Store.User user(String phone) {
        Store store = server.store();
        synchronized (store) {
            // Every user gets the shared PASSWORD, which the mismatch test compares against to
            // show the password did not change.
            return store.createUser(phone, PASSWORD);
        }
    }

    private static String resetCodeFor(String phone) {
        Store store = server.store();
        synchronized (store) {
            String code = null;
            // Scans every stored code and keeps the last one in iteration order that matches this
            // phone with type "1"; returns null if no such code was stored.
            for (Store.Code c : store.smsCodes.values()) {
                if (phone.equals(c.mobile) && "1".equals(c.type)) code = c.code;
            }
            return code;
        }
    }

    /** From the forgotten-password screen (opened with the phone) to the new-password screen. */
    private static PwdVerifyActivity verifiedPhone(String phone) {
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("phone", phone);
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, forget).setup().get();
        activity.findViewById(R.id.register_code_get).performClick();
        // The reply (and its ukey) must have reached the screen, not only the server's store.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) activity.findViewById(R.id.register_code)).setText(resetCodeFor(phone));
        // Goes on with the code read from the store; the screen then starts the new-password
        // screen for a result.
        activity.findViewById(R.id.textview_next).performClick();

        // The start may come some time after the click, so the test polls for it instead of
        // reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PwdVerifyActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric also keeps this start on the plain started list; take it off, so that the
        // next started activity a test waits for is a new one.
        assertSame(next, shadowOf(activity).getNextStartedActivity());
        // Builds the new-password screen from the exact intent the app sent, so whatever extras it
        // carries reach that screen.
        return Robolectric.buildActivity(PwdVerifyActivity.class, next).setup().get();
    }

    private static void newPassword(PwdVerifyActivity activity, String pwd1, String pwd2) {
        // Cleared first so a toast from the code request cannot satisfy a later toast assertion.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.forget_password_et)).setText(pwd1);
        ((EditText) activity.findViewById(R.id.forget_password_et1)).setText(pwd2);
        activity.findViewById(R.id.textview_next).performClick();
    }

    @Test
    public void theVerifiedPhoneSetsANewPasswordAndIsLoggedIn() {
        Store.User user = user("13600000001");
        PwdVerifyActivity activity = verifiedPhone("13600000001");
        newPassword(activity, "654321", "654321");

        // The home start follows the server's reply, hence the wait before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.getDataString(), home.getDataString().startsWith("latte://home/khierarchy.html"));
        // The store's record now holds the new password, and the login service holds that same
        // user's id and token.
        assertEquals("654321", user.password);
        assertEquals(user.userid, LoginService.userId);
        assertEquals(user.token, LoginService.token);
    }

    @Test
    public void theKeyboardOpenForThePhoneStaysOpenForTheCode() {
        user("13600000003");
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class).putExtra("phone", "13600000003");
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class, forget).setup().get();
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown for the phone field before the code request; the checks below then
        // prove it is still visible and that focus moved to the code field.
        keyboard.showSoftInput(activity.findViewById(R.id.forget_username_et), 0);

        activity.findViewById(R.id.register_code_get).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(activity.findViewById(R.id.register_code).hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void twoDifferentPasswordsAreRefusedAndNothingChanges() {
        Store.User user = user("13600000002");
        PwdVerifyActivity activity = verifiedPhone("13600000002");
        // The two entries differ only in their last digit.
        newPassword(activity, "654321", "654322");

        // Checked right after the click without waiting; the unchanged password and the still
        // empty token show neither the store nor the login state changed.
        assertEquals(activity.getString(R.string.error_input_pwd_verify), ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD, user.password);
        assertTrue(LoginService.token.isEmpty());
    }
}
