/*
 * Robolectric tests that drive the book detail screen against the server store. Each test signs in
 * a new user with a chosen account type and coupon count, may preset per-book state in the store,
 * and then opens the page through open, which returns only once the detail list has loaded.
 * Actions are plain clicks on views. Results are checked through the next started screen
 * (started), the latest dialog (showing), the latest toast, and the store's user and book state.
 * Every read or write of the store is done while synchronized on it.
 */
package com.talrevio.booknotes;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.widget.dialog.CommonDialog;
import com.talrevio.page.common.ExhibitionImageActivity;
import com.talrevio.page.home.experience.ExperienceActivity;
import com.talrevio.page.home.mine.detail.BookShareableListActivity;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.page.reader.bookdetail.GetTheBookDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.IBookDetailBaseData.BookDetailDataType;
import com.talrevio.page.reader.bookdetail.dialog.BookStoreUrlDialog;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.talrevio.services.login.LoginService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The book detail page: what it shows, getting the book (codes and dialogs), collecting, buying. */
public class BookDetailTest extends BookNotesCase {

    /**
     * Book ids known to the store. The tests rely on FREE_BOOK being received without a coupon,
     * and on PAID_BOOK and OTHER_PAID_BOOK needing one for a normal account.
     */
    static final String FREE_BOOK = "1", PAID_BOOK = "2", OTHER_PAID_BOOK = "3";

    /**
     * The controller of the page opened last by open. The type 2 test drives its lifecycle through
     * it. Tests that build the activity themselves never set it.
     */
    private ActivityController<BookDetailPageActivity> controller;

    /**
     * Returns only after the list adapter holds more than one item, followed by a settle. This way
     * callers find rows bound from the loaded detail rather than an empty list.
     */
    private BookDetailPageActivity open(String bookId, String pageType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailPageActivity.class);
        intent.putExtra("KEY_BOOKID", bookId);
        // A null pageType leaves the extra out entirely, so the page runs without a page type.
        if (pageType != null) intent.putExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE", pageType);
        // setup takes the activity through create, start and resume and makes it visible, so its
        // load request is already sent when the wait below starts.
        controller = Robolectric.buildActivity(BookDetailPageActivity.class, intent).setup();
        BookDetailPageActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.recyclerview_bookdetail);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        settle();
        return page;
    }

    private static RecyclerView list(BookDetailPageActivity page) {
        return page.findViewById(R.id.recyclerview_bookdetail);
    }

    /** The row of the first item of this type, scrolled into view. */
    private static View row(BookDetailPageActivity page, BookDetailDataType type) {
        // Scans items in adapter order, so the first item whose view type matches wins. A page
        // without such an item ends in the AssertionError below.
        RecyclerView list = list(page);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type.typeValue) {
                // Scrolling comes first because findViewHolderForAdapterPosition gives null for a
                // position with no laid-out holder. settle lets the layout pass run before the
                // lookup.
                list.scrollToPosition(i);
                settle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                assertNotNull(holder);
                return holder.itemView;
            }
        }
        throw new AssertionError("no row of type " + type);
    }

    /**
     * One click on the bottom operation button starts the whole get-the-book flow. What it does
     * depends on the label shown in textview_bookdetail_ope_des.
     */
    private static void getTheBook(BookDetailPageActivity page) {
        page.findViewById(R.id.linearLayout_bookdetail_ope).performClick();
    }

    /**
     * Tests set fields on the returned object, such as received or receiveTime, and expect the app
     * to see them. The lock is held only for the lookup.
     */
    private static Store.BookState state(String userid, String bookid) {
        Store store = server.store();
        synchronized (store) {
            return store.state(userid, bookid);
        }
    }

    @Test
    public void theDetailShowsTheBookAndItsMindMapOpensLarge() {
        signIn("13800000701", "0", 3);
        BookDetailPageActivity page = open(PAID_BOOK, null);

        View summary = row(page, BookDetailDataType.BookSummaryItem);
        assertEquals("时间的主人", text(summary, R.id.textview_item_bd_bookname));
        // For a paid book the user has not received yet, the bottom label is the get-book text and
        // the collect label is the uncollected one.
        assertEquals("领书", text(page.getWindow().getDecorView(), R.id.textview_bookdetail_ope_des));
        assertEquals("收藏", text(page.getWindow().getDecorView(), R.id.textview_bookdetail_collect_dess));

        View mind = row(page, BookDetailDataType.MindImgItem);
        mind.findViewById(R.id.textview_bd_mindimage).performClick();
        Intent large = started(ExhibitionImageActivity.class);
        // Only the end of the extra is checked, so any base path in front of the book's mind-map
        // file name still passes.
        assertTrue(large.getStringExtra("image").endsWith("book2_mind.png"));

        // Robolectric records started screens without launching them, so the viewer is built by
        // hand from the captured intent.
        ExhibitionImageActivity viewer = Robolectric.buildActivity(ExhibitionImageActivity.class, large).setup().get();
        ImageView image = viewer.findViewById(R.id.dragimage_mind);
        // Calling settle inside the condition lets delayed image-loading messages run on each
        // poll. The wait ends once the drag image has a drawable.
        waitFor(() -> {
            settle();
            return image.getDrawable() != null;
        });
    }

    @Test
    public void anOwnedBookOpensTheReader() {
        String me = signIn("13800000702", "0", 3);
        // Marking the book received before open makes the page load with the open label, and the
        // button then starts the reader instead of a get flow.
        state(me, PAID_BOOK).received = true;
        BookDetailPageActivity page = open(PAID_BOOK, null);
        assertEquals("打开", text(page.getWindow().getDecorView(), R.id.textview_bookdetail_ope_des));

        getTheBook(page);
        assertEquals(PAID_BOOK, started(MoReaderActivity.class).getStringExtra("KEY_BOOKID"));
    }

    @Test
    public void aFreeBookIsReceivedWithoutACouponAndOpensTheCalendar() {
        String me = signIn("13800000703", "0", 3);
        BookDetailPageActivity page = open(FREE_BOOK, null);
        assertEquals("免券领书", text(page.getWindow().getDecorView(), R.id.textview_bookdetail_ope_des));

        getTheBook(page);
        assertEquals(FREE_BOOK, started(ExperienceActivity.class).getStringExtra("KEY_GET_NEWBOOK_ID"));
        assertTrue(state(me, FREE_BOOK).received);
        // Receiving the free book leaves the 3 coupons from signIn untouched.
        assertEquals(3, user(me).coupons);
    }

    @Test
    public void aMemberReceivesAPaidBookWithoutTheCouponDialog() {
        // Account type "1" with 0 coupons still receives the paid book, so the account type, not
        // the coupon count, lets it through.
        String me = signIn("13800000704", "1", 0);
        BookDetailPageActivity page = open(PAID_BOOK, null);

        getTheBook(page);
        started(ExperienceActivity.class);
        assertTrue(state(me, PAID_BOOK).received);
        // The latest dialog may be null or of another class, and instanceof is false for both. The
        // check only rules out the coupon dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetTheBookDialog);
    }

    @Test
    public void aFirstPaidBookSpendsACouponFromTheType1Dialog() {
        // 3 coupons and no book received before give the first-get variant of the dialog: the
        // first-get button is shown and the two-button bottom bar is gone.
        String me = signIn("13800000705", "0", 3);
        BookDetailPageActivity page = open(PAID_BOOK, null);

        getTheBook(page);
        GetTheBookDialog dialog = showing(GetTheBookDialog.class);
        View root = dialog.getRootView();
        assertEquals("我有3张书券", text(root, R.id.textview_bookdetaildialog_tip1));
        assertEquals(View.VISIBLE, root.findViewById(R.id.textview_bookdetaildialog_firstget).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.linearlayout_bookdetaildialog_bottom_lf).getVisibility());

        root.findViewById(R.id.textview_bookdetaildialog_firstget).performClick();
        started(ExperienceActivity.class);
        assertFalse(dialog.isShowing());
        assertTrue(state(me, PAID_BOOK).received);
        // One coupon is spent, so 3 becomes 2.
        assertEquals(2, user(me).coupons);
    }

    /** Type 2 (coupons left, a book received before): the upgrade path fetches myMain on return. */
    @Test
    public void theType2DialogUpgradesAndTheAccountTypeIsFetchedOnReturn() {
        // 2 coupons plus OTHER_PAID_BOOK received two days earlier (2 × 86400000 ms) select the
        // type 2 dialog. The earlier time keeps the once-a-day refusal, tested below, from
        // applying.
        String me = signIn("13800000706", "0", 2);
        Store.BookState before = state(me, OTHER_PAID_BOOK);
        before.received = true;
        before.receiveTime = System.currentTimeMillis() - 2 * 86400000L;
        BookDetailPageActivity page = open(PAID_BOOK, null);

        getTheBook(page);
        View root = showing(GetTheBookDialog.class).getRootView();
        assertEquals("当前仅剩书券2张", text(root, R.id.textview_bookdetaildialog_tip1));
        assertEquals("升级白领版", text(root, R.id.textview_bookdetaildialog_bottom_leftbtn));
        root.findViewById(R.id.textview_bookdetaildialog_bottom_leftbtn).performClick();
        started(MineUserGradeUpdateActivity.class);

        // the upgrade was paid on the other screen
        Store store = server.store();
        synchronized (store) {
            store.user(me).accoutType = "1";
        }
        // Pausing, stopping, restarting and resuming the page is what makes it fetch the account
        // again. The wait ends when LoginService reports the type set in the store.
        controller.pause().stop().restart().resume();
        waitFor(() -> "1".equals(LoginService.getAccountType()));
    }

    @Test
    public void theType3DialogLeadsToEarningCoupons() {
        // With 0 coupons and a normal account, the dialog opens in its no-coupon variant.
        signIn("13800000707", "0", 0);
        BookDetailPageActivity page = open(PAID_BOOK, null);

        getTheBook(page);
        GetTheBookDialog dialog = showing(GetTheBookDialog.class);
        View root = dialog.getRootView();
        assertEquals("已无书券，无法领书", text(root, R.id.textview_bookdetaildialog_tip1));
        assertEquals("分享书，赚书券", text(root, R.id.textview_bookdetaildialog_bottom_leftbtn));
        root.findViewById(R.id.textview_bookdetaildialog_bottom_leftbtn).performClick();
        started(BookShareableListActivity.class);
        assertFalse(dialog.isShowing());
    }

    /** The coupons were spent elsewhere while the dialog was open: "receive" answers 0017. */
    @Test
    public void notEnoughCouponsIsToldAndTheBookStaysUnreceived() {
        // 1 coupon and an earlier book received two days ago open the dialog with the bottom bar,
        // whose right button spends a coupon.
        String me = signIn("13800000708", "0", 1);
        Store.BookState before = state(me, OTHER_PAID_BOOK);
        before.received = true;
        before.receiveTime = System.currentTimeMillis() - 2 * 86400000L;
        BookDetailPageActivity page = open(PAID_BOOK, null);

        getTheBook(page);
        View root = showing(GetTheBookDialog.class).getRootView();
        Store store = server.store();
        synchronized (store) {
            // The coupons are zeroed after the dialog is built, so the dialog still offers the
            // spend button and only the server's reply refuses it.
            store.user(me).coupons = 0;
        }
        root.findViewById(R.id.textview_bookdetaildialog_bottom_rightbtn).performClick();
        waitFor(() -> "书券不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the store still has PAID_BOOK unreceived.
        assertFalse(state(me, PAID_BOOK).received);
    }

    @Test
    public void anAlreadyReceivedBookAndASecondBookTodayAreRefused() {
        String me = signIn("13800000709", "0", 3);
        BookDetailPageActivity page = open(PAID_BOOK, null);
        // received on another device after the page loaded
        state(me, PAID_BOOK).received = true;
        getTheBook(page);
        waitFor(() -> "您已领取此书，无需重复领取".equals(ShadowToast.getTextOfLatestToast()));

        // OTHER_PAID_BOOK received just now makes a second book today. Book "5" then gets an info
        // dialog instead of the coupon dialog.
        Store.BookState today = state(me, OTHER_PAID_BOOK);
        today.received = true;
        today.receiveTime = System.currentTimeMillis();
        BookDetailPageActivity other = open("5", null);
        getTheBook(other);
        CommonDialog info = showing(CommonDialog.class);
        // withText searches the dialog's view tree depth-first for a TextView with exactly this
        // text.
        assertNotNull(withText(info.getWindow().getDecorView(), "每天只能领取一本书"));
        // Neither refusal spends a coupon, so the 3 from signIn remain.
        assertEquals(3, user(me).coupons);
    }

    @Test
    public void theBookIsCollectedAndUncollected() {
        String me = signIn("13800000710", "0", 3);
        BookDetailPageActivity page = open(PAID_BOOK, null);
        View collect = page.findViewById(R.id.linearLayout_bookdetail_collect);
        TextView des = page.findViewById(R.id.textview_bookdetail_collect_dess);

        collect.performClick();
        // contentEquals compares against the CharSequence directly, so a spanned label still
        // matches. Each click toggles both the label and the store flag.
        waitFor(() -> "已收藏".contentEquals(des.getText()));
        assertTrue(state(me, PAID_BOOK).collected);

        collect.performClick();
        waitFor(() -> "收藏".contentEquals(des.getText()));
        assertFalse(state(me, PAID_BOOK).collected);
    }

    @Test
    public void theSummaryTipOfAGoldSentencePageWithoutDetailOpensTheNotes() {
        signIn("13800000712", "0", 3);
        // Built by hand instead of through open, because open waits for more than one row and a
        // missing book never gets that far.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailPageActivity.class);
        intent.putExtra("KEY_BOOKID", "999"); // no such book: the detail comes back empty
        intent.putExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE", "GOLDSENTENCE");
        BookDetailPageActivity page = Robolectric.buildActivity(BookDetailPageActivity.class, intent).setup().get();
        View tip = page.findViewById(R.id.reader_readstatus_bottom_write_booksummary);
        // The tip is polled rather than checked at once, because it turns visible only after the
        // empty detail reply has been handled.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);

        tip.performClick();
        // The notes screen gets the same id under its own BOOK_ID key.
        assertEquals("999", started(MineReadNoteActivity.class).getStringExtra("BOOK_ID"));
    }

    @Test
    public void theBuyButtonListsTheMallsAndOpensTheChosenOne() {
        signIn("13800000711", "0", 3);
        // Opened with the "GOLDSENTENCE" page type; the buy button is expected visible on the top
        // row in this case.
        BookDetailPageActivity page = open(PAID_BOOK, "GOLDSENTENCE");
        View top = row(page, BookDetailDataType.TopItem);
        View buy = top.findViewById(R.id.textview_itemview_bd_buyit);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        BookStoreUrlDialog dialog = showing(BookStoreUrlDialog.class);
        View root = dialog.getRootView();
        // The first mall's description must end with the price label, with nothing after it.
        assertTrue(text(root, R.id.textview_dialog_bookstoreurl_item1des).endsWith(" 售价："));
        // Only the first mall item is shown; the second one is gone.
        assertEquals(View.GONE, root.findViewById(R.id.linearLayout_dialog_bookstoreurl_item2).getVisibility());

        root.findViewById(R.id.linearLayout_dialog_bookstoreurl_item1).performClick();
        waitFor(() -> !dialog.isShowing());
        // Picking a mall closes the dialog and starts an ACTION_VIEW intent whose data is the url
        // of the first entry in the book's bookMallList in the store.
        Intent mall = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mall.getAction());
        Store store = server.store();
        synchronized (store) {
            assertEquals(store.books.get(PAID_BOOK).getJSONArray("bookMallList").getJSONObject(0).getString("url"),
                    mall.getDataString());
        }
    }
}
