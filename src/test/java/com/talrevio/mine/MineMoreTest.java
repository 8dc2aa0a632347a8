/*
 * Drives the More page, reached from the Mine screen. Its help and about entries open an article
 * page whose single row holds a title and a paragraph. The feedback entry copies an ID to the
 * clipboard and shows a tip dialog. The log-out entry asks through a confirm dialog before
 * clearing the login state. The helpers more() and showsArticle() hold the shared navigation, so
 * each test starts from a click on the MineActivity row.
 */
package com.talrevio.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.mine.MineActivity;
import com.talrevio.page.home.mine.detail.MineLatteArticleActivity;
import com.talrevio.page.home.mine.detail.MineMoreActivity;
import com.talrevio.page.home.mine.detail.MineMoreGetIWantActivity;
import com.talrevio.page.home.mine.detail.MineMoreProductFeedbackActivity;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineNormalDialog;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.welcome.WelcomeActivity;
import com.talrevio.services.login.LoginService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "More": the articles, feedback, "get what I want", and logging out after a confirm. */
public class MineMoreTest extends MineCase {

    private static MineMoreActivity more() {
        MineActivity mine = start(MineActivity.class);
        mine.findViewById(R.id.linearlayout_mine_more).performClick();
        // A click on the More row is expected to start MineMoreActivity, and the returned page is
        // the one the tests click on.
        return next(mine, MineMoreActivity.class);
    }

    private static void showsArticle(MineMoreActivity more, int item, String title, String paragraph) {
        more.findViewById(item).performClick();
        MineLatteArticleActivity article = next(more, MineLatteArticleActivity.class);
        RecyclerView list = (RecyclerView) article.findViewById(R.id.recyclerview_mine_article);
        // The article list must hold exactly one row, and texts() of that row is compared as
        // "title|paragraph", the form the expected strings use.
        waitFor(() -> count(list) == 1);
        assertEquals(title, text(article, R.id.normal_title_withpoint_name));
        assertEquals(paragraph, texts(row(list, 0)));
    }

    @Test
    public void theArticlesFeedbackAndWishesOpenFromMore() {
        user("13500000081");
        MineMoreActivity more = more();
        // Item 4 is expected to be hidden on this page, so it is checked but never clicked.
        assertEquals(View.GONE, more.findViewById(R.id.linearlayout_minemore_item4).getVisibility());
        showsArticle(more, R.id.linearlayout_minemore_item1, "使用帮助",
                "如何领取书籍|在书籍详情页点击“领取”，使用一张书券即可领取。免费书无需书券。");
        showsArticle(more, R.id.linearlayout_minemore_item6, "关于拿铁阅读", "拿铁阅读|每天一杯咖啡的时间，读懂一本好书。");

        more.findViewById(R.id.linearlayout_minemore_item3).performClick();
        // The wish entry is checked only by the class it starts; that page is not opened.
        assertEquals(MineMoreGetIWantActivity.class.getName(), started(more));
        more.findViewById(R.id.linearlayout_minemore_item2).performClick();
        MineMoreProductFeedbackActivity feedback = next(more, MineMoreProductFeedbackActivity.class);
        feedback.findViewById(R.id.textview_mine_more_feedback_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied clip's first item must equal MineUtils.getWeChatID() exactly.
        assertEquals(MineUtils.getWeChatID(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof MineTipDialog);
    }

    @Test
    public void loggingOutAsksFirstThenGoesToWelcome() {
        String userid = user("13500000082").userid;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE);
        // Stores a last page under userid + "KEY_LAST_PAGE". Logging out must blank it to ""
        // rather than remove it, and the later getString with a null default tells those two cases
        // apart.
        prefs.edit().putString(userid + "KEY_LAST_PAGE", "latte://home/knowledge.html").apply();
        // The home registers LogoutHandler as its log-out plug-in.
        ActivityController<KHierarchyActivity> home = Robolectric.buildActivity(KHierarchyActivity.class).setup();
        // Drops the starts recorded while the home was built, so they are not mistaken for the
        // log-out navigation.
        forgetStarted();
        MineMoreActivity more = more();

        more.findViewById(R.id.linearlayout_minemore_item7).performClick();
        MineNormalDialog confirm = (MineNormalDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出账号", text(more.findViewById(R.id.linearlayout_minemore_item7), R.id.textview_mine_more_itemname));
        // The negative button only dismisses the dialog, and the token is still set afterwards.
        confirm.getRootView().findViewById(R.id.textview_mine_normaldialog_negative).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(LoginService.token.isEmpty());

        more.findViewById(R.id.linearlayout_minemore_item7).performClick();
        confirm = (MineNormalDialog) ShadowDialog.getLatestDialog();
        // The positive button is expected to clear the token, the user id and the login data, and
        // to blank the saved last page.
        confirm.getRootView().findViewById(R.id.textview_mine_normaldialog_positive).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(LoginService.token.isEmpty());
        assertTrue(LoginService.userId.isEmpty());
        assertNull(LoginService.loginData);
        assertEquals("", prefs.getString(userid + "KEY_LAST_PAGE", null));
        // Loading LoginService again from the application checks that the log-out also persisted:
        // a fresh load still needs a refresh.
        LoginService.init(RuntimeEnvironment.getApplication());
        assertTrue(LoginService.needRefresh());
        Intent toHome = shadowOf(more).getNextStartedActivity();
        assertEquals("latte://home/khierarchy.html?logout=true", toHome.getDataString());
        // The log-out intent is handed to the existing home as a new intent. The home is expected
        // to start the welcome page and finish itself.
        home.newIntent(toHome);
        next(home.get(), WelcomeActivity.class);
        assertTrue(home.get().isFinishing());
    }
}
