/*
 * Reaches BookSearchActivity the way a user does: it taps the home's search bar and builds the
 * activity from the intent the home started. Queries are then submitted through the editor's
 * search action. A matching query fills the result grid, and tapping a cover opens the book detail
 * with that book's id. A query with no match shows the empty panel, with the title in book-title
 * marks and a button that leads to the request page. A blank query neither shows the panel nor
 * starts anything.
 */
package com.talrevio.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.khierarchy.home.BookSearchActivity;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.mine.detail.MineMoreGetIWantActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Book search from the home's search bar. */
public class BookSearchTest extends HomeCase {

    private static BookSearchActivity openSearchFromHome() {
        KHierarchyActivity home = Robolectric.buildActivity(KHierarchyActivity.class).setup().get();
        home.findViewById(R.id.relativelayout_book_search).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BookSearchActivity.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent keeps any extras the home put on it.
        return Robolectric.buildActivity(BookSearchActivity.class, next).setup().get();
    }

    private static void search(BookSearchActivity page, String text) {
        EditText box = (EditText) page.findViewById(R.id.edittext_search);
        box.setText(text);
        // The search is submitted through the editor action, the same path as the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchShowsTheMatchingBooksAndABookOpensItsDetail() {
        user("13900000011", "101");
        BookSearchActivity page = openSearchFromHome();
        final RecyclerView grid = (RecyclerView) page.findViewById(R.id.recycleview_book);

        search(page, "经济");
        // The result arrives later, so the test first waits for a non-empty adapter; otherwise the
        // exact count check could run before the results are in.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.linearlayout_empty).getVisibility());

        row(grid, 0).findViewById(R.id.imageview_search_book).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void noMatchShowsTheTitleAndOffersToAskForTheBook() {
        user("13900000012", "101");
        BookSearchActivity page = openSearchFromHome();
        final View empty = page.findViewById(R.id.linearlayout_empty);

        search(page, "不存在的书");
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The searched text is echoed between 《 and 》.
        assertEquals("《不存在的书》", ((TextView) page.findViewById(R.id.textview_bookname)).getText().toString());

        page.findViewById(R.id.button_find).performClick();
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(MineMoreGetIWantActivity.class.getName(), ask.getComponent().getClassName());

        // A blank query sends nothing and clears the hint.
        search(page, "  ");
        // This is checked with no wait, so the panel must be hidden at once.
        assertEquals(View.GONE, empty.getVisibility());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
