/*
 * Exercises the material feed under Robolectric against the stub server's Store. It covers the
 * banner and paged loading, like and collect, the resonance section for books the user has
 * received, a failed next page, collapsing an expanded material, a failed resonance detail, the
 * user's own and collected lists, sharing through WeChat, and the material interaction list. Each
 * test starts with no materials or interactions on the server and the app's note cache cleared.
 * The feed uses a FooterAdapter: inner counts its rows without the footer, and row 0 of the feed
 * is the banner.
 */
package com.talrevio.social;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.latteread3.android.R;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.page.home.common.interaction.InteractionListActivity;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.home.note.NoteCacheClearer;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteCommentDetailActivity;
import com.talrevio.page.home.note.activity.NoteMaterialListActivity;
import com.talrevio.page.home.note.activity.NoteShareActivity;
import com.talrevio.page.home.note.activity.resonance.ResonanceDetailActivity;
import com.talrevio.page.home.note.resonance.MaterialNoteFragment;
import com.talrevio.page.home.note.resonance.ResonanceNoteFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The material feed ("有料"): the banner and pages of ten, like and collect, same-book resonance, lists, share. */
public class MaterialTest extends SocialCase {

    /** Each test starts from an empty feed: no materials on the server, none cached in the app. */
    @Before
    public void emptyFeed() {
        // Clears the server's materials and interactions under the Store's lock, then the app's
        // note cache, so neither an earlier test's data nor its cached pages appear.
        Store store = store();
        synchronized (store) {
            store.materials.clear();
            store.interactions.clear();
        }
        new NoteCacheClearer().doClear();
    }

    static Store.Material publish(String userid, String bookid, String note) {
        Store store = store();
        synchronized (store) {
            // Only the author, book and note text vary; the other values passed to addMaterial are
            // the same for every material published here.
            return store.addMaterial(userid, bookid, "1", "", "1", "先听，再说", note);
        }
    }

    private static NoteActivity openFeed() {
        return Robolectric.buildActivity(NoteActivity.class).setup().get();
    }

    private static <T extends Fragment> T fragment(NoteActivity page, Class<T> type) {
        // Calls settle first so pending fragment changes are applied. Returns the first fragment
        // of the given type, or fails the test with an AssertionError if there is none.
        settle();
        for (Fragment f : page.getFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView feedList(NoteActivity page) {
        return (RecyclerView) fragment(page, MaterialNoteFragment.class).getView().findViewById(R.id.recycleview_note_content);
    }

    private static int inner(RecyclerView list) {
        // Counts the rows of the wrapped adapter, leaving out the loading footer that
        // FooterAdapter adds.
        return ((FooterAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    @Test
    public void theFeedShowsTheBannerAndLoadsPagesOfTenUntilAShortPage() {
        String other = login("13900000501");
        // Twelve materials, so the first page holds ten and the second holds two.
        for (int i = 1; i <= 12; i++) publish(other, "1", "想法" + i);
        login("13900000502");
        NoteActivity page = openFeed();
        final RecyclerView list = feedList(page);
        // the banner row plus the first ten
        waitFor(() -> inner(list) == 11);
        assertNotNull(row(list, 0).findViewById(R.id.viewpager_note_excellent));
        // The newest material, 想法12, comes first after the banner, and the footer stays in its
        // normal state while more may follow.
        assertEquals("想法12", text(row(list, 1), R.id.textview_note_content));
        assertEquals(LoadingFooter.State.Normal, ((FooterAdapter) list.getAdapter()).getFooterStatus());

        // Scrolling to the last row is repeated until the second page arrives: 1 banner row + 10 +
        // 2 = 13 rows, with the oldest material, 想法1, at row 12.
        waitFor(() -> {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            return inner(list) == 13;
        });
        assertEquals("想法1", text(row(list, 12), R.id.textview_note_content));
        // two items were fewer than ten: the list has ended
        assertEquals(LoadingFooter.State.TheEnd, ((FooterAdapter) list.getAdapter()).getFooterStatus());
    }

    @Test
    public void aMaterialIsLikedCollectedAndUncollected() {
        String other = login("13900000503");
        final Store.Material m = publish(other, "2", "时间块很好用");
        String me = login("13900000504");
        NoteActivity page = openFeed();
        final RecyclerView list = feedList(page);
        // Two rows: the banner and the one material.
        waitFor(() -> inner(list) == 2);

        row(list, 1).findViewById(R.id.koperatorview_praise).performClick();
        // The like, then the collect, are checked on the server through on; tapping collect again
        // must undo the collect.
        waitFor(() -> on(m, me, 1));
        row(list, 1).findViewById(R.id.koperatorview_like).performClick();
        waitFor(() -> on(m, me, 2));
        waitFor(() -> "1".equals(text(row(list, 1).findViewById(R.id.koperatorview_like), R.id.textview_knowledge_op_content)));
        row(list, 1).findViewById(R.id.koperatorview_like).performClick();
        waitFor(() -> !on(m, me, 2));
    }

    @Test
    public void othersMaterialsOnABookTheUserReadShowAsResonance() {
        String other = login("13900000505");
        publish(other, "3", "机会成本无处不在");
        String me = login("13900000506");
        Store store = store();
        synchronized (store) {
            // Marks book 3 as received by the reader, so the other user's material on that book
            // can show as resonance.
            store.state(me, "3").received = true;
        }
        NoteActivity page = openFeed();
        // The wait ends when two fragments exist or the resonance fragment has a view.
        waitFor(() -> page.getFragmentManager().getFragments().size() == 2 || hasResonance(page));
        final RecyclerView books = (RecyclerView) fragment(page, ResonanceNoteFragment.class).getView()
                .findViewById(R.id.recycleview_resonance_book);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() > 0);
        row(books, 0).findViewById(R.id.relativelayout_book_detail).performClick();
        Intent next = nextStarted();
        assertEquals(ResonanceDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a resonance book starts its detail with the book id as a string extra.
        assertEquals("3", next.getStringExtra("KEY_RESONANCE_BOOKID"));

        ResonanceDetailActivity detail = Robolectric.buildActivity(ResonanceDetailActivity.class, next).setup().get();
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycleview_resonance_content);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        boolean found = false;
        // Not every row has a note text view, so each row is checked for one before its text is
        // compared; the loop stops at the first match.
        for (int i = 0; i < list.getAdapter().getItemCount() && !found; i++) {
            View v = row(list, i).findViewById(R.id.textview_note_content);
            found = v != null && "机会成本无处不在".equals(text(row(list, i), R.id.textview_note_content));
        }
        assertTrue(found);
    }

    @Test
    public void aFailedNextPageShowsTheNetworkErrorFooter() {
        String other = login("13900000513");
        for (int i = 1; i <= 12; i++) publish(other, "1", "想法" + i);
        login("13900000514");
        final RecyclerView list = feedList(openFeed());
        waitFor(() -> inner(list) == 11);
        String base = System.getProperty("latte.baseUrl");
        // With the base URL at localhost port 1, scrolling to the end is retried until the footer
        // shows the network error. The base URL is put back in finally.
        System.setProperty("latte.baseUrl", "http://localhost:1/api");
        try {
            waitFor(() -> {
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                settle();
                return ((FooterAdapter) list.getAdapter()).getFooterStatus() == LoadingFooter.State.NetWorkError;
            });
        } finally {
            System.setProperty("latte.baseUrl", base);
        }
        // The failed page added nothing: still the banner and the first ten.
        assertEquals(11, inner(list));
    }

    @Test
    public void aCollapsedMaterialHidesItsBookIntroductionAgain() {
        String other = login("13900000515");
        publish(other, "2", "先把书读薄，再把书读厚");
        login("13900000516");
        final RecyclerView list = feedList(openFeed());
        waitFor(() -> inner(list) == 2);
        // Tapping the note text expands the material and shows the book introduction. The two
        // settle calls let the expansion finish before the second tap collapses it, after which
        // the book image shows again and the introduction is hidden.
        row(list, 1).findViewById(R.id.textview_note_content).performClick();
        waitFor(() -> row(list, 1).findViewById(R.id.relativelayout_knowledge_introduction).getVisibility() == View.VISIBLE);
        settle();
        settle();
        row(list, 1).findViewById(R.id.textview_note_content).performClick();
        waitFor(() -> row(list, 1).findViewById(R.id.imageview_note_book).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.relativelayout_knowledge_introduction).getVisibility());
    }

    @Test
    public void aResonanceDetailWhoseRequestFailsShowsItsEmptyText() {
        login("13900000518");
        String base = System.getProperty("latte.baseUrl");
        // The request fails to connect, so the detail shows its empty text.
        System.setProperty("latte.baseUrl", "http://localhost:1/api");
        try {
            ResonanceDetailActivity detail = Robolectric.buildActivity(ResonanceDetailActivity.class,
                    new Intent().putExtra("KEY_RESONANCE_BOOKID", "3")).setup().get();
            final View empty = detail.findViewById(R.id.textview_resonance_empty);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("latte.baseUrl", base);
        }
    }

    private static boolean hasResonance(NoteActivity page) {
        // True only once a ResonanceNoteFragment exists and has created its view.
        for (Fragment f : page.getFragmentManager().getFragments()) if (f instanceof ResonanceNoteFragment && f.getView() != null) return true;
        return false;
    }

    @Test
    public void myMaterialsAndMyCollectedMaterialsAreListed() {
        String other = login("13900000507");
        Store.Material theirs = publish(other, "4", "城门是城市的门面");
        String me = login("13900000508");
        publish(me, "5", "先深呼吸六秒");
        Store store = store();
        synchronized (store) {
            // The collect is written straight into the server's record for the other user's
            // material, with the current time as its value.
            theirs.likes.collects.put(me, System.currentTimeMillis());
        }
        NoteMaterialListActivity mine = Robolectric.buildActivity(NoteMaterialListActivity.class,
                new Intent().putExtra("KEY_NOTE_MATERIAL_TYPE", "my")).setup().get();
        final RecyclerView myList = (RecyclerView) mine.findViewById(R.id.recycleview_note_content);
        waitFor(() -> inner(myList) == 1);
        settle();
        // After settle the count is checked again, so no further item has arrived. These lists
        // have no banner, so the material sits at row 0, and the title carries the count 1.
        assertEquals(1, inner(myList));
        assertEquals("我的有料 · 1", text(mine.getWindow().getDecorView(), R.id.textview_title));
        assertEquals("先深呼吸六秒", text(row(myList, 0), R.id.textview_note_content));

        NoteMaterialListActivity collected = Robolectric.buildActivity(NoteMaterialListActivity.class,
                new Intent().putExtra("KEY_NOTE_MATERIAL_TYPE", "collection")).setup().get();
        final RecyclerView collectedList = (RecyclerView) collected.findViewById(R.id.recycleview_note_content);
        waitFor(() -> inner(collectedList) == 1);
        // The collected list holds one material, the other user's, not the reader's own.
        assertEquals("城门是城市的门面", text(row(collectedList, 0), R.id.textview_note_content));
    }

    @Test
    public void aMaterialIsSharedToWeChatAndTheShareIsRecorded() {
        String other = login("13900000509");
        final Store.Material m = publish(other, "6", "能力可以培养");
        login("13900000510");
        NoteActivity page = openFeed();
        final RecyclerView list = feedList(page);
        waitFor(() -> inner(list) == 2);
        row(list, 1).findViewById(R.id.koperatorview_forwarding).performClick();

        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NoteShareActivity.class.getName(), started[0].getComponent().getClassName());
        NoteShareActivity share = Robolectric.buildActivity(NoteShareActivity.class, started[0]).setup().get();
        final ImageView preview = (ImageView) share.findViewById(R.id.imageview_share);
        waitFor(() -> preview.getDrawable() != null);
        share.findViewById(R.id.linearlayout_share_wchat).performClick();
        weChatAnswers();
        // For a share, on ignores the user id and needs the count to be exactly one.
        waitFor(() -> on(m, null, 3));
    }

    @Test
    public void theMaterialInteractionListOpensTheMaterial() {
        String me = login("13900000511");
        Store.Material m = publish(me, "1", "倾听是沟通的一半");
        String other = login("13900000512");
        login("13900000511");
        Store store = store();
        Store.Comment first;
        synchronized (store) {
            m.likes.zans.add(other);
            // Two interactions for the author: a zan of type 1 on the material and a reply of type
            // 5 on the first comment.
            store.interact("material", 1, me, other, "" + m.materialid, "", "倾听是沟通的一半", "赞了你的有料");
            first = store.addComment("material", "" + m.materialid, 0, me, "听完再开口");
            store.addComment("material", "" + m.materialid, first.commentid, other, "说得对");
            store.interact("material", 5, me, other, "" + first.commentid, "" + first.commentid, "说得对", "回复了你的评论");
        }
        InteractionListActivity page = Robolectric.buildActivity(InteractionListActivity.class,
                new Intent().putExtra("KEY_INTERACTION_FLAG", "NoteMaterial")).setup().get();
        final ListView list = (ListView) page.findViewById(R.id.listview_interaction);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // getView with a null view builds a fresh row from the adapter instead of taking a
        // laid-out child of the ListView.
        View item = list.getAdapter().getView(1, null, list);
        // The item at position 1 opens the material's comment page with the material id as a long.
        // The item at position 0 opens the comment detail, which shows the first comment and its
        // reply.
        list.performItemClick(item, 1, 0);
        Intent next = nextStarted();
        assertEquals(NoteCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(m.materialid, next.getLongExtra("KEY_NOTE_MATERIAL_ID", 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        NoteCommentDetailActivity detail = Robolectric.buildActivity(NoteCommentDetailActivity.class, nextStarted()).setup().get();
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.recycleview_comment_detail);
        waitFor(() -> comments.getAdapter().getItemCount() == 2
                && "听完再开口".equals(text(row(comments, 0), R.id.textview_comment_content)));
        assertEquals("说得对", text(row(comments, 1), R.id.textview_comment_detail_content));
    }

    /** 1: the user zanned it, 2: the user collected it, 3: it was shared once. */
    static boolean on(Store.Material m, String userid, int what) {
        // Any value other than 1 or 2 checks the share count, and userid is not used there.
        Store store = store();
        synchronized (store) {
            if (what == 1) return m.likes.zans.contains(userid);
            if (what == 2) return m.likes.collects.containsKey(userid);
            return m.likes.shares == 1;
        }
    }
}
