/*
 * Checks the collected-knowledge list. Twelve collected cards load as a first page of ten with the
 * footer in Normal state. Scrolling past the end loads the last two and turns the footer to
 * TheEnd, and a row click opens that card's detail. An empty collection shows a cover whose button
 * links to the knowledge tab. A refresh after the only card is removed empties the list and shows
 * the cover.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.page.home.mine.detail.MineTipActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The collected knowledge cards, ten a page, newest first; more load at the end of the list. */
public class MineTipTest extends MineCase {

    @Test
    public void theCollectedCardsArePagedAndOpenTheirDetail() {
        Store.User u = user("13500000041");
        Store store = server.store();
        synchronized (store) {
            for (int lk = 1; lk <= 12; lk++) {
                // Each card gets a later tick, so card 12 is the newest and card 1 the oldest;
                // with newest first, card 1 lands in row 11.
                store.lkLikes(String.valueOf(lk)).collects.put(u.userid, store.tick());
            }
        }
        MineTipActivity page = start(MineTipActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview_minetip);
        FooterAdapter footer = (FooterAdapter) list.getAdapter();
        // The first page holds ten of the twelve cards, while the title shows the full total of
        // 12.
        waitFor(() -> footer.getInnerAdapter().getItemCount() == 10);
        assertEquals("12", text(page, R.id.normal_title_withpoint_num));
        assertEquals(LoadingFooter.State.Normal, footer.getFooterStatus());
        assertEquals("拥抱挑战", text(row(list, 0), R.id.textview_mine_tip_title));

        // Scrolling to the end asks for the second page, the last one.
        list.smoothScrollBy(0, 100000);
        // The count of 12 is 10 + 2, and after this second page the footer is expected to report
        // TheEnd.
        waitFor(() -> footer.getInnerAdapter().getItemCount() == 12);
        assertEquals(LoadingFooter.State.TheEnd, footer.getFooterStatus());
        assertEquals("先听，再说", text(row(list, 11), R.id.textview_mine_tip_title));

        row(list, 11).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 11 is card 1, the oldest, so "1" is the id the detail intent must carry.
        assertEquals("1", detail.getStringExtra("KEY_KNOWLEDGE_ID"));
    }

    @Test
    public void withoutCardsTheCoverLeadsToTheKnowledgeTab() {
        user("13500000042");
        MineTipActivity page = start(MineTipActivity.class);
        View cover = page.findViewById(R.id.linearlayout_minetip_cover);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);
        page.findViewById(R.id.textview_minetip_nonebutton).performClick();
        assertEquals("latte://home/knowledge.html", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRefreshAfterTheLastCardWasRemovedShowsTheCover() {
        Store.User u = user("13500000043");
        Store store = server.store();
        synchronized (store) {
            store.lkLikes("1").collects.put(u.userid, store.tick());
        }
        MineTipActivity page = start(MineTipActivity.class);
        FooterAdapter footer = (FooterAdapter) ((RecyclerView) page.findViewById(R.id.recyclerview_minetip)).getAdapter();
        waitFor(() -> footer.getInnerAdapter().getItemCount() == 1);
        synchronized (store) {
            // The card is removed only in the store, so the page keeps showing it until it asks
            // the server again.
            store.lkLikes("1").collects.remove(u.userid);
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.swiperefreshlayout_collect_knowledge);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        View cover = page.findViewById(R.id.linearlayout_minetip_cover);
        waitFor(() -> cover.getVisibility() == View.VISIBLE);
        // After the refresh, the list must be cleared rather than still hold the removed card.
        assertEquals(0, footer.getInnerAdapter().getItemCount());
    }
}
