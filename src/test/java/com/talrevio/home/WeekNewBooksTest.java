/*
 * Opens the home screen, waits for the coffee badge, follows the coffee button into
 * WeekNewBooksActivity built from the Intent the home started, and checks the title count, both
 * rows and one row's link to book detail. The home's controller is kept so the home can be paused
 * and resumed afterwards. The test expects that step to hide the badge once the list has been
 * seen.
 */
package com.talrevio.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.khierarchy.home.WeekNewBooksActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "近期新书" from the coffee button of the home. */
public class WeekNewBooksTest extends HomeCase {

    @Test
    public void theCoffeeButtonListsTheRecentBooksAndABookOpensItsDetail() {
        user("13900000021", "101");
        ActivityController<KHierarchyActivity> homeController =
                Robolectric.buildActivity(KHierarchyActivity.class).setup();
        KHierarchyActivity home = homeController.get();
        final TextView badge = (TextView) home.findViewById(R.id.textview_coffee_hint);
        // The badge is expected to show once the home has loaded, before the button is used.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.relativelayout_coffee).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(WeekNewBooksActivity.class.getName(), next.getComponent().getClassName());
        // Built from the Intent the home started, so any extras the home put on it reach the page.
        WeekNewBooksActivity page = Robolectric.buildActivity(WeekNewBooksActivity.class, next).setup().get();

        final TextView title = (TextView) page.findViewById(R.id.textview_title);
        waitFor(() -> title.getText().toString().startsWith("近期新书 · "));
        assertEquals("近期新书 · 2", title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.textview_empty_weekbook).getVisibility());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview_week_books);
        View first = row(list, 0);
        View second = row(list, 1);
        // Compared as sets, so the order of the two books does not matter. For the same reason,
        // the row clicked below may be book 5 or book 6.
        assertEquals(new HashSet<>(Arrays.asList("情绪的力量", "成长型思维练习")), new HashSet<>(Arrays.asList(
                text(first, R.id.textview_skill_book_theme), text(second, R.id.textview_skill_book_theme))));

        first.findViewById(R.id.relativelayout_skill_book).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        String bookid = detail.getStringExtra("KEY_BOOKID");
        assertEquals(true, "5".equals(bookid) || "6".equals(bookid));

        // Back on the home, the books have been seen and the badge goes away.
        homeController.pause().resume();
        waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
