/*
 * Drives three note screens against the stub server's store. Each test signs in with a phone
 * number of its own, seeds notes straight into the store while holding its lock, and builds
 * activities with Robolectric. It then polls the main looper through waitFor until the views show
 * what the server answered. Started activities are read back from the shadow application with
 * nextStarted, so a test can check where a tap navigates without running the target. The publish
 * test keeps the feed activity alive so it can hand the feed the route intent that the publish
 * screen starts.
 */
package com.talrevio.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.home.note.NoteCacheClearer;
import com.talrevio.page.home.note.activity.MyNoteActivity;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;
import com.talrevio.page.reader.note.MineReadNoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Publishing one's own note as a material: the books with notes, then the publish screen. */
public class PublishNoteTest extends SocialCase {

    @Test
    public void theBooksWithNotesOpenTheirNotes() {
        // Each test logs in with its own number, so the user, notes and materials it seeds stay
        // apart from the other tests' in the store that the whole class shares.
        String me = login("13900000531");
        Store store = store();
        // The store is changed only while holding its monitor, the same way login does.
        synchronized (store) {
            store.state(me, "2").received = true;
            store.addNote(me, "2", "1", "忙碌不等于有效", "少一些被动回应");
        }
        MyNoteActivity page = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
        final RecyclerView books = (RecyclerView) page.findViewById(R.id.recycleview_mynote);
        // The adapter can be attached only after the server answers, so it is checked for null
        // before the count; one row is expected because only book 2 has a note.
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 1);
        View book = row(books, 0);
        assertEquals("可发 1份", text(book, R.id.textview_note_book_can_publish));
        book.findViewById(R.id.imageview_note_book).performClick();
        // nextStarted pops the intent that the tap started from the shadow application; the target
        // activity itself is never run.
        Intent next = nextStarted();
        assertEquals(MineReadNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("BOOK_ID"));
    }

    @Test
    public void aNoteIsPublishedOnceAndTheFeedIsAskedToRefresh() {
        String me = login("13900000532");
        Store.Note note;
        Store store = store();
        synchronized (store) {
            note = store.addNote(me, "2", "1", "忙碌不等于有效", "少一些被动回应");
        }
        NoteDetail detail = new NoteDetail();
        detail.noteid = note.noteid;
        detail.chapterid = 1;
        detail.mark = note.mark;
        detail.note = note.note;
        Intent intent = new Intent()
                .putExtra("KEY_NOTE_DETAIL", detail)
                .putExtra("KEY_BOOK_NAME", "时间的主人")
                .putExtra("KEY_BOOK_ID", "2");
        // The cache is cleared before the feed is built, so the feed and the count taken from it
        // start from an empty cache.
        new NoteCacheClearer().doClear();
        ActivityController<NoteActivity> feed = Robolectric.buildActivity(NoteActivity.class).setup();
        final RecyclerView feedList = (RecyclerView) feed.get().findViewById(R.id.recycleview_note_content);
        settle();
        // This is the baseline for the later wait: after publishing, the feed must grow past this
        // count.
        int before = feedList.getAdapter().getItemCount();

        PublishMaterialActivity page = Robolectric.buildActivity(PublishMaterialActivity.class, intent).setup().get();
        settle();
        // For a note not yet published, the hint stays invisible; reopening the same intent later
        // expects it to be visible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.textview_hint).getVisibility());

        page.findViewById(R.id.textview_material_publish).performClick();
        // Publishing ends with the screen finishing itself, and only then is the store checked.
        waitFor(page::isFinishing);
        synchronized (store) {
            // Other users' materials are subtracted, so exactly one material must belong to this
            // user, which means the note was published once.
            assertEquals(1, store.materials.size() - countOthers(store, me));
        }
        Intent next = nextStarted();
        // The data string is also used as the failure message.
        assertTrue(next.getDataString(), next.getDataString().startsWith("latte://home/material.html"));
        assertEquals("true", next.getStringExtra("forceRefresh"));
        // the feed, brought back by that route, reloads and shows the new material first
        feed.newIntent(next);
        waitFor(() -> feedList.getAdapter().getItemCount() > before);
        assertEquals("少一些被动回应", text(row(feedList, 1), R.id.textview_note_content));

        // the same note opened again says it was sent already
        PublishMaterialActivity again = Robolectric.buildActivity(PublishMaterialActivity.class, intent).setup().get();
        final View hint = again.findViewById(R.id.textview_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theEmptyViewGoesWhenNotesArriveLater() {
        String me = login("13900000533");
        ActivityController<MyNoteActivity> page = Robolectric.buildActivity(MyNoteActivity.class).setup();
        final View empty = page.get().findViewById(R.id.linearlayout_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        Store store = store();
        synchronized (store) {
            store.state(me, "2").received = true;
            store.addNote(me, "2", "1", "忙碌不等于有效", "少一些被动回应");
        }
        // Pausing and resuming sends the screen through onResume again, and the test expects the
        // list to reload there with the note added late.
        page.pause().resume();
        final RecyclerView books = (RecyclerView) page.get().findViewById(R.id.recycleview_mynote);
        waitFor(() -> books.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Counts the materials whose userid differs from me; it iterates store.materials and is called
     * only under the store's lock.
     */
    private static int countOthers(Store store, String me) {
        int n = 0;
        for (Store.Material m : store.materials.values()) if (!m.userid.equals(me)) n++;
        return n;
    }
}
