/*
 * Checks the reading-calendar page. Each day is a cell in a RecyclerView, and its position is
 * computed from the month's leading blank days. A day with a book shows its cover and opens the
 * reader; today without a book shows an add marker that leads home. Reading progress is reported
 * through HttpService and awaited, so the server has it before the page loads. Other cases cover a
 * new-book id extra that opens the reader after a delay, a later user's calendar holding nothing
 * of the logged-out user's, and month paging bounded by the registration date.
 */
package com.talrevio.home;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.experience.CalendarDateUtils;
import com.talrevio.page.home.experience.ExperienceActivity;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.request.UpdateReadProgressRequest;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.HttpService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading calendar ("阅历"). */
public class ExperienceTest extends HomeCase {

    /** Reports reading progress of a book the way the reader does. */
    private static void readToday(String bookid, String progress) {
        UpdateReadProgressRequest request = new UpdateReadProgressRequest();
        request.setTranstype("1");
        UpdateReadProgressRequest.BookProgressData data = new UpdateReadProgressRequest.BookProgressData();
        data.bookid = bookid;
        data.progress = progress;
        request.setNoteList(Collections.singletonList(data));
        // A one-element array lets the anonymous listener set a flag that this method can read.
        // Only onSuccess sets it, so a failed or bad-network answer leaves the wait unsatisfied.
        final boolean[] answered = {false};
        new HttpService().request(request, new ResponseListener() {
            @Override
            public void onSuccess(NRequest r, NResponse response) {
                answered[0] = true;
            }

            @Override
            public void onFailed(NRequest r, String error) {
            }

            @Override
            public void onBadNetWork(NRequest r) {
            }

            @Override
            public boolean needRunUIThread() {
                // The callback is asked to run on the UI thread, so the flag changes on the main
                // thread rather than a network thread.
                return true;
            }
        });
        waitFor(() -> answered[0]);
    }

    /** The cell of this month's day (title row, blanks, then the days). */
    private static View dayCell(RecyclerView calendar, int day) {
        // The position is one title row, plus the blank cells before the 1st, plus (day − 1). For
        // example, a month that starts after 3 blanks puts day 10 at 1 + 3 + 9 = 13.
        int position = 1 + CalendarDateUtils.getBlankDaysOfFirstWeek(new Date(), 0) + day - 1;
        return row(calendar, position);
    }

    private static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void aBookReadTodayIsOnTodayAndOpensTheReader() {
        user("13900000041", "101");
        readToday("1", "40");

        ExperienceActivity page = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        assertEquals(new SimpleDateFormat("yyyy·MM").format(new Date()),
                ((TextView) page.findViewById(R.id.textview_tpobar_experience_title)).getText().toString());
        final RecyclerView calendar = (RecyclerView) page.findViewById(R.id.recyclerview_experience_calendar);
        // The cell is looked up again on every check because the adapter may rebind or replace the
        // row view before the cover shows.
        waitFor(() -> dayCell(calendar, today())
                .findViewById(R.id.imageview_experience_weekday_bookcover).getVisibility() == View.VISIBLE);
        View cell = dayCell(calendar, today());
        assertEquals(String.valueOf(today()),
                ((TextView) cell.findViewById(R.id.textview_experience_weekday_ofmonth)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.imageview_experience_weekday_add).getVisibility());

        cell.performClick();
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(MoReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1", reader.getStringExtra("KEY_BOOKID"));

        // After a logout (the home registers LogoutHandler) the next user's calendar has nothing of this user's.
        Robolectric.buildActivity(KHierarchyActivity.class).setup();
        LoginService.logOut();
        user("13900000045", "101");
        page = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        View other = dayCell((RecyclerView) page.findViewById(R.id.recyclerview_experience_calendar), today());
        // The add marker on today shows that the new user sees an empty day, not the previous
        // user's book.
        assertEquals(View.VISIBLE, other.findViewById(R.id.imageview_experience_weekday_add).getVisibility());
    }

    @Test
    public void todayWithoutABookOffersToGetOneAtHome() {
        user("13900000042", "101");
        ExperienceActivity page = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        RecyclerView calendar = (RecyclerView) page.findViewById(R.id.recyclerview_experience_calendar);
        // With no book today there is no cover to wait for, so the page is only settled before the
        // cell is read.
        settle();
        View cell = dayCell(calendar, today());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imageview_experience_weekday_add).getVisibility());

        cell.performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(KHierarchyActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aNewBookFromItsDetailOpensInTheReaderAfterTheDelay() {
        user("13900000043", "101");
        Intent intent = new Intent().putExtra("KEY_GET_NEWBOOK_ID", "4");
        // The start time is taken before the activity is built, so the elapsed check covers the
        // whole delay from creation.
        long created = SystemClock.uptimeMillis();
        ExperienceActivity page = Robolectric.buildActivity(ExperienceActivity.class, intent).setup().get();

        // Measured on the looper's clock, which other threads can also move on.
        Intent reader = null;
        // Advances the main looper in 100 ms steps, at most 30 of them (3 s), and stops as soon as
        // the reader intent appears.
        for (int round = 0; reader == null && round < 30; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            reader = shadowOf(page).getNextStartedActivity();
        }
        // At least 1500 ms must pass before the reader is started.
        assertTrue(SystemClock.uptimeMillis() - created >= 1500);
        assertEquals(MoReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("4", reader.getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void theMonthsGoBackToTheRegistrationMonthOnly() {
        Store store = server.store();
        // The user is created and its registration date is edited under the store's lock, as every
        // other store access here is.
        synchronized (store) {
            Store.User u = store.createUser("13900000044", PASSWORD);
            Calendar twoMonthsAgo = Calendar.getInstance();
            twoMonthsAgo.add(Calendar.MONTH, -2);
            // Fixing day 15 gives a mid-month date two months back, whatever today's day is.
            twoMonthsAgo.set(Calendar.DAY_OF_MONTH, 15);
            u.regDate = new SimpleDateFormat("yyyy-MM-dd").format(twoMonthsAgo.getTime());
        }
        login("13900000044");
        ExperienceActivity page = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        TextView left = (TextView) page.findViewById(R.id.textview_tpobar_experience_leftbtn);
        TextView right = (TextView) page.findViewById(R.id.textview_tpobar_experience_rightbtn);
        TextView title = (TextView) page.findViewById(R.id.textview_tpobar_experience_title);
        settle();
        // On the current month only the way back is offered.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // Two taps go from this month back to the registration month.
        left.performClick();
        left.performClick();
        settle();
        Calendar shown = Calendar.getInstance();
        shown.add(Calendar.MONTH, -2);
        assertEquals(new SimpleDateFormat("yyyy·MM").format(shown.getTime()), title.getText().toString());
        // The registration month is the first one: no earlier month, and the way back is open.
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
    }
}
