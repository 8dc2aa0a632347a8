/*
 * Drives LoginActivity under Robolectric against the ServerCase server. Each test starts logged
 * out and seeds users straight into the server's Store while holding its lock. The test then types
 * into the form, taps login, and waits for either a started activity or a toast. The tests cover
 * routing by interest state, phone formatting, the server's error text, the image-code check after
 * repeated failures, and the local phone check.
 */
package com.talrevio.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.latteread3.android.R;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.login.LoginActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and password. */
public class LoginTest extends ServerCase {

    @Before
    public void loggedOut() {
        // Clears the session so LoginService.token starts empty, which the failure tests assert.
        LoginService.logOut();
    }

    private static Store.User user(String phone, String... interests) {
        Store store = server.store();
        // The store is locked for every read and write, as the server side uses it too.
        synchronized (store) {
            Store.User u = store.createUser(phone, PASSWORD);
            // Interests are set only when given, so user(phone) has none and its login leads to
            // interest selection.
            if (interests.length > 0) store.setInterests(u, java.util.Arrays.asList(interests));
            return u;
        }
    }

    private static LoginActivity open() {
        // setup() takes the activity through create, start and resume, so the form is ready for
        // input.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void login(LoginActivity activity, String phone, String password) {
        // Resetting first makes toastAfterReply wait for a toast from this attempt, not an earlier
        // one.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.login_username_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        activity.findViewById(R.id.textview_login).performClick();
    }

    private static Intent next(LoginActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peek leaves the intent queued for the wait; get removes it, so the next call sees the
        // next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String toastAfterReply() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aLoginGoesToInterestSelectionWhenTheUserHasNoneElseHome() {
        Store.User fresh = user("13900000001");
        LoginActivity activity = open();
        // The phone is typed with spaces but must still match the user made as "13900000001".
        login(activity, "139 0000 0001", PASSWORD);

        assertEquals(SelectInterestActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(fresh.userid, LoginService.userId);
        assertEquals(fresh.token, LoginService.token);
        assertTrue(activity.isFinishing());

        // Logged out between the two halves so the second login does not reuse the first user's
        // session.
        LoginService.logOut();
        // Having interest "101" sends this login to home instead of interest selection.
        Store.User reader = user("13900000002", "101");
        activity = open();
        login(activity, "13900000002", PASSWORD);

        Intent home = next(activity);
        assertTrue(home.getDataString(), home.getDataString().startsWith("latte://home/khierarchy.html"));
        assertEquals(reader.token, LoginService.token);
    }

    @Test
    public void aSpaceTypedAfterThePhoneDigitsIsDropped() {
        EditText phone = (EditText) open().findViewById(R.id.login_username_et);
        phone.setText("13812");
        phone.getText().append(" ");
        // The field groups the digits, so "13812" shows as "138 12", and the appended space does
        // not remain.
        assertEquals("138 12", phone.getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersDescription() {
        user("13900000003");
        LoginActivity activity = open();
        login(activity, "13900000003", "wrong-password");

        assertEquals("账号或密码错误", toastAfterReply());
        assertTrue(LoginService.token.isEmpty());
        // get returns null here, so no screen was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void afterRepeatedFailuresTheImageCodeIsShownRefreshedAndChecked() {
        user("13900000004");
        LoginActivity activity = open();
        View codeRow = activity.findViewById(R.id.verify_code_lay);
        // At most six attempts, stopping as soon as the code row shows; each waits for its toast,
        // so attempts never overlap.
        for (int i = 0; i < 6 && codeRow.getVisibility() != View.VISIBLE; i++) {
            login(activity, "13900000004", "wrong-password");
            toastAfterReply();
        }
        assertEquals(View.VISIBLE, codeRow.getVisibility());

        // Tapping refresh issues a new image code; the login must carry that one.
        int before = imageCodes().size();
        activity.findViewById(R.id.ic_refresh).performClick();
        // Wait until the screen holds the new image's key, not only until the server made it.
        waitFor(() -> imageCodes().size() > before
                && lastImageKey().equals(ReflectionHelpers.getField(activity, "ukey")));
        List<String> codes = imageCodes();
        ((EditText) activity.findViewById(R.id.login_password_code_et)).setText(codes.get(codes.size() - 1));
        login(activity, "13900000004", PASSWORD);

        // This user has no interests, so a successful login leads to interest selection.
        assertEquals(SelectInterestActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aShortPhoneNumberIsRefusedBeforeAnyRequest() {
        LoginActivity activity = open();
        // Ten digits are refused on the device, so the toast is read at once without waiting for a
        // reply.
        login(activity, "1390000000", PASSWORD);

        assertEquals(activity.getString(R.string.error_input_tel), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginService.token.isEmpty());
    }

    private static String lastImageKey() {
        Store store = server.store();
        synchronized (store) {
            String key = null;
            // Keeps the last key seen; null when no image code exists yet.
            for (String k : store.imageCodes.keySet()) key = k;
            return key;
        }
    }

    private static List<String> imageCodes() {
        Store store = server.store();
        synchronized (store) {
            // Copied while the lock is held, so the caller can iterate after it is released.
            return Collections.unmodifiableList(new ArrayList<>(store.imageCodes.values()));
        }
    }
}
