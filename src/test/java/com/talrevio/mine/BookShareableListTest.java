/*
 * Seeds received books for a signed-in user and opens BookShareableListActivity. With books, the
 * page must list them with the empty cover hidden. With none, the cover must show, and its button
 * must start MineBookTokenActivity.
 */
package com.talrevio.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.BookShareableListActivity;
import com.talrevio.page.home.mine.detail.MineBookTokenActivity;

import org.junit.Test;

import stub.server.Store;

import static org.junit.Assert.assertEquals;

/** The books to share for coupons (from the book page's "get coupons"): the received ones, or a way to the coupons. */
public class BookShareableListTest extends MineCase {

    @Test
    public void theReceivedBooksCanBeShared() {
        Store.User u = user("13500000071");
        // receive stamps each book with a store tick, so book 5, received later, is expected in
        // row 0 above book 1.
        receive(u, "1", 0);
        receive(u, "5", 0);
        BookShareableListActivity page = start(BookShareableListActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview_bookshareable_list);
        waitFor(() -> count(list) == 2);
        assertEquals("情绪的力量|苏清", texts(row(list, 0)));
        assertEquals("好好说话的七个习惯|林知远", texts(row(list, 1)));
        assertEquals(View.GONE, page.findViewById(R.id.linearlayout_bookshareablelist_nonecover).getVisibility());
    }

    @Test
    public void withoutBooksTheCoverLeadsToTheCoupons() {
        user("13500000072");
        BookShareableListActivity page = start(BookShareableListActivity.class);
        View cover = page.findViewById(R.id.linearlayout_bookshareablelist_nonecover);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.textview_bookshareablelist_nonebutton).performClick();
        assertEquals(MineBookTokenActivity.class.getName(), started(page));
    }
}
