/*
 * Tests the screen listing a user's notes on one book. Before each test a new user gets three
 * notes in the store: a line note with text in chapter "1", a bare line note in chapter "2" and a
 * summary in chapter "0". open waits until the line tab lists exactly 2 items, so the summary goes
 * to the book tab. The tests act on rows through lineRow and the operations dialog, then check the
 * clipboard, the store and the intents of started screens.
 */
package com.talrevio.booknotes;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.common.ShareActivity;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.MineNoteEditActivity;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.talrevio.page.reader.note.NoteOpeDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My notes of a book: the two tabs, copy, delete, share as an image, publish. */
public class MineReadNoteTest extends BookNotesCase {

    static final String BOOK = "1";

    /**
     * Shared across tests, so each sign-in gets a new phone ending: 10 for the first test, 11 for
     * the next, and so on.
     */
    private static int users;
    private String me;
    /**
     * Kept from setup so that tests can compare noteids and check with onServer whether a note is
     * still stored.
     */
    private Store.Note withNote, bare, summary;

    @Before
    public void notes() {
        me = signIn("138000081" + (10 + users++), "0", 3);
        Store store = server.store();
        synchronized (store) {
            // The order of creation is the order of the line rows the tests rely on: withNote at
            // position 0 and bare at 1.
            withNote = store.addNote(me, BOOK, "1", "先说结论，再讲理由。", "开会时先讲结论");
            bare = store.addNote(me, BOOK, "2", "好的提问，胜过十句建议。", "");
            summary = store.addNote(me, BOOK, "0", "", "倾听比表达更重要");
        }
    }

    private MineReadNoteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineReadNoteActivity.class);
        intent.putExtra("BOOK_ID", BOOK);
        intent.putExtra("BOOK_NAME", "好好说话的七个习惯");
        MineReadNoteActivity activity = Robolectric.buildActivity(MineReadNoteActivity.class, intent).setup().get();
        RecyclerView lines = activity.findViewById(R.id.recycleview_mineread_linenote);
        // Exactly 2 line items: the chapter "0" summary is not in this list.
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2);
        settle();
        return activity;
    }

    private static View lineRow(MineReadNoteActivity activity, int position) {
        RecyclerView lines = activity.findViewById(R.id.recycleview_mineread_linenote);
        // settle runs pending layout first, because a position without a laid-out holder gives
        // null and fails the assert.
        settle();
        RecyclerView.ViewHolder holder = lines.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Opens the operations dialog of the first line note (the one with a note). */
    private static NoteOpeDialog operations(MineReadNoteActivity activity) {
        // Row 0 is withNote, so the copy, delete and share tests act on the note that has text.
        lineRow(activity, 0).findViewById(R.id.imageview_mineread_opretion_btn).performClick();
        return showing(NoteOpeDialog.class);
    }

    /**
     * Looks the note up by noteid in the store's notes map while holding the store lock.
     */
    private boolean onServer(Store.Note n) {
        Store store = server.store();
        synchronized (store) {
            return store.notes.containsKey(n.noteid);
        }
    }

    @Test
    public void theTabsShowTheLineNotesAndTheBookNotes() {
        MineReadNoteActivity activity = open();
        View first = lineRow(activity, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.textview_mineread_mynote).getVisibility());
        // The row whose note has text shows it, and its write button carries the publish label.
        // The bare note's row hides the note view.
        assertEquals("有料", ((TextView) first.findViewById(R.id.textview_mineread_writenote_btn)).getText().toString());
        assertEquals(View.GONE, lineRow(activity, 1).findViewById(R.id.textview_mineread_mynote).getVisibility());

        RecyclerView books = activity.findViewById(R.id.recycleview_mineread_booknote);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 1);
        settle();
        View bookRow = books.findViewHolderForAdapterPosition(0).itemView;
        // The summary row shows the primer operations and hides the master ones.
        assertEquals(View.VISIBLE, bookRow.findViewById(R.id.linearlayout_primer_oprootview).getVisibility());
        assertEquals(View.GONE, bookRow.findViewById(R.id.linearlayout_master_oprootview).getVisibility());

        // the summary opens the editor on the book summary (type 1, chapter "0")
        bookRow.findViewById(R.id.textview_mineread_booknote_primer).performClick();
        ReaderNoteData data = (ReaderNoteData) started(MineNoteEditActivity.class).getSerializableExtra("NOTEDATA_KEY");
        assertEquals(1, data.type);
        assertEquals("0", data.chapterid);
        assertEquals(summary.noteid, data.noteid);
        assertEquals("倾听比表达更重要", data.note);
    }

    @Test
    public void aNoteIsCopied() {
        MineReadNoteActivity activity = open();
        NoteOpeDialog dialog = operations(activity);
        dialog.findViewById(R.id.reader_diaglog_noteope_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the note text on the clipboard, not the marked line.
        assertEquals("开会时先讲结论", clipboard.getText().toString());
    }

    @Test
    public void aDeletedNoteLeavesTheServerAndTheList() {
        MineReadNoteActivity activity = open();
        // Delete asks for confirmation in a second dialog. settle lets it show before clickText
        // finds its confirm button by text.
        operations(activity).findViewById(R.id.reader_diaglog_noteope_delete).performClick();
        settle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        RecyclerView lines = activity.findViewById(R.id.recycleview_mineread_linenote);
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        assertFalse(onServer(withNote));
        // Only the chosen note leaves the store; the bare one stays.
        assertTrue(onServer(bare));
    }

    @Test
    public void aNoteIsSharedAsAnImage() {
        MineReadNoteActivity activity = open();
        operations(activity).findViewById(R.id.reader_diaglog_noteope_share).performClick();

        Intent share = started(ShareActivity.class);
        // The share screen gets the path of an image file that already exists on disk.
        assertTrue(new File(share.getStringExtra("KEY_SHARE_PIC_URL")).isFile());
        assertEquals("false", share.getStringExtra("KEY_SHARE_NOTE"));
        assertEquals("true", share.getStringExtra("KEY_SHARE_WEICHATFLAG"));
        assertNotNull(share.getExtras().getParcelable("KEY_NOTE_DETAIL"));
    }

    @Test
    public void aNoteWithTextIsPublishedAndABareOneIsWritten() {
        MineReadNoteActivity activity = open();
        // The same button does different things: on row 0, with note text, it opens publishing
        // with the note's detail; on row 1, bare, it opens the editor.
        lineRow(activity, 0).findViewById(R.id.textview_mineread_writenote_btn).performClick();
        Intent publish = started(PublishMaterialActivity.class);
        NoteDetail detail = publish.getExtras().getParcelable("KEY_NOTE_DETAIL");
        assertEquals(withNote.noteid, detail.noteid);
        assertEquals("开会时先讲结论", detail.note);
        assertEquals(BOOK, publish.getStringExtra("KEY_BOOK_ID"));

        lineRow(activity, 1).findViewById(R.id.textview_mineread_writenote_btn).performClick();
        ReaderNoteData data = (ReaderNoteData) started(MineNoteEditActivity.class).getSerializableExtra("NOTEDATA_KEY");
        // The bare note goes to the editor as a type 0 line note under its own noteid.
        assertEquals(0, data.type);
        assertEquals(bare.noteid, data.noteid);
        // No other screen was started after the editor.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
