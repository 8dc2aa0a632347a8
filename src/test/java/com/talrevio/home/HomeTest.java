/*
 * Tests KHierarchyActivity, the home, against the server's store. Each case logs in a user with
 * interests, builds the home and reads a skill tab's RecyclerView once its adapter holds more than
 * one row. Taps are checked by the next intent the activity started: by component for direct
 * screens, and by action, data URL and manifest resolution for routed ones. Store changes are made
 * under the store's lock. Some cases build the home twice, so the second build sees what the first
 * recorded, such as a used banner or a grown skill.
 */
package com.talrevio.home;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.experience.ExperienceActivity;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.khierarchy.home.adapter.SkillViewHolder;
import com.talrevio.page.home.khierarchy.home.data.SkillData;
import com.talrevio.page.home.khierarchy.home.fragment.FirstSkillFragment;
import com.talrevio.page.home.khierarchy.home.fragment.SecondSkillFragment;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.knowledge.activity.KnowledgeActivity;
import com.talrevio.page.home.mine.MineActivity;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.page.reader.data.CurrentUserBookStateSnapShoot;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.login.LoginService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge-hierarchy home: skills, recommendations, weekly badge, logout on 9998, tab bar. */
public class HomeTest extends HomeCase {

    /**
     * A null intent builds the home with no extras.
     */
    private static KHierarchyActivity startHome(Intent intent) {
        return Robolectric.buildActivity(KHierarchyActivity.class, intent).setup().get();
    }

    private static RecyclerView firstTabList(KHierarchyActivity home) {
        FirstSkillFragment first = fragment(home, FirstSkillFragment.class);
        final RecyclerView list = (RecyclerView) first.getView().findViewById(R.id.recycleview_vskill);
        // The test waits for more than one row because row 0 alone is the recommendation row; the
        // skill row follows it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void theHomeShowsTheSkillsTheRecommendedBookAndTheWeeklyBadge() {
        user("13900000001", "101", "201");
        KHierarchyActivity home = startHome(null);
        RecyclerView list = firstTabList(home);

        // Row 0 recommends two books of the field, one of them the book of the chosen skill;
        // row 1 is that skill.
        View recommend = row(list, 0);
        View firstBook = recommend.findViewById(R.id.skillbookview_1);
        // The two recommended books may come in either order, so the one described as the chosen
        // skill is taken from whichever slot holds it.
        if (!"沟通表达".equals(text(firstBook, R.id.textview_skill_book_desc))) {
            firstBook = recommend.findViewById(R.id.skillbookview_2);
        }
        assertEquals("沟通表达", text(firstBook, R.id.textview_skill_book_desc));
        assertEquals("约15分钟可读完", text(firstBook, R.id.textview_skill_book_time));
        View skill = row(list, 1);
        assertEquals("沟通表达", text(skill, R.id.textview_skill_type));
        // Nothing learned yet, so the ring counts what can be learned.
        assertEquals("可学", text(skill, R.id.textview_skill_type_dec));
        assertEquals("1", text(skill, R.id.textview_skill_type_count));

        // Books 5 and 6 came out this week and the user has not seen them.
        final TextView badge = (TextView) home.findViewById(R.id.textview_coffee_hint);
        // The badge may appear after the list, so the test waits for it before reading its count.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        // The book picked above is the one of skill 101, and its id 1 is passed to the detail.
        firstBook.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailPageActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("KEY_BOOKID"));

        skill.findViewById(R.id.relativelayout_skill).performClick();
        Intent skillDetail = shadowOf(home).getNextStartedActivity();
        assertEquals(SkillDetailActivity.class.getName(), skillDetail.getComponent().getClassName());
        assertEquals("101", skillDetail.getStringExtra("KEY_TXTWOID"));
        assertEquals("沟通表达", skillDetail.getStringExtra("KEY_TXTWONAME"));
    }

    @Test
    public void theLastReadBannerOpensTheReaderOnce() {
        // The snapshot is saved under the user's id, so it is written after user() logs in and
        // before the home is built.
        String userid = user("13900000007", "101").userid;
        CurrentUserBookStateSnapShoot snapShot = new CurrentUserBookStateSnapShoot();
        snapShot.bookId = "2";
        snapShot.chapterName = "第2章 时间块";
        snapShot.readProgress = 25;
        snapShot.readTime = "60";
        BookProgressHelper.saveUserBookReadStateSnapShoot(RuntimeEnvironment.getApplication(), userid, snapShot);

        // The saved snapshot is read when the home is built, so the banner is checked without
        // waiting.
        KHierarchyActivity home = startHome(null);
        View banner = home.findViewById(R.id.relativelayout_hierarychy_last_read_book);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("上次读到 【第2章 时间块】", text(banner, R.id.textview_hierarychy_last_read_book_hint1));
        // 60 minutes at 25% leaves 45.
        assertEquals("阅读进度 25%，仅需45分钟即可获取完整知识", text(banner, R.id.textview_hierarychy_last_read_book_hint2));

        banner.performClick();
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(MoReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("2", reader.getStringExtra("KEY_BOOKID"));
        // The banner is hidden by the tap itself, before any new home is built.
        assertEquals(View.GONE, banner.getVisibility());
        // The banner is not offered again for that book.
        KHierarchyActivity again = startHome(null);
        assertEquals(View.GONE, again.findViewById(R.id.relativelayout_hierarychy_last_read_book).getVisibility());
    }

    @Test
    public void theOtherSkillsOfATabOpenTheirDetailWithTheirFirstBook() {
        user("13900000002", "101");
        KHierarchyActivity home = startHome(null);
        RecyclerView list = firstTabList(home);

        // Rows: recommend, skill 101, then one row with the other skills 102 and 103.
        assertEquals(3, list.getAdapter().getItemCount());
        View others = row(list, 2);
        View other = others.findViewById(R.id.skilltype_1);
        assertEquals("时间管理", text(other, R.id.textview_skill_type));
        other.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SkillDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("KEY_TXTWOID"));
        // The other skill's detail also carries the id of its first book, here 2.
        assertEquals("2", next.getStringExtra("KEY_BOOKID"));
        // There are only two other skills, so the third slot of the row is hidden.
        assertEquals(View.GONE, others.findViewById(R.id.skilltype_3).getVisibility());
    }

    @Test
    public void aSkillRowReboundToASkillWithoutBooksHidesTheOldBooks() {
        user("13900000009", "101");
        RecyclerView list = firstTabList(startHome(null));
        View skill = row(list, 1);
        assertEquals(View.VISIBLE, skill.findViewById(R.id.relativelayout_skill_book1).getVisibility());

        // Only a name and an unreceived count are set, so this data carries no book list. The test
        // calls update directly on the holder that already shows skill 101's books. The book slot
        // must then be hidden rather than keep the old books.
        SkillData noBooks = new SkillData();
        noBooks.txtwoname = "时间管理";
        noBooks.unreceivednum = 2;
        ((SkillViewHolder) list.getChildViewHolder(skill)).update(noBooks, 0, false, false);
        assertEquals(View.GONE, skill.findViewById(R.id.relativelayout_skill_book1).getVisibility());
    }

    @Test
    public void theTabIndexExtraIsOneBasedAndFallsBackToTheFirstTab() {
        user("13900000003", "101", "201");
        // The index is a string extra counted from 1, so "2" selects pager page 1.
        Intent second = new Intent().putExtra("KEY_HIERARCHY_TAG_INDEX", "2");
        final KHierarchyActivity home = startHome(second);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage_hierarchy);
        firstTabList(home);
        // The test waits for the first tab's list before checking, so the check runs after the
        // data has loaded and could have moved the pager.
        assertEquals(1, pager.getCurrentItem());

        // An index past the tabs, here "7", falls back to page 0.
        Intent outOfRange = new Intent().putExtra("KEY_HIERARCHY_TAG_INDEX", "7");
        KHierarchyActivity other = startHome(outOfRange);
        ViewPager otherPager = (ViewPager) other.findViewById(R.id.viewpage_hierarchy);
        firstTabList(other);
        assertEquals(0, otherPager.getCurrentItem());
    }

    @Test
    public void aSkillThatGrewSinceItWasLastShownIsCircledOnItsTab() {
        Store.User u = user("13900000006", "101", "201");
        // The first build records how the skills looked, so a change made afterwards counts as
        // growth on the next build.
        firstTabList(startHome(null));
        Store store = server.store();
        synchronized (store) {
            // Book 4 belongs to 历史人文 (201), a skill of the second tab.
            store.state(u.userid, "4").opened = true;
        }

        KHierarchyActivity home = startHome(null);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage_hierarchy);
        // Without a tab extra, the home switches on its own to the tab that holds the grown skill,
        // the second one.
        waitFor(() -> pager.getCurrentItem() == 1);
        SecondSkillFragment second = fragment(home, SecondSkillFragment.class);
        RecyclerView list = (RecyclerView) second.getView().findViewById(R.id.recycleview_vskill);
        View skill = row(list, 1);
        assertEquals("历史人文", text(skill, R.id.textview_skill_type));
        // Opening book 4 turns the ring from 可学 to 已学, with a count of 1.
        assertEquals("已学", text(skill, R.id.textview_skill_type_dec));
        assertEquals("1", text(skill, R.id.textview_skill_type_count));
        // The circle is drawn once, with its hint for a moment.
        TextView loop = (TextView) skill.findViewById(R.id.textview_perception_loop);
        assertEquals("「历史人文」有新进展", loop.getText().toString());
    }

    @Test
    public void withoutATabExtraTheFirstDataKeepsTheCircledTab() {
        Store.User u = user("13900000008", "101", "201");
        firstTabList(startHome(null));
        Store store = server.store();
        synchronized (store) {
            store.state(u.userid, "4").opened = true;
        }
        // Clearing the cache again makes this build start from server data instead of what the
        // previous build cached.
        CacheManager.saveCacheData("hierarchy", "hierarchy.info", "");

        KHierarchyActivity home = startHome(null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage_hierarchy);
        firstTabList(home);
        settle();
        // The circled second tab is still selected after the data arrives and the page settles; it
        // is not reset to page 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anExpiredLoginLogsOutOnceAndTheHomeGoesToWelcome() {
        login("13900000004");
        // Replacing the token after login makes the home's requests come back as an expired login.
        LoginService.token = "expired-token";
        ActivityController<KHierarchyActivity> controller =
                Robolectric.buildActivity(KHierarchyActivity.class).setup();
        KHierarchyActivity home = controller.get();

        // Logout is detected by the token becoming empty. Settling then lets any second failure be
        // handled before the started intents are checked.
        waitFor(() -> "".equals(LoginService.token));
        settle();
        Intent reopen = shadowOf(home).getNextStartedActivity();
        // The home first navigates to its own URL with tokenInValid=true, not straight to the
        // welcome page.
        assertEquals("latte://home/khierarchy.html?tokenInValid=true", reopen.getDataString());
        // Both home requests answer 9998, but only the first one logs out and navigates.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The logout also clears the stored user id.
        assertEquals("", LoginService.userId);

        // The single-task home receives its own URL again and hands over to the welcome page.
        controller.newIntent(reopen);
        Intent welcome = shadowOf(home).getNextStartedActivity();
        assertEquals("latte://welcome/welcome.html", welcome.getDataString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theTabBarShowsTheNewInteractionsAndRoutesToTheFiveTabs() {
        Store.User u = user("13900000005", "101");
        Store store = server.store();
        synchronized (store) {
            // One "lk" interaction and two "material" interactions should show as the knowledge
            // and material badge counts 1 and 2.
            store.interact("lk", 2, u.userid, "10001", "1", null, "", "赞了你的评论");
            store.interact("material", 1, u.userid, "10001", "1", null, "", "赞了你的有料");
            store.interact("material", 2, u.userid, "10001", "1", null, "", "收藏了你的有料");
        }
        KHierarchyActivity home = startHome(null);
        final TextView knowledgeBadge = (TextView) home.findViewById(R.id.homebaritemview_knowledge)
                .findViewById(R.id.view_homebar_notify);
        final TextView materialBadge = (TextView) home.findViewById(R.id.homebaritemview_material)
                .findViewById(R.id.view_homebar_notify);
        // Both counts are awaited in one condition, since either badge may be filled first.
        waitFor(() -> "1".equals(knowledgeBadge.getText().toString()) && "2".equals(materialBadge.getText().toString()));
        assertEquals(View.VISIBLE, knowledgeBadge.getVisibility());
        assertEquals(View.VISIBLE, materialBadge.getVisibility());

        // The home tab is the selected one, so tapping it again goes nowhere.
        home.findViewById(R.id.homebaritemview_khierarchy).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // The three arrays are parallel: index i pairs a tab view with the URL it must route to
        // and the activity that URL resolves to.
        int[] ids = {R.id.homebaritemview_knowledge, R.id.homebaritemview_material,
                R.id.homebaritemview_experience, R.id.homebaritemview_my};
        String[] urls = {"latte://home/knowledge.html", "latte://home/material.html",
                "latte://home/experience.html", "latte://home/my.html"};
        Class<?>[] pages = {KnowledgeActivity.class, NoteActivity.class, ExperienceActivity.class,
                MineActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            // Each tab starts a routed intent, so the check goes through the navigation action and
            // the data URL, then resolves the target through the manifest.
            assertEquals("com.talrevio.action.navigation", next.getAction());
            assertEquals(urls[i], next.getDataString());
            ResolveInfo target = home.getPackageManager().resolveActivity(next, 0);
            assertEquals(pages[i].getName(), target.activityInfo.name);
        }

        // From another tab, the home tab leads back here.
        ExperienceActivity calendar = Robolectric.buildActivity(ExperienceActivity.class).setup().get();
        // The calendar's tab bar routes home with the plain home URL, without the tokenInValid
        // query.
        calendar.findViewById(R.id.homebaritemview_khierarchy).performClick();
        Intent back = shadowOf(calendar).getNextStartedActivity();
        assertEquals("latte://home/khierarchy.html", back.getDataString());
        ResolveInfo target = calendar.getPackageManager().resolveActivity(back, 0);
        assertEquals(KHierarchyActivity.class.getName(), target.activityInfo.name);
    }
}
