/*
 * Checks the favourite-book page for a user who collected books 2, 6 and 1. The page holds two
 * fragment tabs, tagged ReadTime and CollectTime, and only one of them is shown at a time; the
 * top-right button swaps them. The helpers tab and names look up a fragment by its tag and join a
 * list's book names into one string, so each order can be checked with a single assertion. Other
 * tests check that an empty collection hides the order buttons and that a recreation leaves
 * exactly one tab visible.
 */
package com.talrevio.mine;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.MineFavoriteBookActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collected books, by reading time (first) or by collect time, newest first. */
public class MineFavoriteBookTest extends MineCase {

    private static Fragment tab(MineFavoriteBookActivity page, String tag) {
        // Settles first so that fragments added by the activity can be found by tag;
        // findFragmentByTag returns null for a tag that has no fragment.
        settle();
        return page.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String names(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            // Each name is followed by ';', so three rows give "a;b;c;" with a trailing separator,
            // and an empty list gives "".
            out.append(text(row(list, i), R.id.textview_mine_book_name)).append(';');
        }
        return out.toString();
    }

    @Test
    public void theCollectedBooksComeInBothOrders() {
        Store.User u = user("13500000021");
        collect(u, "2");
        collect(u, "6");
        collect(u, "1");
        MineFavoriteBookActivity page = start(MineFavoriteBookActivity.class);

        Fragment byReadTime = tab(page, "ReadTime");
        Fragment byCollectTime = tab(page, "CollectTime");
        RecyclerView readList = (RecyclerView) byReadTime.getView();
        RecyclerView collectList = (RecyclerView) byCollectTime.getView();
        // Waits until both tabs hold all three collected books, because the order assertions below
        // need full lists.
        waitFor(() -> count(readList) == 3 && count(collectList) == 3);
        assertFalse(byReadTime.isHidden());
        assertTrue(byCollectTime.isHidden());
        assertEquals("成长型思维练习;好好说话的七个习惯;时间的主人;", names(readList));
        assertEquals("约14分钟可读完", text(row(readList, 0), R.id.textview_mine_book_author));
        assertEquals("3", text(page, R.id.normal_title_withpoint_num));

        // The right-hand top button switches to collect-time order, and settle() lets the hide and
        // show take effect before isHidden is read.
        page.findViewById(R.id.textview_minefavoritebook_topbutton_right).performClick();
        settle();
        assertTrue(byReadTime.isHidden());
        assertFalse(byCollectTime.isHidden());
        assertEquals("好好说话的七个习惯;成长型思维练习;时间的主人;", names(collectList));
        assertEquals("林知远", text(row(collectList, 0), R.id.textview_mine_book_author));

        // The books were collected in the order 2, 6, 1, so newest first they are 1, 6, 2, and row
        // 2 is book "2"; that id is what the detail intent must carry.
        row(collectList, 2).performClick();
        android.content.Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void withoutCollectedBooksTheOrderButtonsHide() {
        user("13500000022");
        MineFavoriteBookActivity page = start(MineFavoriteBookActivity.class);
        View orders = page.findViewById(R.id.linearLayout_minefavoritebook_topbutton);
        // With no collected books, the whole order-button bar is expected to be GONE and the title
        // count to read 0.
        waitFor(() -> orders.getVisibility() == View.GONE);
        assertEquals("0", text(page, R.id.normal_title_withpoint_num));
    }

    @Test
    public void afterARecreationOneOrderIsShown() {
        user("13500000023");
        ActivityController<MineFavoriteBookActivity> page = Robolectric.buildActivity(MineFavoriteBookActivity.class).setup();
        // recreate() rebuilds the activity, which can restore saved fragments as well as add new
        // ones; counting the non-hidden fragments checks that only one tab ends up visible.
        page.recreate();
        settle();
        int shown = 0;
        for (Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) shown++;
        }
        assertEquals(1, shown);
    }
}
