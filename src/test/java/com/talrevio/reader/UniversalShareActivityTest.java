/*
 * Checks sharing through UniversalShareActivity. share builds the activity for a share type and
 * book id. The tests wait until the loading dialog hides, then tap a WeChat target. The WeChat
 * side answers by starting WXEntryActivity. weChatAnswer drains the application's started intents
 * until it finds that one, and the answer's resp type extra tells what kind of message went out.
 * Cases cover a book shared from the reader, the app shared without a preview, a share image that
 * fails to load, and a destroyed share screen that must stay silent for a later share.
 */
package com.talrevio.reader;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.UniversalShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing the book or the app: shareinfo / shareApp, then WeChat (the stand-in). */
public class UniversalShareActivityTest extends ReaderCase {

    @Before
    public void signIn() {
        // Every test runs signed in, through ServerCase's login.
        login("13900000301");
    }

    private static ActivityController<UniversalShareActivity> share(String type, String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalShareActivity.class);
        intent.putExtra(UniversalShareActivity.EXTRA_SHARE_TYPE, type);
        intent.putExtra(UniversalShareActivity.EXTRA_BOOK_ID, bookId);
        // setup brings the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(UniversalShareActivity.class, intent).setup();
    }

    /** The next activity WeChat (the stand-in) starts with its answer, or null. */
    private static Intent weChatAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        // Each call removes one intent, so intents for other activities are dropped on the way;
        // null ends the search when none is left.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                return next;
            }
        }
        return null;
    }

    /** Taps "moments" once the share info is in; returns WeChat's (the stand-in's) answer. */
    private static Intent toMoments(UniversalShareActivity share) {
        // The latest dialog right after setup is taken as the loading dialog; once it hides, the
        // share info is in.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        share.findViewById(R.id.linearlayout_universal_share_moments).performClick();
        // A one-element array lets the lambda hand the found intent back out.
        final Intent[] answer = new Intent[1];
        waitFor(() -> (answer[0] = weChatAnswer()) != null);
        return answer[0];
    }

    @Test
    public void theReaderSharesTheBookToAWeChatFriend() {
        MoReaderActivity reader = open(BOOK);
        reader.findViewById(R.id.imageview_reader_topbar_forward).performClick();
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(UniversalShareActivity.class.getName(), started.getComponent().getClassName());

        final UniversalShareActivity share = Robolectric.buildActivity(UniversalShareActivity.class, started).setup().get();
        final TextView friends = (TextView) share.findViewById(R.id.textview_sharebook_towechat_des);
        waitFor(() -> friends.getText().length() > 0);
        // The description must hold no '{', so no placeholder is left unfilled in it; the text
        // itself is the failure message.
        assertTrue(friends.getText().toString(), !friends.getText().toString().contains("{"));

        share.findViewById(R.id.linearlayout_universal_share_wchat).performClick();
        final Intent[] answer = new Intent[1];
        waitFor(() -> (answer[0] = weChatAnswer()) != null);
        assertEquals("message", answer[0].getStringExtra("_wxapi_standin_resp_type"));
        // The share screen finishes once it has handed over to WeChat.
        assertTrue(share.isFinishing());
    }

    @Test
    public void theAppIsSharedToMomentsWithoutTheBookPreview() {
        final UniversalShareActivity share = share(UniversalShareActivity.EXTRA_SHARE_V_LATTE, null).get();
        // Sharing the app hides the book preview.
        assertEquals(View.GONE, share.findViewById(R.id.view_universal_share_content_preview).getVisibility());
        assertEquals("message", toMoments(share).getStringExtra("_wxapi_standin_resp_type"));
    }

    @Test
    public void aShareImageThatFailsToLoadIsTold() {
        Store store = server.store();
        String logo;
        synchronized (store) {
            logo = store.start.getString("leadpic");
            // leadpic is pointed at a path the server has no file for, and the finally block
            // restores the old value for later tests.
            store.start.put("leadpic", server.baseUrl() + "/missing.png");
        }
        try {
            UniversalShareActivity share = share(UniversalShareActivity.EXTRA_SHARE_V_LATTE, null).get();
            final Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            share.findViewById(R.id.linearlayout_universal_share_moments).performClick();
            waitFor(() -> "分享图片加载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (store) {
                store.start.put("leadpic", logo);
            }
        }
    }

    @Test
    public void aClosedShareScreenNoLongerToastsTheNextShare() {
        ActivityController<UniversalShareActivity> first = share(UniversalShareActivity.EXTRA_SHARE_V_LATTE, null);
        // Building WXEntryActivity from the answer delivers the share result back into the app.
        Robolectric.buildActivity(WXEntryActivity.class, toMoments(first.get())).setup();
        // The first share screen is destroyed before the second share begins.
        first.pause().stop().destroy();
        // Toasts are reset so that the count below covers only the second share.
        ShadowToast.reset();

        UniversalShareActivity second = share(UniversalShareActivity.EXTRA_SHARE_V_LATTE, null).get();
        Robolectric.buildActivity(WXEntryActivity.class, toMoments(second)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Exactly one toast, so the destroyed first screen added none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
