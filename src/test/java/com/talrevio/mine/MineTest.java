/*
 * Tests the Mine tab. Once its data loads, it shows the grade, a description, the user name and
 * counts for books, notes, materials, tokens, free books, favourites and collected cards. Each
 * entry starts its own page with the extras that page needs. loaded() waits on three signals
 * together so that reads happen only after the screen is filled, and des() picks the right text
 * view for a row. A member with an expiry date sees that date and is offered renewal, and both the
 * avatar and the name open personal info.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.mine.MineActivity;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.detail.MineBookTokenActivity;
import com.talrevio.page.home.mine.detail.MineBookrackActivity;
import com.talrevio.page.home.mine.detail.MineFavoriteBookActivity;
import com.talrevio.page.home.mine.detail.MineMoreActivity;
import com.talrevio.page.home.mine.detail.MineNoteActivity;
import com.talrevio.page.home.mine.detail.MinePersonalInfoActivity;
import com.talrevio.page.home.mine.detail.MineTipActivity;
import com.talrevio.page.home.mine.detail.MineTokenFreeZoneActivity;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.home.mine.widget.ShareLatteDialog;
import com.talrevio.page.home.note.activity.NoteMaterialListActivity;
import com.talrevio.services.login.LoginService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab: myMain's grade, counts and covers, its entries, sharing the app, personal info. */
public class MineTest extends MineCase {

    private static MineActivity loaded(MineActivity mine) {
        // The grade name can arrive before the category counts, so the wait also requires the
        // first category's description to end in "本" and to be visible.
        waitFor(() -> !text(mine, R.id.textview_mine_userversion_name).isEmpty()
                && text(mine.findViewById(R.id.linearlayout_mine_category_tv1), R.id.textview_mine_category_tv_des).endsWith("本")
                && mine.findViewById(R.id.linearlayout_mine_category_tv1).findViewById(R.id.textview_mine_category_tv_des).getVisibility() == View.VISIBLE);
        return mine;
    }

    private static String des(MineActivity mine, int item) {
        View row = mine.findViewById(item);
        // The three top category rows use a different description view than the list-style rows,
        // so any other item falls back to textview_mine_itemview_itemdes.
        int id = item == R.id.linearlayout_mine_category_tv1 || item == R.id.linearlayout_mine_category_tv2
                || item == R.id.linearlayout_mine_category_tv3 ? R.id.textview_mine_category_tv_des : R.id.textview_mine_itemview_itemdes;
        return text(row, id);
    }

    @Test
    public void theMineTabShowsTheStudentGradeAndTheCounts() {
        Store.User u = user("13500000001");
        Store store = server.store();
        synchronized (store) {
            store.setInterests(u, Arrays.asList("101"));
            store.addNote(u.userid, "1", "1", "先听", "记下");
            // Entry "1" of lkLikes maps this user to the current tick, which is what the
            // favourite-tips count of 1 below reflects.
            store.lkLikes("1").collects.put(u.userid, store.tick());
        }
        // Two received books give the shelf count of 2, and collect(u, "3") gives the
        // favourite-book count of 1.
        receive(u, "1", 20);
        receive(u, "2", 0);
        collect(u, "3");

        KHierarchyActivity home = start(KHierarchyActivity.class);
        home.findViewById(R.id.homebaritemview_my).performClick();
        MineActivity mine = loaded(next(home, MineActivity.class));

        assertEquals("学生版", text(mine, R.id.textview_mine_userversion_name));
        assertEquals("升级会员领书免券", text(mine, R.id.textview_mine_topdes));
        assertEquals("拿铁0001", text(mine, R.id.textview_mine_username));
        assertEquals("2本", des(mine, R.id.linearlayout_mine_category_tv1));
        assertEquals("1份", des(mine, R.id.linearlayout_mine_category_tv2));
        assertEquals("0条", des(mine, R.id.linearlayout_mine_category_tv3));
        assertEquals("3张", des(mine, R.id.linearlayout_mine_booktoken));
        // Books 1 and 4 are free.
        assertEquals("2本", des(mine, R.id.linearlayout_mine_freeregion));
        assertEquals("1本", des(mine, R.id.linearlayout_mine_favorite_book));
        assertEquals("1条", des(mine, R.id.linearlayout_mine_favorite_tips));
        assertEquals("0条", des(mine, R.id.linearlayout_mine_favorite_stuff));
        // Account type "0" goes with the student grade and the upgrade text checked above.
        assertEquals("0", LoginService.getAccountType());
    }

    @Test
    public void aWhiteCollarMemberSeesTheExpiryAndIsOfferedTheRenewal() {
        Store.User u = user("13500000002");
        String expiry = Store.day(100, "yyyy-MM-dd");
        // The user's fields are changed under the store's lock, as every other store write in
        // these tests is, and the same formatted date is expected back verbatim on both screens.
        synchronized (server.store()) {
            u.accoutType = "1";
            u.expireDate = expiry;
        }
        MineActivity mine = loaded(start(MineActivity.class));
        assertEquals("白领版", text(mine, R.id.textview_mine_userversion_name));
        assertEquals("有效期至 " + expiry, text(mine, R.id.textview_mine_topdes));

        mine.findViewById(R.id.linearlayout_mine_topupdatearea).performClick();
        MineUserGradeUpdateActivity grade = next(mine, MineUserGradeUpdateActivity.class);
        assertEquals("续费白领版", text(grade, R.id.textview_updategrade_whitecollar_bottombtn));
        assertEquals(expiry, text(grade, R.id.textview_updategrade_whitecollar_expire));
    }

    @Test
    public void theEntriesOpenTheirPagesAndShareOpensTheShareDialog() {
        receive(user("13500000003"), "1", 0);
        MineActivity mine = loaded(start(MineActivity.class));

        int[] ids = {R.id.linearlayout_mine_category_tv2, R.id.linearlayout_mine_booktoken,
                R.id.linearlayout_mine_freeregion, R.id.linearlayout_mine_favorite_book,
                R.id.linearlayout_mine_favorite_tips, R.id.linearlayout_mine_more};
        Class<?>[] pages = {MineNoteActivity.class, MineBookTokenActivity.class, MineTokenFreeZoneActivity.class,
                MineFavoriteBookActivity.class, MineTipActivity.class, MineMoreActivity.class};
        // ids and pages are parallel arrays, so a click on ids[i] must start pages[i].
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(pages[i].getName(), started(mine));
        }
        mine.findViewById(R.id.linearlayout_mine_category_tv1).performClick();
        Intent shelf = shadowOf(mine).getNextStartedActivity();
        assertEquals(MineBookrackActivity.class.getName(), shelf.getComponent().getClassName());
        // One received book gives a BOOK_COUNT of 1; the default of 0 would show that the extra
        // was missing.
        assertEquals(1, shelf.getIntExtra("BOOK_COUNT", 0));
        mine.findViewById(R.id.linearlayout_mine_category_tv3).performClick();
        // The notes-category entry is told apart by its KEY_NOTE_MATERIAL_TYPE extra "my", while
        // the favourite-stuff entry below uses "collection".
        assertEquals("my", shadowOf(mine).getNextStartedActivity().getStringExtra("KEY_NOTE_MATERIAL_TYPE"));
        mine.findViewById(R.id.linearlayout_mine_favorite_stuff).performClick();
        Intent stuff = shadowOf(mine).getNextStartedActivity();
        assertEquals(NoteMaterialListActivity.class.getName(), stuff.getComponent().getClassName());
        assertEquals("collection", stuff.getStringExtra("KEY_NOTE_MATERIAL_TYPE"));
        mine.findViewById(R.id.textview_mine_userversion_name).performClick();
        // A click on the grade name passes the loaded MineData as a serializable extra, and its
        // book count and its one pay option must come through intact.
        MineData passed = (MineData) shadowOf(mine).getNextStartedActivity().getSerializableExtra("KEY_MINEDATA_TYPE");
        assertEquals(1, passed.bookCount);
        assertEquals(1, passed.getPayDataList().size());

        mine.findViewById(R.id.linearlayout_mine_share).performClick();
        // The share dialog is waited for before isShowing is read, since it may not be the latest
        // dialog right after the click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareLatteDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAvatarAndTheNameOpenThePersonalInfoWithTheName() {
        user("13500000004");
        MineActivity mine = loaded(start(MineActivity.class));
        mine.findViewById(R.id.circleimage_mine_headportrait).performClick();
        assertEquals(MinePersonalInfoActivity.class.getName(), started(mine));

        mine.findViewById(R.id.textview_mine_username).performClick();
        // Unlike the avatar, the name click is followed into the page to check that the user name
        // is carried over.
        MinePersonalInfoActivity info = next(mine, MinePersonalInfoActivity.class);
        assertEquals("拿铁0004", text(info, R.id.textview_personalinfo_name));
    }
}
