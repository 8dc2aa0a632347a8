/*
 * Exercises underlining and notes in the reader against the test server's Store. Each test signs
 * in a user with an account type, opens the seed book and turns to page 1. It then drives the
 * paper's helper center directly: a press at a point found by probing x, then a tap on a button of
 * the popup. Results are checked on three sides: this user's notes in the Store, the reader's
 * cached note list read through BookProgressHelper, and MarkSpan spans in the paper's text.
 * tenNotesOnTheServer gives a user the ten earlier notes that the limit tests start from.
 */
package com.talrevio.reader;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Layout;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.MineNoteEditActivity;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.talrevio.page.reader.readerpaper.MarkSpan;
import com.talrevio.page.reader.readerpaper.MoreaderPaper;
import com.talrevio.page.reader.readerpaper.MoreaderPaperHelperCenter;
import com.talrevio.page.reader.readerpaper.MoreaderPaperPlus;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.page.reader.text.TextLayoutHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Underlining in the reader: addnote, the mark drawn, the student limit, others' marks. */
public class ReaderNoteTest extends ReaderCase {

    /** The first sentence of chapter 1 after its subtitle. */
    static final String SENTENCE = "很多人以为沟通就是表达，其实沟通的一半是倾听。";

    /**
     * Set by signIn; serverNotes filters on it, so a test must sign in before the server's notes
     * are read.
     */
    private String userId;

    /**
     * Robolectric's text layout (legacy graphics) maps every x of a line to the start of the text,
     * so a long press selects the chapter's first sentence: here chapter 1 opens with SENTENCE.
     */
    @Before
    public void noNotesYetAndChapterOneOpensWithTheSentence() {
        Store store = server.store();
        synchronized (store) {
            // Every note is cleared, not just one user's, so marks left by earlier tests cannot
            // show on the page.
            store.notes.clear();
            // The chapter at index 0 is the one whose notes come back with chapterid "1". The line
            // breaks and the bold subtitle give the page more lines after SENTENCE.
            chapter(BOOK, 0).put("content", SENTENCE + "\r\n倾听时不急于下判断，让对方把话说完。\r\n"
                    + "<B>复述确认</B>\r\n把你听到的内容用自己的话复述一遍，对方会感到被理解。\r\n");
        }
    }

    private String signIn(String phone, String accountType) {
        Store store = server.store();
        synchronized (store) {
            // Type "0" is the account that meets the underline limit in these tests; type "1" has
            // none.
            store.createUser(phone, PASSWORD).accoutType = accountType;
        }
        userId = login(phone);
        return userId;
    }

    private List<Store.Note> serverNotes() {
        Store store = server.store();
        synchronized (store) {
            // Only this user's notes are kept, so notes of other users (as in the last test) leave
            // the size checks alone.
            List<Store.Note> mine = new java.util.ArrayList<>();
            for (Store.Note n : store.notes.values()) {
                if (userId.equals(n.userid)) mine.add(n);
            }
            return mine;
        }
    }

    /** Ten underlines of this user in chapters 2 and 3 of the book, as if made earlier. */
    private void tenNotesOnTheServer() {
        Store store = server.store();
        synchronized (store) {
            for (int i = 0; i < 10; i++) {
                Store.Note n = new Store.Note();
                // Prefix, user id and index make ten distinct keys, so none overwrites another in
                // the map.
                n.noteid = "9" + userId + i;
                n.userid = userId;
                n.bookid = BOOK;
                // Five notes each in chapters 2 and 3, and none in the chapter where the new
                // underline goes.
                n.chapterid = i < 5 ? "2" : "3";
                n.mark = "早先的划线" + i;
                n.note = "";
                n.edittime = "2026.12.01";
                n.time = System.currentTimeMillis();
                store.notes.put(n.noteid, n);
            }
        }
    }

    private static void underline(MoReaderActivity reader, MoreaderPaperPlus plus, String sentence) {
        select(reader, plus, sentence, R.id.textview_reader_operation_drawline);
    }

    /**
     * Long-presses the sentence and taps a button of the popup ("划线" ...), as the paper's touch
     * handlers do: the long press selects the sentence around the touch, the release shows the
     * popup. Returns the point pressed.
     */
    private static int[] select(MoReaderActivity reader, MoreaderPaperPlus plus, String sentence, int button) {
        MoreaderPaper paper = plus.getMoReaderPaper();
        MoreaderPaperHelperCenter helper = plus.getPaperHelperCenter();
        // start is the sentence's first character; the line is looked up from the character after
        // it.
        int start = paper.getText().toString().indexOf(sentence);
        Layout layout = paper.getLayout();
        int line = layout.getLineForOffset(start + 1);
        // The line's vertical middle, moved from layout coordinates into view coordinates by
        // subtracting the scroll.
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 - paper.getScrollY();
        // a point on that line the paper maps into the sentence
        int x = 0;
        // Scans x from 0 across the width for the first point whose offset lies strictly inside
        // the sentence, leaving out its first and last characters. If none does, x stays 0 and the
        // selection assertion below reports the miss.
        for (int probe = 0; probe < paper.getWidth(); probe++) {
            int at = TextLayoutHelper.getPreciseOffset(paper, probe, y);
            if (at > start && at < start + sentence.length() - 1) {
                x = probe;
                break;
            }
        }
        // The two calls stand for the long press and the release, in that order: first the
        // selection, then the floating layer and its popup.
        helper.showSelectViewAndOperationPop(x, y);
        helper.showSelectedFloatingLayer();
        settle();
        // trim ignores whitespace around the selected text, so only the sentence itself must
        // match.
        assertEquals(sentence, helper.getCurrentSelectionInfo().mSelectionContent.trim());
        // The popup is a separate window, so the button is looked up through inPopups, not in the
        // activity's view tree.
        View tap = inPopups(reader, button);
        assertNotNull("the operation popup shows", tap);
        tap.performClick();
        settle();
        return new int[] {x, y};
    }

    /** Fills in the note editor the reader started last and confirms it. */
    private static void writeInEditor(MoReaderActivity reader, String text) {
        // Each call takes the next recorded start off the queue, so repeated calls handle one
        // editor start each.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(MineNoteEditActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the start without launching it, so the editor is built here from the
        // captured intent.
        MineNoteEditActivity edit = Robolectric.buildActivity(MineNoteEditActivity.class, started).setup().get();
        ((EditText) edit.findViewById(R.id.edittext_moreader_notecremodi_writearea)).setText(text);
        edit.findViewById(R.id.textview_moreader_notecremodi_confirm).performClick();
        // waitFor polls until the editor finishes after the confirm tap.
        waitFor(edit::isFinishing);
    }

    private static boolean marked(MoreaderPaper paper, String sentence) {
        Spanned text = (Spanned) paper.getText();
        int start = text.toString().indexOf(sentence);
        // Only the sentence's first character is checked: a MarkSpan covering it counts, and one
        // elsewhere in the sentence does not.
        return text.getSpans(start, start + 1, MarkSpan.class).length > 0;
    }

    private static boolean upgradeTipShows() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is looked at, so a MineTipDialog behind a later dialog reads as
        // absent.
        return dialog instanceof MineTipDialog && dialog.isShowing();
    }

    @Test
    public void anUnderlineReachesTheServerAndStaysMarked() {
        signIn("13900000201", "0");
        final MoReaderActivity reader = open(BOOK);
        final MoreaderPaperPlus plus = page(reader, 1);

        underline(reader, plus, SENTENCE);

        // Polls, with settle in each round, until the cached list holds one note whose noteid has
        // been filled in.
        waitFor(() -> {
            settle();
            List<ReaderNoteData> cached = BookProgressHelper.getMoReaderMineNoteDataList(reader, BOOK);
            return cached != null && cached.size() == 1 && cached.get(0).noteid != null;
        });
        List<Store.Note> saved = serverNotes();
        assertEquals(1, saved.size());
        assertEquals(SENTENCE, saved.get(0).mark);
        assertEquals("1", saved.get(0).chapterid);
        // The same id on both sides ties the cached note to the note the server stored.
        assertEquals(saved.get(0).noteid, BookProgressHelper.getMoReaderMineNoteDataList(reader, BOOK).get(0).noteid);
        assertTrue(marked(plus.getMoReaderPaper(), SENTENCE));
    }

    @Test
    public void anUnderlineThatFailedCanBeMadeAgain() {
        signIn("13900000208", "0");
        MoReaderActivity reader = open(BOOK);
        MoreaderPaperPlus plus = page(reader, 1);
        Store store = server.store();
        JSONObject book;
        synchronized (store) {
            // With the book gone the add fails. The finally block puts it back so that the retry
            // and later tests find it.
            book = store.books.remove(BOOK); // the server answers "no such book"
        }
        try {
            underline(reader, plus, SENTENCE);
            waitFor(() -> "添加笔记失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            synchronized (store) {
                store.books.put(BOOK, book);
            }
        }

        // The same selection is underlined again and must now reach the server, so the failed
        // attempt blocks nothing.
        underline(reader, plus, SENTENCE);
        waitFor(() -> serverNotes().size() == 1);
    }

    @Test
    public void aLongPressRightOfTheLastLineSelectsNothing() {
        signIn("13900000209", "0");
        MoReaderActivity reader = open(BOOK);
        MoreaderPaperPlus plus = page(reader, 1);
        MoreaderPaper paper = plus.getMoReaderPaper();
        Layout layout = paper.getLayout();
        // The press goes to the top of the last line at the far right edge, and no operation popup
        // may appear there.
        int y = layout.getLineTop(layout.getLineCount() - 1) - paper.getScrollY();

        plus.getPaperHelperCenter().showSelectViewAndOperationPop(paper.getWidth() - 1, y);
        settle();
        assertNull(inPopups(reader, R.id.textview_reader_operation_drawline));
    }

    @Test
    public void aNoteWrittenInTheReaderIsChangedThenDeleted() {
        signIn("13900000206", "0");
        MoReaderActivity reader = open(BOOK);
        MoreaderPaperPlus plus = page(reader, 1);
        int[] at = select(reader, plus, SENTENCE, R.id.textview_reader_operation_writenote);
        writeInEditor(reader, "先听后说");
        // onResume is called by hand, because the editor was built apart from the reader and the
        // reader never paused.
        plus.onResume(); // as the page does when the reader shows again

        // A single tap at the pressed point, now on the noted sentence, opens the note popup with
        // modify and delete.
        plus.getPaperHelperCenter().handleSingleClick(at[0], at[1]);
        settle();
        inPopups(reader, R.id.textview_reader_noteoperation_modifynote).performClick();
        writeInEditor(reader, "听完再说");
        assertEquals("听完再说", serverNotes().get(0).note);
        plus.onResume();

        plus.getPaperHelperCenter().handleSingleClick(at[0], at[1]);
        settle();
        inPopups(reader, R.id.textview_reader_noteoperation_deletenote).performClick();
        waitFor(() -> serverNotes().isEmpty());
    }

    @Test
    public void theNotesButtonLeavesTheBooksNotesOnTop() {
        signIn("13900000207", "0");
        MoReaderActivity reader = open(BOOK);
        reader.findViewById(R.id.framelayout_reader_botttombar_readnote).performClick();
        Intent bare = shadowOf(reader).getNextStartedActivity(); // the last started comes first
        Intent withBook = shadowOf(reader).getNextStartedActivity();
        assertEquals(MineReadNoteActivity.class.getName(), withBook.getComponent().getClassName());
        assertEquals(BOOK, withBook.getStringExtra("BOOK_ID"));
        // The bare intent is compared only by its component; only the other one is checked for the
        // book id.
        assertEquals(withBook.getComponent(), bare.getComponent());
        // singleTop: the second start falls on the book's notes screen on top (Robolectric does not enact it)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, bare.resolveActivityInfo(reader.getPackageManager(), 0).launchMode);
    }

    @Test
    public void theEleventhUnderlineOfAStudentOffersTheUpgrade() {
        signIn("13900000202", "0");
        // Seeded before the reader opens, unlike the next test, which seeds after it.
        tenNotesOnTheServer();
        MoReaderActivity reader = open(BOOK);

        underline(reader, page(reader, 1), SENTENCE);

        // The tip shows and the server still holds ten, so the eleventh underline was not stored.
        waitFor(ReaderNoteTest::upgradeTipShows);
        assertEquals(10, serverNotes().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_mine_tipdialog_bottombtn).performClick();
        assertEquals(MineUserGradeUpdateActivity.class.getName(),
                shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServersLimitCodeAlsoOffersTheUpgradeAndDropsTheMark() {
        signIn("13900000203", "0");
        MoReaderActivity reader = open(BOOK);
        final MoreaderPaperPlus plus = page(reader, 1);
        // Seeded after the reader opened, so the underline goes to the server. The server's limit
        // answer must lead to the same tip.
        tenNotesOnTheServer();

        underline(reader, plus, SENTENCE);

        // settle in each round lets the main looper run the callbacks that answer the add.
        waitFor(() -> {
            settle();
            return upgradeTipShows();
        });
        assertEquals(10, serverNotes().size());
        // After the refused add, the sentence carries no mark.
        assertTrue(!marked(plus.getMoReaderPaper(), SENTENCE));
    }

    @Test
    public void aMemberHasNoUnderlineLimit() {
        signIn("13900000204", "1");
        tenNotesOnTheServer();
        MoReaderActivity reader = open(BOOK);

        underline(reader, page(reader, 1), SENTENCE);

        // Eleven: the ten seeded notes plus the new one, with no limit for type "1".
        waitFor(() -> serverNotes().size() == 11);
        assertTrue(!upgradeTipShows());
    }

    @Test
    public void othersUnderlinesShowWithTheirCountUntilTurnedOff() {
        String other = "倾听时不急于下判断，让对方把话说完。";
        Store store = server.store();
        synchronized (store) {
            // Another user's underline on the second sentence of the same chapter, with empty note
            // text.
            store.addNote(store.createUser("13900000299", PASSWORD).userid, BOOK, "1", other, "");
        }
        signIn("13900000205", "0");
        open(BOOK).finish();
        MoReaderActivity reader = open(BOOK);
        final MoreaderPaperPlus plus = page(reader, 1);

        waitFor(() -> {
            settle();
            return marked(plus.getMoReaderPaper(), other);
        });
        TextView count = (TextView) plus.findViewById(R.id.textview_lineend_popupwindow);
        // The label at the line's end carries the count of the one other user.
        assertEquals("1人划线", count.getText().toString());

        reader.findViewById(R.id.framelayout_reader_botttombar_setting).performClick();
        settle();
        // The switch in the settings dialog turns others' marks off, and their span leaves the
        // text.
        ShadowDialog.getLatestDialog().findViewById(R.id.imageview_reader_setting_show_othernote).performClick();
        settle();
        assertTrue(!marked(plus.getMoReaderPaper(), other));
    }
}
