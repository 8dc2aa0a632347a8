/*
 * Drives the material detail, comment and comment-detail pages under Robolectric against the stub
 * server's Store. Each test publishes a material as one user through MaterialTest.publish, then
 * logs in as another user who reads and comments. commentsOn reads back what the server stored.
 * Two tests hold the Store's lock while the page opens, so the user's action comes before the
 * material detail has loaded.
 */
package com.talrevio.social;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteCommentDetailActivity;
import com.talrevio.page.home.note.activity.NoteMaterialDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A material's detail, its comments, and the replies to one comment. */
public class MaterialCommentTest extends SocialCase {

    /**
     * Returns the comments on one material, matched by target name and by the id as a string.
     * parentId 0 gives the top-level comments, and a comment id gives its replies. The list is
     * built under the Store's lock and returned as a copy.
     */
    private static List<Store.Comment> commentsOn(int materialid, int parentId) {
        List<Store.Comment> list = new ArrayList<>();
        Store store = store();
        synchronized (store) {
            for (Store.Comment c : store.comments.values()) {
                if ("material".equals(c.target) && ("" + materialid).equals(c.targetId) && c.parentId == parentId) list.add(c);
            }
        }
        return list;
    }

    @Test
    public void theDetailShowsTheMaterial() {
        String other = login("13900000521");
        Store.Material m = MaterialTest.publish(other, "2", "每块时间只做一类事");
        login("13900000522");
        // The material pages take the id as a long extra, while the comment detail further down
        // takes both ids as strings.
        final NoteMaterialDetailActivity page = Robolectric.buildActivity(NoteMaterialDetailActivity.class,
                new Intent().putExtra("KEY_NOTE_MATERIAL_ID", (long) m.materialid)).setup().get();
        waitFor(() -> "每块时间只做一类事".equals(text(page.getWindow().getDecorView(), R.id.textview_note_content)));
        assertTrue(text(page.getWindow().getDecorView(), R.id.textview_knowledge_bookfrom).length() > 0);
    }

    @Test
    public void aCommentIsPostedAndAnEmptyOneIsRefused() {
        String other = login("13900000523");
        Store.Material m = MaterialTest.publish(other, "3", "供给少价格涨");
        login("13900000524");
        NoteCommentActivity page = Robolectric.buildActivity(NoteCommentActivity.class,
                new Intent().putExtra("KEY_NOTE_MATERIAL_ID", (long) m.materialid)).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment);
        // Row 0 shows the material itself, so comments start at row 1; the adapter is checked for
        // null before it is used.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1
                && "供给少价格涨".equals(text(row(list, 0), R.id.textview_note_content)));
        View root = page.getWindow().getDecorView();

        // Sending with nothing typed stores no comment.
        root.findViewById(R.id.textview_publish_send).performClick();
        settle();
        assertTrue(commentsOn(m.materialid, 0).isEmpty());

        type(root, "举个例子就更好了");
        root.findViewById(R.id.textview_publish_send).performClick();
        waitFor(() -> commentsOn(m.materialid, 0).size() == 1);
        // The new comment appears at row 1, under the material.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("举个例子就更好了", text(row(list, 1), R.id.textview_comment_content));
    }

    @Test
    public void aCommentShowsItsRepliesTakesAReplyAndALike() {
        String other = login("13900000525");
        Store.Material m = MaterialTest.publish(other, "4", "坊墙划分区域");
        String me = login("13900000526");
        // The first comment and its seeded reply are by the author. The page runs as the second
        // user, whose id must appear among the comment's zans after the like.
        Store.Comment first = commentWithReply("material", "" + m.materialid, other, "原来如此", "后来就有了街市");
        Store store = store();
        NoteCommentDetailActivity page = Robolectric.buildActivity(NoteCommentDetailActivity.class, new Intent()
                .putExtra("KEY_NOTE_COMMENT_ID", "" + first.commentid)
                .putExtra("KEY_NOTE_MATERIAL_ID", "" + m.materialid)).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment_detail);
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && "原来如此".equals(text(row(list, 0), R.id.textview_comment_content)));
        assertEquals("后来就有了街市", text(row(list, 1), R.id.textview_comment_detail_content));

        View root = page.getWindow().getDecorView();
        type(root, "长知识了");
        root.findViewById(R.id.textview_publish_send).performClick();
        // Two replies are stored after the send: the seeded one and the new one.
        waitFor(() -> commentsOn(m.materialid, first.commentid).size() == 2);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        row(list, 0).findViewById(R.id.koperatorhorizonview_comment_praise).performClick();
        waitFor(() -> {
            synchronized (store) {
                return store.comments.get(first.commentid).zans.contains(me);
            }
        });
    }

    @Test
    public void aCommentSentBeforeTheDetailArrivesGoesToTheMaterial() {
        String other = login("13900000527");
        Store.Material m = MaterialTest.publish(other, "3", "供给少价格涨");
        login("13900000528");
        Store store = store();
        NoteCommentActivity page;
        // Opening the page and sending inside the Store's lock makes any server work that takes
        // the same lock wait, so the send click comes before the material detail is shown. The
        // comment must still be stored as a top-level comment on this material.
        synchronized (store) {
            page = Robolectric.buildActivity(NoteCommentActivity.class,
                    new Intent().putExtra("KEY_NOTE_MATERIAL_ID", (long) m.materialid)).setup().get();
            View root = page.getWindow().getDecorView();
            type(root, "先说一句");
            root.findViewById(R.id.textview_publish_send).performClick();
        }
        waitFor(() -> commentsOn(m.materialid, 0).size() == 1);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment);
        // Once the lock is released, the material still loads into row 0.
        waitFor(() -> list.getAdapter().getItemCount() >= 1
                && "供给少价格涨".equals(text(row(list, 0), R.id.textview_note_content)));
    }

    @Test
    public void afterPickingAReplyTheFirstCommentGetsTheNextReply() {
        String other = login("13900000529");
        Store.Material m = MaterialTest.publish(other, "4", "坊墙划分区域");
        login("13900000530");
        Store.Comment first = commentWithReply("material", "" + m.materialid, other, "原来如此", "后来就有了街市");
        NoteCommentDetailActivity page = Robolectric.buildActivity(NoteCommentDetailActivity.class, new Intent()
                .putExtra("KEY_NOTE_COMMENT_ID", "" + first.commentid)
                .putExtra("KEY_NOTE_MATERIAL_ID", "" + m.materialid)).setup().get();
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_comment_detail);
        waitFor(() -> list.getAdapter().getItemCount() == 2
                && "原来如此".equals(text(row(list, 0), R.id.textview_comment_content)));
        // Selecting the reply and then the first comment must make the next send a reply to the
        // first comment.
        pickTheReplyThenTheFirst(list);

        View root = page.getWindow().getDecorView();
        type(root, "长知识了");
        root.findViewById(R.id.textview_publish_send).performClick();
        waitFor(() -> commentsOn(m.materialid, first.commentid).size() == 2);
        assertRepliesToTheFirst(commentsOn(m.materialid, first.commentid), "长知识了");
    }

    @Test
    public void comingBackFromSharingBeforeTheDetailArrivedKeepsThePage() {
        String other = login("13900000533");
        Store.Material m = MaterialTest.publish(other, "2", "每块时间只做一类事");
        login("13900000534");
        Store store = store();
        NoteMaterialDetailActivity page;
        synchronized (store) {
            page = Robolectric.buildActivity(NoteMaterialDetailActivity.class,
                    new Intent().putExtra("KEY_NOTE_MATERIAL_ID", (long) m.materialid)).setup().get();
            // A cancelled result with no data arrives while the detail is still held back by the
            // lock; the page must carry on and show the material once the lock is released.
            page.onActivityResult(1, Activity.RESULT_CANCELED, null);
        }
        waitFor(() -> "每块时间只做一类事".equals(text(page.getWindow().getDecorView(), R.id.textview_note_content)));
    }
}
