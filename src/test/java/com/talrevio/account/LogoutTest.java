package com.talrevio.account;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.latteread3.android.R;
import com.talrevio.component.router.Router;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.mine.detail.MineMoreActivity;
import com.talrevio.page.home.mine.widget.MineNormalDialog;
import com.talrevio.page.welcome.WelcomeActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from "more": the plug-ins clear the user's state, the session is gone, back to welcome. */
public class LogoutTest extends ServerCase {

    @Test
    public void loggingOutClearsTheSessionAndReturnsToWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        String userid = login("13300000001");
        SharedPreferences prefs = app.getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE);
        prefs.edit().putString(userid + "KEY_LAST_PAGE", "latte://home/knowledge.html").apply();
        Router.lastNavigatedUrl = "";
        // The home registers LogoutHandler as its log-out plug-in.
        ActivityController<KHierarchyActivity> home = Robolectric.buildActivity(KHierarchyActivity.class).setup();
        MineMoreActivity more = Robolectric.buildActivity(MineMoreActivity.class).setup().get();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the logout starts is of interest
        }

        more.findViewById(R.id.linearlayout_minemore_item7).performClick();
        MineNormalDialog confirm = (MineNormalDialog) ShadowDialog.getLatestDialog();
        confirm.getRootView().findViewById(R.id.textview_mine_normaldialog_positive).performClick();

        assertTrue(LoginService.token.isEmpty());
        assertTrue(LoginService.userId.isEmpty());
        assertNull(LoginService.loginData);
        assertEquals("", prefs.getString(userid + "KEY_LAST_PAGE", null));
        LoginService.init(app);
        assertTrue(LoginService.needRefresh());

        Intent toHome = shadowOf(more).getNextStartedActivity();
        assertEquals("true", toHome.getStringExtra("logout"));
        home.newIntent(toHome);
        Intent welcome = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(),
                app.getPackageManager().resolveActivity(welcome, 0).activityInfo.name);
        assertTrue(home.get().isFinishing());
    }
}
