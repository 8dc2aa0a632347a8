/*
 * Checks that the notes page shows a title row for each skill, followed by that skill's books with
 * their note counts, and that a click on a book row opens that book's notes. With no notes, the
 * cover shows and the list is GONE.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.MineNoteActivity;
import com.talrevio.page.reader.note.MineReadNoteActivity;

import org.junit.Test;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All my notes: a title per skill, then the books noted in it; none shows the empty cover. */
public class MineNoteTest extends MineCase {

    @Test
    public void theNotedBooksAreGroupedBySkill() {
        Store.User u = user("13500000031");
        Store store = server.store();
        synchronized (store) {
            store.addNote(u.userid, "1", "1", "先听", "一");
            store.addNote(u.userid, "2", "1", "忙", "二");
            store.addNote(u.userid, "1", "2", "结论", "三");
        }
        MineNoteActivity page = start(MineNoteActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_mine_note);
        // Three notes on two books give four rows, two skill titles and two book rows, while the
        // title count shows all 3 notes.
        waitFor(() -> count(list) == 4);

        assertEquals("3", text(page, R.id.normal_title_withpoint_num));
        assertEquals("沟通表达|1", texts(row(list, 0)));
        assertEquals("好好说话的七个习惯|2条笔记", texts(row(list, 1)));
        assertEquals("时间管理|1", texts(row(list, 2)));
        assertEquals("时间的主人|1条笔记", texts(row(list, 3)));
        // A title spans the grid's three columns.
        assertTrue(row(list, 0).getWidth() > 2 * row(list, 1).getWidth());

        // Row 3 is the book under the second title, and its click must pass that book's id "2" and
        // its name.
        row(list, 3).performClick();
        Intent notes = shadowOf(page).getNextStartedActivity();
        assertEquals(MineReadNoteActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals("2", notes.getStringExtra("BOOK_ID"));
        assertEquals("时间的主人", notes.getStringExtra("BOOK_NAME"));
    }

    @Test
    public void withoutNotesTheEmptyCoverShows() {
        user("13500000032");
        MineNoteActivity page = start(MineNoteActivity.class);
        View cover = page.findViewById(R.id.linearlayout_minenote_cover);
        // Both states are awaited together, because the cover may show before the list is hidden,
        // or the other way round.
        waitFor(() -> cover.getVisibility() == View.VISIBLE
                && page.findViewById(R.id.recycleview_mine_note).getVisibility() == View.GONE);
    }
}
