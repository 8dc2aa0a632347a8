/*
 * Drives SkillDetailActivity under Robolectric against the stub server and checks its three tabs:
 * books grouped into four status buckets, notes grouped by book with a delete menu, and
 * collections split into book and knowledge sub-pages. Each test signs a user in, seeds the shared
 * Store while holding its lock, and only then builds the activity, so its first queries see the
 * seeded data. Before reading views, a test waits with waitFor until some view shows that the
 * reply has been handled. Clicks are checked through the next Intent the page started.
 */
package com.talrevio.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookListDetail;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteData;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.CollectionBookFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.CollectionKnowledgeFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillBookFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillCollectionFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One skill's page: its books by status, the user's notes on them, and what the user collected. */
public class SkillDetailTest extends HomeCase {

    /**
     * Builds and fully sets up the page from the extras a caller would pass: the skill id and name
     * always, the book id only when given. A null bookId leaves KEY_BOOKID out of the Intent
     * entirely.
     */
    private static SkillDetailActivity open(String txtwoId, String name, String bookId) {
        Intent intent = new Intent()
                .putExtra("KEY_TXTWOID", txtwoId)
                .putExtra("KEY_TXTWONAME", name);
        if (bookId != null) intent.putExtra("KEY_BOOKID", bookId);
        return Robolectric.buildActivity(SkillDetailActivity.class, intent).setup().get();
    }

    /** Another book of skill txtwoId, a copy of book 1 under a new id and name. */
    private static void addBook(Store store, String bookid, String txtwoId, String name) {
        // Book 1 is round-tripped through its JSON text, so the new entry is a separate object and
        // editing it leaves book 1 as it was.
        JSONObject book = JSONObject.parseObject(store.books.get("1").toJSONString());
        book.put("bookid", bookid);
        book.put("bookname", name);
        book.put("txtwo", txtwoId);
        // Every copy gets free set to "0", whatever book 1 holds.
        book.put("free", "0");
        store.books.put(bookid, book);
    }

    /**
     * Four books of skill 103, one meant for each status. 81 is untouched. 82 is received and
     * opened. 83 and 84 are received and each carries one note.
     */
    @Test
    public void theBooksTabSortsTheBooksByStatus() {
        Store.User u = user("13900000031", "103");
        Store store = server.store();
        synchronized (store) {
            addBook(store, "81", "103", "还没领的书");
            addBook(store, "82", "103", "读过的书");
            addBook(store, "83", "103", "写了心得的书");
            addBook(store, "84", "103", "学以致用的书");
            // Book 81 is left unreceived, and it is the one the test expects under the first
            // status.
            for (String id : new String[]{"82", "83", "84"}) store.state(u.userid, id).received = true;
            store.state(u.userid, "82").opened = true;
            // The notes on 83 and 84 differ in their third argument, "0" versus "-1", and the test
            // expects that to place them under the third and fourth statuses respectively.
            store.addNote(u.userid, "83", "0", "", "读书心得");
            store.addNote(u.userid, "84", "-1", "", "学以致用");
        }
        SkillDetailActivity page = open("103", "职场写作", null);
        assertEquals("职场写作", text(page.findViewById(R.id.relativelayout_skill_detail_title), R.id.textview_skill_name));
        View books = fragment(page, SkillBookFragment.class).getView();
        final TextView header = (TextView) books.findViewById(R.id.textview_skill_pop_booktype);
        // The status header appearing is taken as the sign that the book list reply has been
        // handled, so counts and rows can be read after this.
        waitFor(() -> header.getVisibility() == View.VISIBLE);

        // The tabs of the page count the skill's books, notes and collections.
        assertEquals("书 4", text(page.findViewById(R.id.indicator_skill), R.id.textview_skill_indicator1));
        // One note each on 83 and 84 gives "笔记 2".
        assertEquals("笔记 2", text(page.findViewById(R.id.indicator_skill), R.id.textview_skill_indicator2));
        // One book in each state, in the order unread, read, obtained, mastered.
        int[] counts = {R.id.countview_1, R.id.countview_2, R.id.countview_3, R.id.countview_4};
        String[] names = {"未读", "读过", "掌握", "精通"};
        for (int i = 0; i < 4; i++) {
            View count = books.findViewById(counts[i]);
            assertEquals("1", text(count, R.id.textview_skill_count));
            assertEquals(names[i], text(count, R.id.textview_skill_desc));
        }
        // The first non-empty state is shown first.
        RecyclerView list = (RecyclerView) books.findViewById(R.id.recycleview_book);
        // With every bucket holding one book, the first bucket is the one selected at start.
        assertEquals("未读 1", header.getText().toString());
        assertEquals("还没领的书", text(row(list, 0), R.id.textview_skill_book_theme));

        String[] titles = {"读过的书", "写了心得的书", "学以致用的书"};
        for (int i = 1; i < 4; i++) {
            // Clicking a count cell switches the list to that bucket. The header then reads the
            // status name plus its count, and the list holds just that bucket's one book.
            books.findViewById(counts[i]).performClick();
            assertEquals(names[i] + " 1", header.getText().toString());
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals(titles[i - 1], text(row(list, 0), R.id.textview_skill_book_theme));
        }
        // After the loop the last bucket is showing, so the row clicked is book 84, and the detail
        // screen must receive that id.
        row(list, 0).findViewById(R.id.relativelayout_skill_book).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("84", detail.getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void aBookIdFromTheHomeComesFirstInItsList() {
        Store.User u = user("13900000032", "203");
        Store store = server.store();
        synchronized (store) {
            addBook(store, "91", "203", "第一本");
            addBook(store, "92", "203", "第二本");
        }
        View books = fragment(open("203", "科学思维", "92"), SkillBookFragment.class).getView();
        final TextView header = (TextView) books.findViewById(R.id.textview_skill_pop_booktype);
        waitFor(() -> header.getVisibility() == View.VISIBLE);
        RecyclerView list = (RecyclerView) books.findViewById(R.id.recycleview_book);
        assertEquals("第二本", text(row(list, 0), R.id.textview_skill_book_theme));
        assertEquals("第一本", text(row(list, 1), R.id.textview_skill_book_theme));
    }

    @Test
    public void aSkillWithoutBooksShowsTheEmptyHint() {
        user("13900000036", "303");
        View books = fragment(open("303", "人际关系", null), SkillBookFragment.class).getView();
        final View empty = books.findViewById(R.id.linearLayout_skill_book_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, books.findViewById(R.id.loadingview_skillbook).getVisibility());
        assertEquals(View.GONE, books.findViewById(R.id.textview_skill_pop_booktype).getVisibility());
        assertEquals(0, ((RecyclerView) books.findViewById(R.id.recycleview_book)).getAdapter().getItemCount());
    }

    @Test
    public void aReplyWithoutSomeBookListsShowsTheListItHas() {
        user("13900000037", "101");
        SkillBookFragment fragment = fragment(open("101", "沟通表达", null), SkillBookFragment.class);
        final TextView header = (TextView) fragment.getView().findViewById(R.id.textview_skill_pop_booktype);
        waitFor(() -> header.getVisibility() == View.VISIBLE);

        // Hands the fragment a reply directly, not through the server, with only readedsum and
        // readedbooks set and the other book lists missing from the JSON. The fragment must still
        // select the read bucket with its one book.
        fragment.onQueryBookListData(JSON.parseObject(
                "{\"readedsum\":1,\"readedbooks\":[{\"bookid\":\"1\"}]}", SkillBookListDetail.class));
        assertEquals("读过 1", header.getText().toString());
    }

    @Test
    public void theNotesTabDeletesANote() {
        Store.User u = user("13900000033", "101");
        Store store = server.store();
        synchronized (store) {
            store.state(u.userid, "1").received = true;
            store.addNote(u.userid, "1", "1", "先说结论，再讲理由。", "开会时试试");
        }
        SkillDetailActivity page = open("101", "沟通表达", null);
        final SkillNoteFragment notes = fragment(page, SkillNoteFragment.class);
        // noteDetails reaching one entry marks the note list reply as handled.
        waitFor(() -> notes.noteDetails.size() == 1);
        assertEquals("好好说话的七个习惯·1", notes.noteBookText.getText().toString());

        View note = row(notes.noteRecycler, 0);
        note.findViewById(R.id.view_skill_note_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        // Deleting through the popup menu must empty the fragment's list, show the empty view and
        // remove the note from the store.
        menu.findViewById(R.id.reader_diaglog_noteope_delete).performClick();

        waitFor(() -> notes.noteDetails.isEmpty());
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());
        // Read under the store's lock, as every store access in these tests is.
        synchronized (store) {
            assertTrue(store.notesOf(u.userid, "1").isEmpty());
        }
    }

    @Test
    public void aNoteAlreadyGoneIsNotDeletedAndStaysListed() {
        // The note is removed from the store only after the page has loaded it, so the delete
        // request asks for a note the server no longer has. The page must show the failure toast,
        // keep the note listed and keep the empty view hidden.
        Store.User u = user("13900000035", "101");
        Store store = server.store();
        final Store.Note gone;
        synchronized (store) {
            store.state(u.userid, "1").received = true;
            gone = store.addNote(u.userid, "1", "2", "结论先行。", "");
        }
        SkillDetailActivity page = open("101", "沟通表达", null);
        final SkillNoteFragment notes = fragment(page, SkillNoteFragment.class);
        waitFor(() -> notes.noteDetails.size() == 1);
        synchronized (store) {
            // Removed directly from store.notes by its id, so the page is not told.
            store.notes.remove(gone.noteid);
        }

        row(notes.noteRecycler, 0).findViewById(R.id.view_skill_note_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reader_diaglog_noteope_delete).performClick();

        waitFor(() -> "删除笔记失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, notes.noteDetails.size());
        assertEquals(View.GONE, notes.emptyView.getVisibility());
    }

    @Test
    public void aNoteAfterABookWithoutNotesOpensItsOwnBook() {
        Store.User u = user("13900000037", "101");
        Store store = server.store();
        synchronized (store) {
            store.state(u.userid, "1").received = true;
            store.addNote(u.userid, "1", "1", "先说结论，再讲理由。", "");
        }
        SkillDetailActivity page = open("101", "沟通表达", null);
        final SkillNoteFragment notes = fragment(page, SkillNoteFragment.class);
        waitFor(() -> notes.noteDetails.size() == 1);
        // A reply whose first entry is a book without notes, which the list skips.
        NoteData empty = new NoteData();
        // clone gives the empty entry a book object of its own instead of sharing the one the full
        // entry uses.
        empty.book = notes.bookDetails.get(0).clone();
        empty.notelist = new ArrayList<>();
        NoteData full = new NoteData();
        full.book = notes.bookDetails.get(0);
        // A copy, so the reply's note list is not the same object as the fragment's noteDetails.
        full.notelist = new ArrayList<>(notes.noteDetails);
        notes.onQueryNoteListDetail(Arrays.asList(empty, full));

        row(notes.noteRecycler, 0).findViewById(R.id.relativelayout_skill_note_mainpoint).performClick();
        Intent reader = shadowOf(page).getNextStartedActivity();
        assertEquals(MoReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("1", reader.getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void scrollingUpOverABookWithOneNoteKeepsItsTitle() {
        Store.User u = user("13900000038", "101");
        Store store = server.store();
        synchronized (store) {
            addBook(store, "72", "101", "第二本");
            store.addNote(u.userid, "1", "1", "先说结论，再讲理由。", "");
            for (int i = 0; i < 4; i++) store.addNote(u.userid, "72", "1", "第二本的划线" + i, "");
        }
        SkillDetailActivity page = open("101", "沟通表达", null);
        final SkillNoteFragment notes = fragment(page, SkillNoteFragment.class);
        waitFor(() -> notes.noteDetails.size() == 5);
        settle();

        // The second book's first note comes within the header's height of the top, then the
        // user scrolls back up a little.
        notes.noteRecycler.scrollBy(0, row(notes.noteRecycler, 1).getTop() - ScreenUtils.convertDp2Px(10));
        // After 5 dp back up, row 1's top sits 15 dp below the edge. The header must still name
        // book 1, whose single note is now partly above it.
        notes.noteRecycler.scrollBy(0, -ScreenUtils.convertDp2Px(5));
        assertEquals("好好说话的七个习惯·1", notes.noteBookText.getText().toString());
    }

    @Test
    public void theCollectionTabListsCollectedBooksAndKnowledge() {
        Store.User u = user("13900000034", "101");
        Store store = server.store();
        synchronized (store) {
            Store.BookState state = store.state(u.userid, "1");
            state.collected = true;
            state.collectTime = System.currentTimeMillis();
            // collects maps a user id to that user's collect time.
            store.lkLikes("2").collects.put(u.userid, System.currentTimeMillis());
        }
        SkillDetailActivity page = open("101", "沟通表达", null);
        SkillCollectionFragment collection = fragment(page, SkillCollectionFragment.class);
        final View tabs = collection.getView().findViewById(R.id.indicator_skill_collection);
        waitFor(() -> "书 1".equals(text(tabs, R.id.textview_skill_collection_tab1)));
        assertEquals("小知识 1", text(tabs, R.id.textview_skill_collection_tab2));

        settle();
        // The two sub-pages belong to the collection fragment's own child manager and are found
        // there by class.
        View bookPage = fragment(collection.getChildFragmentManager().getFragments(),
                CollectionBookFragment.class).getView();
        RecyclerView bookList = (RecyclerView) bookPage.findViewById(R.id.recycleview_book);
        View book = row(bookList, 0);
        assertEquals("好好说话的七个习惯", text(book, R.id.textview_skill_book_theme));
        book.findViewById(R.id.relativelayout_skill_book).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("KEY_BOOKID"));

        View lkPage = fragment(collection.getChildFragmentManager().getFragments(),
                CollectionKnowledgeFragment.class).getView();
        RecyclerView lkList = (RecyclerView) lkPage.findViewById(R.id.recycleview_skill_collection_knowledge);
        View lk = row(lkList, 0);
        assertEquals("结论先行", text(lk, R.id.textview_skill_collection_book));
        lk.performClick();
        Intent knowledge = shadowOf(page).getNextStartedActivity();
        assertEquals(KnowledgeDetailActivity.class.getName(), knowledge.getComponent().getClassName());
        assertEquals("2", knowledge.getStringExtra("KEY_KNOWLEDGE_ID"));
    }
}
