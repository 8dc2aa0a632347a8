/*
 * Checks that the free-books list shows two books and that a row opens its detail with the book
 * id. Resuming the page requests the next page index, and when that page comes back empty the
 * existing rows stay.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.MineTokenFreeZoneActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The free books; coming back asks for the next page, and an empty one keeps the list. */
public class MineTokenFreeZoneTest extends MineCase {

    @Test
    public void theFreeBooksAreListedAndAnEmptyNextPageKeepsThem() {
        user("13500000051");
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MineTokenFreeZoneActivity> controller =
                Robolectric.buildActivity(MineTokenFreeZoneActivity.class).setup();
        MineTokenFreeZoneActivity page = controller.get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview_minetokenfreezone);
        waitFor(() -> count(list) == 2);
        assertEquals("2", text(page, R.id.normal_title_withpoint_num));
        assertEquals("好好说话的七个习惯|林知远", texts(row(list, 0)));
        assertEquals("古代城市漫步|许安", texts(row(list, 1)));

        row(list, 1).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second free book, whose id is "4".
        assertEquals("4", detail.getStringExtra("KEY_BOOKID"));

        // Back from the detail it asks for page 1, which is empty, so the two books stay.
        controller.pause().resume();
        // server.last("myFreeBookList") is the latest request to that endpoint, and its pageIndex
        // of "1" shows that the resume asked for the next page.
        waitFor(() -> "1".equals(server.last("myFreeBookList").params.getString("pageIndex")));
        // An empty answer leaves nothing to wait for, so a fixed pause gives it time to arrive
        // before the rows are checked again.
        pause(300);
        assertEquals(2, count(list));
        assertEquals("好好说话的七个习惯|林知远", texts(row(list, 0)));
    }
}
