/*
 * Tests the note editor by building a ReaderNoteData, passing it in the NOTEDATA_KEY extra, typing
 * into the write area and confirming. write waits for the activity to finish, and the store is
 * then checked for the saved note. One test adds a type 1 book summary in chapter "0" and checks
 * trimming and a shared-preferences flag. The other edits an existing line note and checks that it
 * is changed in place.
 */
package com.talrevio.booknotes;

import android.content.Intent;
import android.widget.EditText;

import com.latteread3.android.R;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.MineNoteEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Editing a note: a new book summary (addnote type 1) and a changed line note (type 2). */
public class MineNoteEditTest extends BookNotesCase {

    /**
     * The book id in the store that both tests write notes for.
     */
    static final String BOOK = "1";

    private static MineNoteEditActivity open(ReaderNoteData data) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineNoteEditActivity.class);
        intent.putExtra("NOTEDATA_KEY", data);
        return Robolectric.buildActivity(MineNoteEditActivity.class, intent).setup().get();
    }

    /**
     * Confirms right after setting the text. The tests treat the activity finishing as the point
     * where the save has reached the store.
     */
    private static void write(MineNoteEditActivity edit, String text) {
        ((EditText) edit.findViewById(R.id.edittext_moreader_notecremodi_writearea)).setText(text);
        edit.findViewById(R.id.textview_moreader_notecremodi_confirm).performClick();
        waitFor(edit::isFinishing);
    }

    @Test
    public void aNewBookSummaryIsAdded() {
        String me = signIn("13800000901", "0", 3);
        ReaderNoteData data = new ReaderNoteData();
        data.bookid = BOOK;
        data.userid = me;
        data.chapterid = "0";
        data.mark = "沟通的一半是倾听";
        data.type = 1;
        MineNoteEditActivity edit = open(data);
        EditText area = edit.findViewById(R.id.edittext_moreader_notecremodi_writearea);
        // Type 1 with chapter "0" makes the editor show the summary hint.
        assertEquals("写下读书总结", area.getHint().toString());

        write(edit, "  先听完再说  ");
        Store store = server.store();
        synchronized (store) {
            List<Store.Note> notes = store.notesOf(me, BOOK);
            assertEquals(1, notes.size());
            assertEquals("0", notes.get(0).chapterid);
            // The leading and trailing spaces typed above are dropped before saving, and the note
            // lands in chapter "0".
            assertEquals("先听完再说", notes.get(0).note);
        }
        // Adding a summary sets KEY_WRITE_NOTE in the APP_DATA_FILE preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_FILE", 0)
                .getBoolean("KEY_WRITE_NOTE", false));
    }

    @Test
    public void aLineNoteIsChanged() {
        String me = signIn("13800000902", "0", 3);
        Store.Note line;
        Store store = server.store();
        synchronized (store) {
            line = store.addNote(me, BOOK, "1", "先说结论，再讲理由。", "旧的想法");
        }
        ReaderNoteData data = new ReaderNoteData();
        data.bookid = BOOK;
        data.userid = me;
        data.chapterid = "1";
        // The mark carries <B> tags that the stored line does not have. The edit is still expected
        // to hit the same note through noteid.
        data.mark = "<B>先说结论，再讲理由。</B>";
        data.note = line.note;
        data.noteid = line.noteid;
        data.type = 0;
        MineNoteEditActivity edit = open(data);
        EditText area = edit.findViewById(R.id.edittext_moreader_notecremodi_writearea);
        // The editor opens with the existing note text already in the write area.
        assertEquals("旧的想法", area.getText().toString());

        write(edit, "新的想法");
        synchronized (store) {
            // The count stays 1, so the edit replaced the text under the same noteid instead of
            // adding a note.
            assertEquals(1, store.notesOf(me, BOOK).size());
            assertEquals("新的想法", store.notes.get(line.noteid).note);
        }
    }
}
