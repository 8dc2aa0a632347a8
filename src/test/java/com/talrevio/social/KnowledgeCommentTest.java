/*
 * Drives the knowledge comment pages under Robolectric against the stub server's Store. It covers
 * posting top-level comments with the length and blank checks, retrying a failed load, replying to
 * and liking a comment on its detail page, a send that cannot reach the server, and opening a
 * comment from the interaction list. Each test logs in first, and when several users log in, the
 * page acts as the later login. Server state is seeded and read only while holding the Store's
 * lock, so these reads don't race the stub server's updates.
 */
package com.talrevio.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.latteread3.android.R;
import com.talrevio.page.home.common.interaction.InteractionListActivity;
import com.talrevio.page.home.knowledge.activity.CommentDetailActivity;
import com.talrevio.page.home.knowledge.activity.KnowledgeCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comments on a knowledge card, replies to a comment, and the knowledge interaction list. */
public class KnowledgeCommentTest extends SocialCase {

    /**
     * Collects the stored comments on one lk card: parentId 0 selects top-level comments, and a
     * comment id selects that comment's replies. The matches are copied into a new list inside the
     * lock, so callers can iterate and assert after the lock is released.
     */
    private static List<Store.Comment> commentsOn(String lkid, int parentId) {
        List<Store.Comment> list = new ArrayList<>();
        Store store = store();
        synchronized (store) {
            for (Store.Comment c : store.comments.values()) {
                if ("lk".equals(c.target) && lkid.equals(c.targetId) && c.parentId == parentId) list.add(c);
            }
        }
        return list;
    }

    @Test
    public void aCommentIsPostedWhileEmptyAndOverlongOnesAreRefused() {
        login("13900000411");
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "1");
        KnowledgeCommentActivity page = Robolectric.buildActivity(KnowledgeCommentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment);
        // Row 0 is the card header, so its title appearing means the page has loaded; the first
        // comment will then land at row 1.
        waitFor(() -> "先听，再说".equals(text(row(list, 0), R.id.textview_comment_knowledge_title)));
        View root = page.getWindow().getDecorView();
        View send = root.findViewById(R.id.textview_publish_send);

        // An empty send comes first; the store check further down shows that it stored nothing.
        send.performClick();
        StringBuilder longText = new StringBuilder();
        // A text of exactly 500 characters is already refused with the length toast.
        for (int i = 0; i < 500; i++) longText.append('字');
        type(root, longText.toString());
        send.performClick();
        assertEquals("评论不能超过500字哦", ShadowToast.getTextOfLatestToast());
        // Text made only of spaces ends in the failure toast, and after settle the store still has
        // no top-level comment on card 1.
        type(root, "   ");
        send.performClick();
        waitFor(() -> "发表评论失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertTrue(commentsOn("1", 0).isEmpty());

        type(root, "倾听比表达更难");
        send.performClick();
        waitFor(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the success toast shows, exactly one top-level comment holds the typed text. It
        // appears at row 1 under the header, and the input box is emptied.
        assertEquals(1, commentsOn("1", 0).size());
        assertEquals("倾听比表达更难", commentsOn("1", 0).get(0).content);
        assertEquals("倾听比表达更难", text(row(list, 1), R.id.textview_comment_content));
        assertEquals("", ((EditText) root.findViewById(R.id.edittext_publish_content)).getText().toString());
    }

    @Test
    public void aRetryAfterAFailedLoadShowsTheSpinnerAgain() {
        login("13900000416");
        // Card 999 makes the load fail, so the error image appears. The assertions after the retry
        // click run before any new answer arrives, so they check that the retry hides the error
        // and shows the spinner and its text at once.
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "999");
        View root = Robolectric.buildActivity(KnowledgeCommentActivity.class, intent).setup().get()
                .findViewById(R.id.loadingview_knowledge_comment);
        View error = root.findViewById(R.id.imageview_loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.textview_retry).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lloadview_loading).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_loading).getVisibility());
    }

    @Test
    public void aCommentShowsItsRepliesTakesAReplyAndALike() {
        // The comment and its seeded reply belong to the first user. The page runs as the second
        // user, whose id is later looked for among the likes.
        String other = login("13900000412");
        String me = login("13900000413");
        Store.Comment first = commentWithReply("lk", "2", other, "结论先行很实用", "补充一句：理由要分点");
        Store store = store();
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "2").putExtra("KEY_COMMENT_ID", "" + first.commentid);
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment_detail);
        // Row 0 is the comment itself and the rows after it are its replies.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitFor(() -> "结论先行很实用".equals(text(row(list, 0), R.id.textview_comment_content)));
        assertEquals("补充一句：理由要分点", text(row(list, 1), R.id.textview_comment_detail_content));

        View root = page.getWindow().getDecorView();
        type(root, "学到了");
        root.findViewById(R.id.textview_publish_send).performClick();
        // Two replies are now stored, the seeded one and the new one; the new reply is shown
        // first, at row 1.
        waitFor(() -> commentsOn("2", first.commentid).size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("学到了", text(row(list, 1), R.id.textview_comment_detail_content));

        // The like on the comment row is checked on the server side: the second user's id must
        // appear in that comment's zans.
        row(list, 0).findViewById(R.id.koperatorhorizonview_comment_praise).performClick();
        waitFor(() -> {
            synchronized (store) {
                return store.comments.get(first.commentid).zans.contains(me);
            }
        });
    }

    @Test
    public void aCommentThatCannotReachTheServerSaysSo() {
        login("13900000416");
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "1");
        KnowledgeCommentActivity page = Robolectric.buildActivity(KnowledgeCommentActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment);
        waitFor(() -> "先听，再说".equals(text(row(list, 0), R.id.textview_comment_knowledge_title)));
        View root = page.getWindow().getDecorView();
        type(root, "先记下来");
        // Pointing the base URL at localhost port 1 makes the send fail to connect. The old value
        // is put back in finally, so later tests reach the stub server again.
        String base = System.getProperty("latte.baseUrl");
        System.setProperty("latte.baseUrl", "http://localhost:1/api");
        try {
            root.findViewById(R.id.textview_publish_send).performClick();
            waitFor(() -> "发表评论失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("latte.baseUrl", base);
        }
    }

    @Test
    public void aReplyGoesToTheFirstCommentWhenItIsTappedAfterAReply() {
        String other = login("13900000417");
        login("13900000418");
        Store.Comment first = commentWithReply("lk", "4", other, "先做最重要的事", "说起来容易");
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "4").putExtra("KEY_COMMENT_ID", "" + first.commentid);
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment_detail);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Selects the reply, then the first comment again. The send that follows must reply to the
        // first comment, and the new row at row 1 keeps its reply-target view hidden.
        pickTheReplyThenTheFirst(list);

        View root = page.getWindow().getDecorView();
        type(root, "同意");
        root.findViewById(R.id.textview_publish_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertRepliesToTheFirst(commentsOn("4", first.commentid), "同意");
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.textview_comment_detail_replay_comment).getVisibility());
    }

    @Test
    public void theInteractionListOpensTheCommentItIsAbout() {
        String me = login("13900000414");
        String other = login("13900000415");
        // Logging in again as the first user makes the interaction list that user's, with the
        // other user's reply as its one entry.
        login("13900000414");
        Store store = store();
        synchronized (store) {
            Store.Comment mine = store.addComment("lk", "3", 0, me, "忙不等于有效");
            Store.Comment reply = store.addComment("lk", "3", mine.commentid, other, "深有同感");
            // Records an interaction of type 5 from the other user on card 3. It points at the
            // first user's comment and quotes the reply.
            store.interact("lk", 5, me, other, "3", "" + mine.commentid, reply.content, "回复了你的评论");
        }
        InteractionListActivity page = Robolectric.buildActivity(InteractionListActivity.class).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listview_interaction);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // settle lets the ListView lay out its child, so getChildAt(0) returns the row.
        settle();
        View item = list.getChildAt(0);
        assertEquals("回复了你的评论", text(item, R.id.textview_interaction_words));
        assertTrue(item.findViewById(R.id.textview_interaction_content).isShown());
        assertEquals("深有同感", text(item, R.id.textview_interaction_content));
        // The click must start the comment detail for card 3. Building that activity from the
        // started intent then shows the first user's comment with the reply beneath it.
        list.performItemClick(item, 0, 0);
        Intent next = nextStarted();
        assertEquals(CommentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("KEY_KNOWLEDGE_ID"));
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, next).setup().get();
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycleview_comment_detail);
        waitFor(() -> comments.getAdapter().getItemCount() == 2
                && "忙不等于有效".equals(text(row(comments, 0), R.id.textview_comment_content)));
        assertEquals("深有同感", text(row(comments, 1), R.id.textview_comment_detail_content));
    }
}
