/*
 * Tests the splash screen. Before each test, login is cleared and any app-version entry is removed
 * from the store's start reply; after each test the entry is removed again. A test may put a
 * version entry into that reply, then start the splash with the phone-state permission granted and
 * wait until the reply has set firstTxOneId. It then advances the main looper past the countdown,
 * or clicks skip or a dialog button. Finally it checks which activity the splash started, whether
 * it finished, and which dialog it showed.
 */
package com.talrevio.account;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.login.LoginActivity;
import com.talrevio.page.welcome.StartActivity;
import com.talrevio.page.welcome.WelcomeActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: start request, skip countdown, update dialog, and where it leads. */
public class StartTest extends ServerCase {

    @Before
    public void freshProcess() {
        LoginService.logOut();
        LoginService.enabled = true;
        setAppVersion(null);
    }

    @After
    public void noUpdate() {
        // Runs after every test, failing ones included, so a leftover version entry cannot put an
        // update dialog in front of another test's splash.
        setAppVersion(null);
    }

    private static void setAppVersion(JSONObject version) {
        Store store = server.store();
        synchronized (store) {
            // A null version removes the key, so the start reply carries no app version at all.
            if (version == null) store.start.remove("appVersion");
            else store.start.put("appVersion", version);
        }
    }

    private static JSONObject version(String version, String type) {
        JSONObject v = new JSONObject();
        v.put("version", version);
        // The tests below use "1" for a forced update and "0" for an optional one.
        v.put("updatetype", type);
        v.put("content", "全新阅读器\r\n修复问题");
        v.put("url", "http://localhost/latte.apk");
        v.put("ostype", "A");
        return v;
    }

    /**
     * Starts the splash with the phone-state permission already allowed and waits for the start
     * reply (firstTxOneId comes from it).
     */
    private static StartActivity startSplash() {
        // Granted before the activity is built, so the splash does not stop to ask;
        // theFirstStartAsksForThePhoneStatePermission covers the other case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> activity.firstTxOneId != null);
        return activity;
    }

    private static void countdownEnds() {
        // Six seconds of looper time is expected to be enough for the skip countdown to run out;
        // the tests rely on it ending within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    @Test
    public void withoutTokenTheCountdownLeadsToWelcome() {
        StartActivity splash = startSplash();
        // Nothing is started while the countdown is still running.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        countdownEnds();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself when it moves on, so back does not return to it.
        assertTrue(splash.isFinishing());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        welcome.findViewById(R.id.textview_start).performClick();
        assertEquals(SelectInterestActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.textview_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstStartAsksForThePhoneStatePermission() {
        // No permission is granted here, so the first start must request the phone-state
        // permission first.
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withTokenSkipSendsTheHomeUrlWithTheFirstField() {
        login("13800000001");
        StartActivity splash = startSplash();

        // Clicking the countdown view skips the rest of the wait.
        splash.findViewById(R.id.tv_count).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.talrevio.action.navigation", next.getAction());
        assertTrue(next.getDataString(), next.getDataString().startsWith("latte://home/khierarchy.html"));
        // The first id from the start reply is passed on as the hierarchy tag index extra.
        assertEquals(splash.firstTxOneId, next.getStringExtra("KEY_HIERARCHY_TAG_INDEX"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aForcedUpdateHasNoCloseButtonAndItsButtonLeavesItOpen() {
        setAppVersion(version("3.2.0", "1"));
        StartActivity splash = startSplash();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.view_dialog_common_close).getVisibility());
        // The update button sends the apk URL out as an ACTION_VIEW intent.
        dialog.findViewById(R.id.textview_dialog_common_ok).performClick();

        Intent download = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/latte.apk", download.getDataString());
        // The forced dialog stays open after its button; running the looper past the countdown
        // then still starts nothing.
        assertTrue(dialog.isShowing());
        // The countdown was stopped: the dialog holds the user here.
        countdownEnds();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateClosesOnItsButtonAndTheSameVersionAsksNothing() {
        setAppVersion(version("3.1.1", "0"));
        startSplash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.view_dialog_common_close).getVisibility());
        dialog.findViewById(R.id.textview_dialog_common_ok).performClick();
        // The optional dialog closes itself on its button.
        assertTrue(!dialog.isShowing());

        // Cleared so that only dialogs from the second splash can be seen.
        ShadowDialog.reset();
        // Version 3.1.0 with type "1" must show no dialog, whereas 3.1.1 showed one, so whether
        // the dialog appears depends on the version string and not only on the type.
        setAppVersion(version("3.1.0", "1"));
        startSplash();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
