/*
 * Tests the book reader against the stub server, using the open, page, chapter and settle helpers
 * of ReaderCase. Each test logs in a fixed user and clears that user's book states in the store.
 * It then opens a book and drives the reader with clicks, touch events and new intents. Checks
 * look at the reader's views, toasts and started intents, at what BookProgressHelper reports, and
 * at the book state the server stored for the user. Tests that edit a book in the store restore it
 * in a finally block, so later tests see the original data.
 */
package com.talrevio.reader;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.UniversalShareActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.page.reader.data.CurrentUserBookStateSnapShoot;
import com.talrevio.page.reader.data.ReaderFullData;
import com.talrevio.page.reader.dialog.OperationGuideDialog;
import com.talrevio.page.reader.dialog.ReaderSettingDialog;
import com.talrevio.page.reader.note.MineReadShareNoteActivity;
import com.talrevio.page.reader.readerframe.ReaderSlideView;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.services.login.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader: open a book, the slide menu, the settings, the guide, reading progress. */
public class MoReaderActivityTest extends ReaderCase {

    /**
     * The signed-in user's id, used to pick out this user's book states in the store.
     */
    private String userId;

    @Before
    public void signIn() {
        userId = login("13900000101");
        Store store = server.store();
        synchronized (store) {
            // Removes only this user's states, so every test starts as if the book was never
            // opened and the state() polls see only what this test caused.
            store.bookStates.values().removeIf(s -> userId.equals(s.userid));
        }
    }

    /**
     * Returns the first stored state for this user and book, or null if the reader has not
     * reported one yet; callers poll it with waitFor.
     */
    private Store.BookState state(String bookId) {
        Store store = server.store();
        synchronized (store) {
            for (Store.BookState s : store.bookStates.values()) {
                if (userId.equals(s.userid) && bookId.equals(s.bookid)) return s;
            }
        }
        return null;
    }

    private static TextView title(MoReaderActivity activity) {
        return (TextView) activity.findViewById(R.id.textview_readerpaper_title);
    }

    private static void openMenu(MoReaderActivity activity) {
        activity.findViewById(R.id.framelayout_reader_botttombar_menu).performClick();
        settle();
    }

    /** Clicks the slide-menu row at this position (0 = intro, then the chapters, notes, gold sentences). */
    private static void clickMenuRow(MoReaderActivity activity, int position) {
        RecyclerView menu = (RecyclerView) activity.findViewById(R.id.recyclerview_reader_slidemenu);
        // Scrolls first because a RecyclerView only binds holders for rows on screen; without it,
        // findViewHolderForAdapterPosition can return null for a row further down.
        menu.scrollToPosition(position);
        settle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static ReaderSettingDialog openSettings(MoReaderActivity activity) {
        activity.findViewById(R.id.framelayout_reader_botttombar_setting).performClick();
        settle();
        // Takes the latest dialog as the settings dialog; the cast fails if some other dialog was
        // shown after it.
        return (ReaderSettingDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void openingABookShowsTheCoverAndTheChapterText() {
        MoReaderActivity reader = open(BOOK);

        // Pager item 0 is the cover and item 1 the first chapter.
        Fragment cover = fragment(reader, 0);
        TextView mainPoint = (TextView) cover.getView().findViewById(R.id.textview_readercover_mainpoint);
        assertEquals("沟通的目的不是说服，而是理解。", mainPoint.getText().toString());

        JSONObject first = chapter(BOOK, 0);
        String text = page(reader, 1).getMoReaderPaper().getText().toString();
        assertTrue(text, text.contains("很多人以为沟通就是表达，其实沟通的一半是倾听。"));
        // The title bar shows the chapter-number prefix followed by the chapter's own title from
        // the store.
        assertEquals("第1章 " + first.getString("title"), title(reader).getText().toString());
        // The server records that the book was opened; this is polled because the report may
        // arrive after the screen is drawn.
        waitFor(() -> state(BOOK) != null && state(BOOK).opened);
    }

    @Test
    public void aBookOnceLoadedOpensFromTheCache() {
        // The first open loads from the server and leaves a copy that getBookContent reads back,
        // here with three chapters.
        open(BOOK).finish();
        ReaderFullData cached = BookProgressHelper.getBookContent(RuntimeEnvironment.getApplication(), BOOK);
        assertEquals(3, cached.chapterList.size());

        JSONObject first = chapter(BOOK, 0);
        String original = first.getString("content");
        Store store = server.store();
        synchronized (store) {
            // The server's content changes after the copy exists; if the second open still shows
            // the old sentence, it must have come from the copy.
            first.put("content", "服务器上改过的内容。");
        }
        try {
            String text = page(open(BOOK), 1).getMoReaderPaper().getText().toString();
            assertTrue(text, text.contains("很多人以为沟通就是表达"));
        } finally {
            synchronized (store) {
                first.put("content", original);
            }
        }
    }

    @Test
    public void mainPointsEndingWithTheLearningHeadingStillShowTheCover() {
        Store store = server.store();
        JSONObject book;
        String original;
        synchronized (store) {
            book = store.books.get(BOOK);
            original = book.getString("mainpoints");
            // Main points whose last line is a heading followed by blank lines; the cover must
            // show only the first sentence.
            book.put("mainpoints", "沟通的目的不是说服，而是理解。\r\n\r\n【读完此书，你将学到】\r\n");
        }
        try {
            Fragment cover = fragment(open(BOOK), 0);
            assertEquals("沟通的目的不是说服，而是理解。", text(cover.getView(), R.id.textview_readercover_mainpoint));
        } finally {
            synchronized (store) {
                book.put("mainpoints", original);
            }
        }
    }

    @Test
    public void anotherBookSentToTheOpenReaderIsLoaded() {
        MoReaderActivity reader = open(BOOK);
        Intent other = new Intent(reader, MoReaderActivity.class).putExtra("KEY_BOOKID", "4");
        // Delivers the new intent to the reader that is already running instead of building a
        // second one.
        new Instrumentation().callActivityOnNewIntent(reader, other);
        // Settles inside the poll, since loading book "4" and showing its name can take several
        // looper rounds.
        waitFor(() -> {
            settle();
            return "古代城市漫步".equals(text(reader.getWindow().getDecorView(), R.id.textview_reader_topbar_bookname));
        });
    }

    @Test
    public void theNotesAndShareButtonsOpenTheBookBeforeItHasLoaded() {
        String base = System.getProperty("latte.baseUrl");
        // Points the base URL at port 1 on localhost so requests fail and the book never loads
        // while the buttons are clicked.
        System.setProperty("latte.baseUrl", "http://localhost:1/api");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoReaderActivity.class);
            MoReaderActivity reader = Robolectric.buildActivity(MoReaderActivity.class,
                    intent.putExtra("KEY_BOOKID", BOOK)).setup().get();
            settle();
            reader.findViewById(R.id.imageview_reader_topbar_forward).performClick();
            Intent share = shadowOf(reader).getNextStartedActivity();
            assertEquals(BOOK, share.getStringExtra(UniversalShareActivity.EXTRA_BOOK_ID));
            reader.findViewById(R.id.framelayout_reader_botttombar_readnote).performClick();
            shadowOf(reader).getNextStartedActivity(); // the bar's own bare start comes first
            assertEquals(BOOK, shadowOf(reader).getNextStartedActivity().getStringExtra("BOOK_ID"));
        } finally {
            System.setProperty("latte.baseUrl", base);
        }
    }

    @Test
    public void aSwipeFromTheLeftEdgeOpensTheSlideMenu() {
        MoReaderActivity reader = open(BOOK);
        ReaderSlideView slide = (ReaderSlideView) reader.findViewById(R.id.readerSlideView);
        // A touch that starts 10 px from the left edge and moves right in 30 px steps to 310 px
        // before lifting; page mode 1 is the same value the menu test reads after openMenu.
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int x = 40; x <= 310; x += 30) {
            slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 200, 0));
        }
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 310, 200, 0));
        settle();
        assertEquals(1, slide.getCurrentPageMode());
    }

    @Test
    public void aChapterPickedInTheSlideMenuIsShown() {
        MoReaderActivity reader = open(BOOK);
        ReaderSlideView slide = (ReaderSlideView) reader.findViewById(R.id.readerSlideView);
        openMenu(reader);
        assertEquals(1, slide.getCurrentPageMode());

        // Row 3 is the third chapter, because row 0 is the intro; so pager item 3 is shown, the
        // title uses chapter index 2, and the menu goes back to mode 0.
        clickMenuRow(reader, 3);

        assertEquals(3, pager(reader).getCurrentItem());
        assertEquals("第3章 " + chapter(BOOK, 2).getString("title"), title(reader).getText().toString());
        assertEquals(0, slide.getCurrentPageMode());
        String text = page(reader, 3).getMoReaderPaper().getText().toString();
        // Checks characters 20 to 29 from inside the chapter's content, so a page showing only the
        // heading would fail.
        assertTrue(text, text.contains(chapter(BOOK, 2).getString("content").substring(20, 30)));
    }

    @Test
    public void goldSentencesOpenOnlyAfterTheWholeBookWhileNotesReadTogetherAlwaysOpen() {
        MoReaderActivity reader = open(BOOK);
        openMenu(reader);
        // Row 5, gold sentences, is clicked before any chapter was read; it must only toast and
        // start nothing.
        clickMenuRow(reader, 5);
        assertEquals("需要阅读完本书之后，才可查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reader).getNextStartedActivity());

        openMenu(reader);
        clickMenuRow(reader, 4);
        Intent notes = shadowOf(reader).getNextStartedActivity();
        assertEquals(MineReadShareNoteActivity.class.getName(), notes.getComponent().getClassName());
        assertEquals(BOOK, notes.getStringExtra("KEY_BOOKID"));

        // Visiting rows 1 to 3 shows every chapter, which the next click on row 5 counts as having
        // read the whole book.
        for (int row = 1; row <= 3; row++) {
            openMenu(reader);
            clickMenuRow(reader, row);
        }
        // Drops the intents started while paging, so the next one read is the gold-sentence
        // screen.
        shadowOf(reader).clearNextStartedActivities();
        openMenu(reader);
        clickMenuRow(reader, 5);
        Intent review = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("GOLDSENTENCE", review.getStringExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE"));
    }

    @Test
    public void settingsAreKeptForTheNextOpen() {
        MoReaderActivity reader = open(BOOK);
        ReaderSettingDialog settings = openSettings(reader);
        // Three changes are made here: night style, text one step larger, and others' notes turned
        // off; finishing the reader must keep them for the next open.
        settings.findViewById(R.id.view_reader_setting_nightstyle).performClick();
        settings.findViewById(R.id.textview_reader_setting_textsize_large).performClick();
        settings.findViewById(R.id.imageview_reader_setting_show_othernote).performClick();
        reader.finish();

        MoReaderActivity again = open(BOOK);
        View topBar = again.findViewById(R.id.readerpaper_toptitlebar);
        // Night style is checked through the top bar's background color on the new reader.
        assertEquals(again.getResources().getColor(R.color.color_373737), ((ColorDrawable) topBar.getBackground()).getColor());
        // After one step larger, the text must measure 15 dp converted to pixels with the display
        // metrics in use.
        float px15 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, again.getResources().getDisplayMetrics());
        assertEquals(px15, page(again, 1).getMoReaderPaper().getTextSize(), 0.01f);
        ImageView othersIcon = (ImageView) openSettings(again).findViewById(R.id.imageview_reader_setting_show_othernote);
        // The unchecked icon shows the others'-notes option stayed off.
        assertEquals(R.drawable.ic_svg_rader_uncheck, shadowOf(othersIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textSizeStopsAtSixteen() {
        MoReaderActivity reader = open(BOOK);
        ReaderSettingDialog settings = openSettings(reader);
        View larger = settings.findViewById(R.id.textview_reader_setting_textsize_large);
        // Two clicks reach 16, the limit; a third click only shows a toast and the size stays 16.
        larger.performClick();
        larger.performClick();
        assertEquals(16f, BookProgressHelper.getMoReaderPaperTextSize(reader), 0f);
        larger.performClick();
        assertEquals("字体已经最大", ShadowToast.getTextOfLatestToast());
        assertEquals(16f, BookProgressHelper.getMoReaderPaperTextSize(reader), 0f);
    }

    @Test
    public void theOperationGuideShowsOnTheFirstOpenOnly() {
        open(BOOK);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof OperationGuideDialog);
        // The guide's first content child is clicked next, which must close the guide.
        assertTrue(guide.isShowing());
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(!guide.isShowing());

        ShadowDialog.reset();
        open(BOOK);
        // Every dialog shown on the second open is checked, not just the latest, so a guide shown
        // before some other dialog would still be caught.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(!(d instanceof OperationGuideDialog));
        }
    }

    @Test
    public void readingEveryChapterReportsProgressAndTheFinishedButton() {
        MoReaderActivity reader = open(BOOK);
        for (int row = 1; row <= 3; row++) {
            openMenu(reader);
            clickMenuRow(reader, row);
        }
        // One progress entry per chapter, keyed by chapter id; the last chapter, "3", is expected
        // at 100.
        waitFor(() -> state(BOOK) != null && state(BOOK).chapterProgress.size() == 3);
        Store.BookState s = state(BOOK);
        assertEquals(Integer.valueOf(100), s.chapterProgress.get("3"));

        View finished = reader.findViewById(R.id.reader_readstatus_bottom);
        assertEquals(View.VISIBLE, finished.getVisibility());
        // The finished button hides its bar and makes the server record a whole-book progress of
        // 100.
        reader.findViewById(R.id.reader_readstatus_bottom_readover).performClick();
        assertEquals(View.GONE, finished.getVisibility());
        waitFor(() -> state(BOOK).progress == 100);

        // The reader also keeps a per-user snapshot, holding the book, the last chapter "3" and
        // progress 100.
        CurrentUserBookStateSnapShoot snapshot = BookProgressHelper.getUserBookReadStateSnapShoot(reader, LoginService.userId);
        assertNotNull(snapshot);
        assertEquals(BOOK, snapshot.bookId);
        assertEquals("3", snapshot.chapterId);
        assertEquals(100, snapshot.readProgress);
    }

}
