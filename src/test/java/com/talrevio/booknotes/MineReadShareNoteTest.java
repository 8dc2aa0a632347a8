/*
 * Tests the shared-notes screen of a book. One user adds materials to the store, a second user
 * signs in and opens the screen, and its pager holds two fragments whose lists fill from the
 * server. The first test finds both lists among the pager's children and counts rows per tab by
 * page position. The second posts a share event for a row index past the end of the list and
 * expects the failure toast.
 */
package com.talrevio.booknotes;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.adapter.BaseFragmentPagerAdapter;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.reader.note.MineReadShareNoteActivity;
import com.talrevio.page.reader.note.MineShareBookNoteFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;

/** Notes read together: the line tab lists type-1 materials of the book, the note tab type 2. */
public class MineReadShareNoteTest extends BookNotesCase {

    @Test
    public void theTabsListTheLineAndNoteMaterialsOfTheBook() {
        // The author of the materials. The fifth argument matches the tab types: "1" for the line
        // tab, "2" for the note tab. The last one belongs to book "2" and must not appear.
        String other = signIn("13800001001", "0", 3);
        Store store = server.store();
        synchronized (store) {
            store.addMaterial(other, "1", "1", "", "1", "先说结论，再讲理由。", "有用");
            store.addMaterial(other, "1", "2", "", "1", "好的提问，胜过十句建议。", "");
            store.addMaterial(other, "1", "0", "", "2", "沟通的一半是倾听", "我的读书总结");
            store.addMaterial(other, "2", "1", "", "1", "另一本书的划线", "");
        }
        // The screen is opened by this second user, not by the author.
        signIn("13800001002", "0", 3);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineReadShareNoteActivity.class);
        intent.putExtra("KEY_BOOKID", "1");
        intent.putExtra("KEY_BOOKNAME", "好好说话的七个习惯");
        MineReadShareNoteActivity activity = Robolectric.buildActivity(MineReadShareNoteActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_mineread_sharenote);
        assertEquals(2, pager.getAdapter().getCount());

        List<RecyclerView> lists = new ArrayList<>();
        // The list is rebuilt on each poll from the pager children whose lists have items. The
        // wait ends when both pages have rows.
        waitFor(() -> {
            settle();
            lists.clear();
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycleview_mineread_linenote);
                if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) lists.add(list);
            }
            return lists.size() == 2;
        });
        int lines = 0, notes = 0;
        for (RecyclerView list : lists) {
            int count = list.getAdapter().getItemCount();
            // the pager's pages are in tab order: line notes first
            if (position(pager, list) == 0) lines = count; else notes = count;
        }
        // Two type 1 materials of book "1" on the line tab, and one type 2 on the note tab.
        assertEquals(2, lines);
        assertEquals(1, notes);
    }

    /** The share data of a row that a refresh has since removed comes back: the failure is told. */
    @Test
    public void shareDataForARowARefreshRemovedIsTold() {
        String other = signIn("13800001003", "0", 3);
        Store store = server.store();
        synchronized (store) {
            // The only material of book "3", so the note tab ends up with a single row, at index
            // 0.
            store.addMaterial(other, "3", "0", "", "2", "每个选择都有代价", "我的读书总结");
        }
        signIn("13800001004", "0", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineReadShareNoteActivity.class);
        intent.putExtra("KEY_BOOKID", "3");
        MineReadShareNoteActivity activity = Robolectric.buildActivity(MineReadShareNoteActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_mineread_sharenote);
        // The test reads the view of the fragment returned by getItem(1), so that fragment must be
        // the one attached to the pager.
        MineShareBookNoteFragment notes = (MineShareBookNoteFragment) ((BaseFragmentPagerAdapter) pager.getAdapter()).getItem(1);
        RecyclerView list = notes.getView().findViewById(R.id.recycleview_mineread_linenote);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        // Index 1 is past the single row, which is the case the fragment has to report.
        NoteShareEvent reply = new NoteShareEvent(1); // the second row, tapped before the refresh
        reply.data = new NoteShareData();
        // The event is posted on the fragment's own channel. settle then lets it be delivered
        // before the toast is read.
        LatteReadApplication.postEvent(notes.getChannelID(), reply);
        settle();
        assertEquals("获取分享数据失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** The page index of the pager child holding this list. */
    private static int position(ViewPager pager, View list) {
        // Climbs from the list up to the direct child of the pager. A left edge of 0 is page 0;
        // with only two pages, any other offset is taken as page 1.
        View page = list;
        while (page.getParent() != pager) page = (View) page.getParent();
        // ViewPager lays pages out left to right by position
        return page.getLeft() == 0 ? 0 : 1;
    }
}
