package com.talrevio.reader;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.component.utils.Flags;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.readerpaper.MoreaderPaperPlus;
import com.talrevio.testing.ServerCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.server.Store;


/** Shared steps of the reader tests: open a seed book, reach a page, find popup views. */
abstract class ReaderCase extends ServerCase {

    /**
     * The seed book every reader test opens. Its chapters are edited in place through chapter().
     */
    static final String BOOK = "1";

    static JSONObject chapter(String bookId, int index) {
        Store store = server.store();
        synchronized (store) {
            return store.books.get(bookId).getJSONArray("chapters").getJSONObject(index);
        }
    }

    /** Opens the reader on a book as the callers do (KEY_BOOKID) and waits until its pages are laid out. */
    static MoReaderActivity open(String bookId) {
        Flags.disabled = false;
        Flags.enabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoReaderActivity.class);
        intent.putExtra("KEY_BOOKID", bookId);
        final MoReaderActivity activity = Robolectric.buildActivity(MoReaderActivity.class, intent).setup().get();
        final ViewPager pager = pager(activity);
        // The tests turn to page 1, so the adapter must hold at least two pages before open
        // returns. The count is checked after each settle() because the pages arrive after setup.
        waitFor(() -> {
            settle();
            return pager.getAdapter() != null && pager.getAdapter().getCount() > 1;
        });
        settle();
        return activity;
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager_moreader_screen);
    }

    /** The pager's fragment at a page that the pager holds. */
    static Fragment fragment(MoReaderActivity activity, int index) {
        ViewPager pager = pager(activity);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /** Turns the pager to a page and returns that page's reading view. */
    static MoreaderPaperPlus page(MoReaderActivity activity, int index) {
        // Without smooth scrolling, the page switch needs no animation time.
        pager(activity).setCurrentItem(index, false);
        settle();
        settle();
        Fragment fragment = fragment(activity, index);
        return (MoreaderPaperPlus) fragment.getView().findViewById(R.id.moreaderpaper_readerplus);
    }

    /** A view shown in one of the activity's popup windows (null when none shows it). */
    static View inPopups(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            View found = root.findViewById(id);
            // A root that holds the id but is not shown is skipped, so a hidden popup counts as
            // absent.
            if (found != null && root.isShown()) return found;
        }
        return null;
    }
}
