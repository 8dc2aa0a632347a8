/*
 * Builds MineBookrackActivity with a BOOK_COUNT extra and reads the RecyclerViews of its tab
 * fragments. With books received at progress 100, 30 and 0, the unfinished tab lists the two below
 * 100, newest first, and "all" lists three books plus a find-books cell. With a count of 0 the
 * pager has a single page.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.AllBookFragment;
import com.talrevio.page.home.mine.detail.MineBookrackActivity;
import com.talrevio.page.home.mine.detail.UnreadOverFragment;
import com.talrevio.page.reader.MoReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bookrack: the unfinished books and all books, as tabs; without books only "all". */
public class MineBookrackTest extends MineCase {

    /**
     * The pager's page count is asserted right after build, before any waiting, so the tab set
     * follows this extra rather than a server reply.
     */
    private static MineBookrackActivity shelf(int bookCount) {
        Intent intent = new Intent().putExtra("BOOK_COUNT", bookCount);
        return Robolectric.buildActivity(MineBookrackActivity.class, intent).setup().get();
    }

    /**
     * Each tab fragment's root view is its list. The class match is exact, so a subclass would not
     * match. If no such fragment is present, the helper throws an AssertionError naming the type.
     */
    private static RecyclerView list(MineBookrackActivity shelf, Class<? extends Fragment> type) {
        settle();
        for (Fragment f : shelf.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theUnfinishedAndAllTabsListTheReceivedBooks() {
        Store.User u = user("13500000011");
        // At progress 100 book 1 counts as finished and is left out of the unfinished tab. Books 3
        // and 2 remain, in reverse order of receipt.
        receive(u, "1", 100);
        receive(u, "2", 30);
        receive(u, "3", 0);
        MineBookrackActivity shelf = shelf(3);

        RecyclerView unread = list(shelf, UnreadOverFragment.class);
        RecyclerView all = list(shelf, AllBookFragment.class);
        waitFor(() -> count(unread) == 2 && count(all) == 4);
        // Newest first; the last cell of "all" goes to find more books.
        assertEquals("看得懂的经济学|已读0%", texts(row(unread, 0)));
        assertEquals("时间的主人|已读30%", texts(row(unread, 1)));
        assertEquals("好好说话的七个习惯", texts(row(all, 2)));
        // The fourth cell of "all" is the find-books link. The adapter counts it (4), but the tab
        // label does not (3).
        assertEquals("+ 找书", texts(row(all, 3)));
        waitFor(() -> texts(shelf.findViewById(R.id.viewpagerindicator_minebookrack)).contains("未读完|2"));
        assertEquals(true, texts(shelf.findViewById(R.id.viewpagerindicator_minebookrack)).contains("全部|3"));

        row(unread, 1).performClick();
        Intent reader = shadowOf(shelf).getNextStartedActivity();
        assertEquals(MoReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("2", reader.getStringExtra("KEY_BOOKID"));
        row(all, 3).performClick();
        // That cell navigates by URL, so the started Intent is checked by its data string instead
        // of a component.
        assertEquals("latte://home/khierarchy.html", shadowOf(shelf).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEmptyShelfHasOnlyTheAllTab() {
        user("13500000012");
        MineBookrackActivity shelf = shelf(0);
        ViewPager pager = (ViewPager) shelf.findViewById(R.id.viewpager_minebookrack);
        assertEquals(1, pager.getAdapter().getCount());
        RecyclerView all = list(shelf, AllBookFragment.class);
        waitFor(() -> count(all) == 1);
        assertEquals("+ 找书", texts(row(all, 0)));
    }
}
