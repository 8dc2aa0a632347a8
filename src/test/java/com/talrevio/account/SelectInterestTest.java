/*
 * Covers choosing interests and the screen that uploads them. The grid is filled from the server's
 * taxonomy, and the choice is saved through InterestStore. InterestInitActivity sends the saved
 * choice for the logged-in user and then opens home. Each test begins logged out with no stored
 * interests; login and settle come from ServerCase.
 */
package com.talrevio.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.guide.InterestInitActivity;
import com.talrevio.page.guide.InterestStore;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.services.login.LoginService;
import com.talrevio.testing.ServerCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pick interests from the server's fields and types, then save them for the logged-in user. */
public class SelectInterestTest extends ServerCase {

    @Before
    public void nothingChosen() {
        LoginService.logOut();
        // Emptied so the last test can assert that nothing was stored.
        InterestStore.clearInterestFieldData();
    }

    /** Opens the screen and waits until the grid shows the fields and types from txList. */
    private static SelectInterestActivity openGrid() {
        SelectInterestActivity activity = Robolectric.buildActivity(SelectInterestActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycleview_interest);
        // The adapter fills only after the server's reply, so the test waits for items.
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // Runs UI work posted after the data arrived before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A fixed 1080 by 4000 layout creates view holders for the first positions; without it
        // findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        return activity;
    }

    @Test
    public void theChosenTypeIsSavedAndInitialisationStoresItForTheUser() {
        String userid = login("13500000001");
        // Expected ids come from the server's taxonomy, so the test follows whatever it holds.
        JSONObject firstField = server.store().taxonomy.getJSONObject(0);
        String firstType = firstField.getJSONArray("txTwo").getJSONObject(0).getString("txtwoId");

        SelectInterestActivity select = openGrid();
        RecyclerView grid = select.findViewById(R.id.recycleview_interest);
        // Position 0 is the first field's header, 1 its first type.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkview_interest).performClick();
        // Saves the choice locally and starts the initialisation screen.
        select.findViewById(R.id.textview_init).performClick();

        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(InterestInitActivity.class.getName(), next.getComponent().getClassName());
        // The stored data keeps the chosen field first in txList, with the chosen type first in
        // its txTwo.
        JSONObject saved = JSON.parseObject(InterestStore.getInterestFieldData()).getJSONArray("txList").getJSONObject(0);
        assertEquals(firstField.getString("txoneId"), saved.getString("txoneId"));
        assertEquals(firstType, saved.getJSONArray("txTwo").getJSONObject(0).getString("txtwoId"));

        // Built from the intent select started, as a real launch would be.
        InterestInitActivity init = Robolectric.buildActivity(InterestInitActivity.class, next).setup().get();
        Store.User user = server.store().user(userid);
        // haveTx turns 1 once the server has stored this user's interests.
        waitFor(() -> user.haveTx == 1);
        assertTrue(user.interests.contains(firstType));
        // Home follows 1.5 s after the server's answer.
        waitFor(() -> {
            // Each poll moves the main clock 200 ms, so the delayed start can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(init).peekNextStartedActivity() != null;
        });
        Intent home = shadowOf(init).getNextStartedActivity();
        assertTrue(home.getDataString(), home.getDataString().startsWith("latte://home/khierarchy.html"));
        assertTrue(init.isFinishing());
    }

    @Test
    public void afterInitialisationTheHomeOpensOnce() {
        login("13500000002");
        // One complete field is stored so the screen has something to send.
        InterestStore.saveInterestFieldData("{\"txList\":[" + server.store().taxonomy.getJSONObject(0).toJSONString() + "]}");
        InterestInitActivity init = Robolectric.buildActivity(InterestInitActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(init).peekNextStartedActivity() != null;
        });
        shadowOf(init).getNextStartedActivity();
        // After the first start is taken, one more second passes; nothing further may start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(init).getNextStartedActivity());
    }

    @Test
    public void retryWithoutStoredInterestsKeepsTheFailureShown() {
        login("13500000003");
        InterestInitActivity init = Robolectric.buildActivity(InterestInitActivity.class).setup().get();
        // With nothing stored, initialisation fails and shows the retry button.
        settle();
        View retry = init.findViewById(R.id.textview_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        settle();
        // Retry with still nothing stored leaves the failure hint in place.
        assertEquals("生成失败", text(init.getWindow().getDecorView(), R.id.textview_start_hint));
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    @Test
    public void withoutAChoiceNothingIsSavedAndTheScreenStays() {
        // No login here: the choice check runs before anything is sent.
        SelectInterestActivity select = openGrid();
        ShadowToast.reset();
        select.findViewById(R.id.textview_init).performClick();

        assertEquals("请至少选择一个知识领域", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());
        // Still the "" left by the clear in setup, so nothing was saved.
        assertEquals("", InterestStore.getInterestFieldData());
    }
}
