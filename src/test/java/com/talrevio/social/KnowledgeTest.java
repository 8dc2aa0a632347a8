/*
 * Exercises today's knowledge card page and the pages it leads to, under Robolectric against the
 * stub server's Store. It covers the first-open guide, the card list and its cache, like and
 * collect, the daily push switch including a failing request, the detail page, sharing through
 * WeChat, and a day with only three cards. Each test starts with the saved card list overwritten
 * and logs in; most also mark the first open as done so the guide stays hidden. The list puts the
 * first card at position 2 and the push switch in its last row, and the helpers at the end read
 * the server's record under the Store's lock.
 */
package com.talrevio.social;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.home.common.interaction.InteractionListActivity;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.KnowledgeManager;
import com.talrevio.page.home.knowledge.activity.KnowledgeActivity;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.page.home.knowledge.activity.KnowledgeShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Today's knowledge cards: the list, like and collect, the daily push switch, the detail, sharing. */
public class KnowledgeTest extends SocialCase {

    @Before
    public void noCachedCards() {
        KnowledgeActions.saveKnowledgeList("");
    }

    private static KnowledgeActivity openToday() {
        return Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
    }

    /** Waits until the cards are listed, and returns the list. */
    private static RecyclerView cards(KnowledgeActivity page) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycleview_knowledge);
        // More than two items means at least one card has arrived, since the first card sits at
        // position 2.
        waitFor(() -> list.getAdapter().getItemCount() > 2 && list.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The title of today's first card as the server hands it out. */
    private static String firstTitle(RecyclerView list) {
        return text(row(list, 2), R.id.textview_knowledge_title);
    }

    @Test
    public void theFirstOpenShowsTheGuideThenTodaysCardsAndTheInteractionBar() {
        String me = login("13900000401");
        String other = login("13900000402");
        login("13900000401");
        Store store = store();
        // The other user's reply to the first user's comment, plus an interaction aimed at the
        // first user, gives the interaction bar something to show.
        synchronized (store) {
            Store.Comment mine = store.addComment("lk", "1", 0, me, "说得好");
            store.addComment("lk", "1", mine.commentid, other, "同意");
            store.interact("lk", 5, me, other, "1", "" + mine.commentid, "说得好", "回复了你");
        }
        KnowledgeActivity page = openToday();
        View guide = page.findViewById(R.id.relativelayout_knowledge_wel);
        // On the first open the guide covers the page; tapping it hides the guide and clears the
        // first-open flag.
        assertEquals(View.VISIBLE, guide.getVisibility());
        page.findViewById(R.id.textview_knowledge_wel).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(KnowledgeActions.isFirstOpenApp());

        RecyclerView list = cards(page);
        View first = row(list, 2);
        // The first card is numbered 01, and the top bar shows a calendar text.
        assertEquals("01", text(first, R.id.textview_knowledge_index));
        assertTrue(text(first, R.id.textview_knowledge_title).length() > 0);
        assertTrue(text(page.findViewById(R.id.linearlayout_knowledge_topbar), R.id.textview_knowledge_calendar).length() > 0);
        // the last row is the daily push reminder
        assertNotNull(row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.switchbutton_knowledge_tip));

        final View bar = page.findViewById(R.id.interactionview_knowledge);
        // The bar is waited for before being tapped, and the tap must start the interaction list.
        waitFor(() -> bar.getVisibility() == View.VISIBLE);
        bar.findViewById(R.id.relativelayout_interaction).performClick();
        Intent next = nextStarted();
        assertEquals(InteractionListActivity.class.getName(), next.getComponent().getClassName());

        // the next visit shows the cached cards at once, without the guide
        waitFor(() -> KnowledgeManager.getKnowledgeListFromCache() != null);
        KnowledgeActivity again = openToday();
        assertEquals(View.GONE, again.findViewById(R.id.relativelayout_knowledge_wel).getVisibility());
        RecyclerView cached = (RecyclerView) again.findViewById(R.id.recycleview_knowledge);
        assertTrue(cached.getAdapter().getItemCount() > 2);
    }

    @Test
    public void aCardIsLikedCollectedAndUncollected() {
        String me = login("13900000403");
        // Marks the first open as done, so no guide sits over the list.
        KnowledgeActions.setFirstOpenApp();
        KnowledgeActivity page = openToday();
        RecyclerView list = cards(page);
        View card = row(list, 2);
        String title = text(card, R.id.textview_knowledge_title);
        // The card's title is mapped back to its server id so the Store can be checked.
        String lkid = lkidOf(title);

        card.findViewById(R.id.koperatorview_praise).performClick();
        waitFor(() -> zanned(lkid, me));
        // The row is looked up again on every check because the list may rebind its views after an
        // update. Each button's count text shows the new total.
        waitFor(() -> "1".equals(text(row(list, 2).findViewById(R.id.koperatorview_praise), R.id.textview_knowledge_op_content)));

        row(list, 2).findViewById(R.id.koperatorview_like).performClick();
        waitFor(() -> collected(lkid, me));
        waitFor(() -> "1".equals(text(row(list, 2).findViewById(R.id.koperatorview_like), R.id.textview_knowledge_op_content)));
        // the collect button now undoes the collect
        row(list, 2).findViewById(R.id.koperatorview_like).performClick();
        waitFor(() -> !collected(lkid, me));
        waitFor(() -> "0".equals(text(row(list, 2).findViewById(R.id.koperatorview_like), R.id.textview_knowledge_op_content)));
        // Undoing the collect leaves the like in place.
        assertTrue(zanned(lkid, me));
    }

    @Test
    public void thePushSwitchIsSavedAndGoesBackWhenTheRequestFails() {
        String me = login("13900000404");
        KnowledgeActions.setFirstOpenApp();
        KnowledgeActivity page = openToday();
        RecyclerView list = cards(page);
        int last = list.getAdapter().getItemCount() - 1;
        CompoundButton remind = (CompoundButton) row(list, last).findViewById(R.id.switchbutton_knowledge_tip);
        assertTrue(remind.isChecked());

        // Turning the switch off is saved both on the server and in the local push flag; settle
        // lets the local save finish before it is read.
        remind.setChecked(false);
        waitFor(() -> !pushOn(me));
        settle();
        assertFalse(KnowledgeActions.getPushOpenFlag());

        // with the server out of reach, switching on fails and the switch goes back off
        String base = System.getProperty("latte.baseUrl");
        System.setProperty("latte.baseUrl", "http://localhost:1/api");
        try {
            ((CompoundButton) row(list, last).findViewById(R.id.switchbutton_knowledge_tip)).setChecked(true);
            waitFor(() -> "设置通知开关失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("latte.baseUrl", base);
        }
        settle();
        // The switch row is fetched again after settle, since the list may have redrawn it.
        assertFalse(((CompoundButton) row(list, last).findViewById(R.id.switchbutton_knowledge_tip)).isChecked());
        assertFalse(KnowledgeActions.getPushOpenFlag());
        assertFalse(pushOn(me));
    }

    @Test
    public void theDetailShowsTheCardAndItsBook() {
        login("13900000405");
        Intent intent = new Intent().putExtra("KEY_KNOWLEDGE_ID", "2");
        final KnowledgeDetailActivity page = Robolectric.buildActivity(KnowledgeDetailActivity.class, intent).setup().get();
        // Card 2's title and the start of its content identify the card the intent asked for, and
        // the book line must not be empty.
        waitFor(() -> "结论先行".equals(text(page.getWindow().getDecorView(), R.id.textview_comment_knowledge_title)));
        assertTrue(text(page.getWindow().getDecorView(), R.id.textview_comment_knowledge_content).startsWith("先说结论，再分点说明理由，最后给出例子。"));
        assertTrue(text(page.getWindow().getDecorView(), R.id.textview_knowledge_bookfrom).length() > 0);
    }

    @Test
    public void aCardIsSharedToWeChatAndTheShareIsRecorded() {
        login("13900000406");
        KnowledgeActions.setFirstOpenApp();
        KnowledgeActivity page = openToday();
        RecyclerView list = cards(page);
        String lkid = lkidOf(firstTitle(list));
        row(list, 2).findViewById(R.id.koperatorview_forwarding).performClick();
        // Tapping share marks the share locally at once, before the share page is open.
        assertTrue(KnowledgeActions.haveShared());

        final Intent[] started = new Intent[1];
        // The started intent is kept in a one-slot array because the lambda can only assign to an
        // element of an effectively final variable. The wait ends once an activity has been
        // started.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(KnowledgeShareActivity.class.getName(), started[0].getComponent().getClassName());
        final KnowledgeShareActivity share = Robolectric.buildActivity(KnowledgeShareActivity.class, started[0]).setup().get();
        final android.widget.ImageView preview = (android.widget.ImageView) share.findViewById(R.id.imageview_share);
        // The share preview image must be loaded before the WeChat button is tapped.
        waitFor(() -> preview.getDrawable() != null);

        share.findViewById(R.id.linearlayout_share_wchat).performClick();
        weChatAnswers();
        // After the WeChat answer, the server counts exactly one share for the card and the share
        // page finishes.
        waitFor(() -> shares(lkid) == 1);
        assertTrue(share.isFinishing());
    }

    @Test
    public void aDayOfThreeCardsListsThemAndTheReminder() {
        login("13900000407");
        KnowledgeActions.setFirstOpenApp();
        Store store = store();
        Map<String, JSONObject> all;
        // Keeps a copy of all cards and trims the server to cards 1, 2 and 3; the finally block
        // puts the removed cards back so later tests see the full set.
        synchronized (store) {
            all = new LinkedHashMap<>(store.lks);
            store.lks.keySet().retainAll(Arrays.asList("1", "2", "3"));
        }
        try {
            KnowledgeActivity page = openToday();
            RecyclerView list = cards(page);
            int last = list.getAdapter().getItemCount() - 1;
            // Rows 2 to 4 hold the three cards, each with a title, and the last row still holds
            // the push switch.
            for (int i = 2; i < 5; i++) assertTrue(text(row(list, i), R.id.textview_knowledge_title).length() > 0);
            assertNotNull(row(list, last).findViewById(R.id.switchbutton_knowledge_tip));
        } finally {
            synchronized (store) {
                store.lks.putAll(all);
            }
        }
    }

    // ---- server side ----

    static String lkidOf(String title) {
        // Looks the title up among the server's cards and returns that card's lkid; if no card
        // matches, the test fails with an AssertionError.
        Store store = store();
        synchronized (store) {
            for (JSONObject lk : store.lks.values()) {
                if (title.equals(lk.getString("title"))) return lk.getString("lkid");
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static boolean zanned(String lkid, String userid) {
        Store store = store();
        synchronized (store) {
            // Each of these checks reads the Store under its lock, so it does not race the stub
            // server answering the app's requests.
            return store.lkLikes(lkid).zans.contains(userid);
        }
    }

    private static boolean collected(String lkid, String userid) {
        Store store = store();
        synchronized (store) {
            return store.lkLikes(lkid).collects.containsKey(userid);
        }
    }

    private static int shares(String lkid) {
        Store store = store();
        synchronized (store) {
            return store.lkLikes(lkid).shares;
        }
    }

    private static boolean pushOn(String userid) {
        Store store = store();
        synchronized (store) {
            // The server-side push setting, which the switch test compares against the local flag.
            return store.user(userid).lkPush;
        }
    }
}
