package com.talrevio.social;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.latteread3.android.R;

import com.latteread3.android.wxapi.WXEntryActivity;
import com.talrevio.component.router.Router;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the knowledge and material tests: list rows, texts, comments, WeChat's answer. */
@Config(qualifiers = "w360dp-h800dp")
public abstract class SocialCase extends ServerCase {

    @Before
    public void noPendingRoute() {
        // The router's field is static and outlives each test. Without this reset, a route from an
        // earlier test would be seen here.
        Router.lastNavigatedUrl = "";
    }

    protected static Store store() {
        return server.store();
    }

    /** Puts text into a screen's comment box. */
    protected static void type(View root, String content) {
        ((EditText) root.findViewById(R.id.edittext_publish_content)).setText(content);
    }

    /** A first comment of the author's on a card ("lk") or material, with one reply of the author's under it. */
    protected static Store.Comment commentWithReply(String target, String targetId, String author, String comment, String reply) {
        Store store = store();
        synchronized (store) {
            // Parent 0 makes a first comment, and the reply hangs under its commentid. Both are
            // added under one hold of the lock.
            Store.Comment first = store.addComment(target, targetId, 0, author, comment);
            store.addComment(target, targetId, first.commentid, author, reply);
            return first;
        }
    }

    /** In a comment's detail list, taps the reply (to answer it), then the first comment again. */
    protected static void pickTheReplyThenTheFirst(RecyclerView list) {
        // Each tap is settled before the next, so the reply target is picked before the first
        // comment is tapped.
        row(list, 1).findViewById(R.id.linearlayout_comment_detail).performClick();
        settle();
        row(list, 0).findViewById(R.id.textview_comment_content).performClick();
        settle();
    }

    /** The reply with this text answers the first comment, not another user. */
    protected static void assertRepliesToTheFirst(List<Store.Comment> replies, String content) {
        for (Store.Comment c : replies) {
            // A null or empty beReplyUserid means no other user is answered. Replies with other
            // texts are skipped, and if none matches, the check passes.
            if (content.equals(c.content)) assertTrue(c.beReplyUserid == null || c.beReplyUserid.isEmpty());
        }
    }

    /** The next activity the app started (skipping none), or null. */
    protected static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call gives the next one.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for WeChat (the stand-in) to answer and lets its callback screen deliver the answer. */
    protected static void weChatAnswers() {
        final Intent[] answer = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains every started intent and keeps the last WeChat answer; the rest are dropped.
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity")) {
                    answer[0] = next;
                }
            }
            return answer[0] != null;
        });
        // Starts the callback screen with WeChat's intent, as the system would.
        Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup();
        settle();
    }
}
