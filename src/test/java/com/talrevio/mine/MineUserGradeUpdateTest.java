/*
 * Exercises the upgrade page, reached from the Mine screen, for a student user. Its F-code form
 * rejects a blank code locally, reports a wrong code and upgrades on a right one. Its pay dialog
 * lists membership options, and choosing one creates an order on the server. upgrade() waits for
 * the student upgrade text before clicking, so the page opens with loaded data, and verify() types
 * a code and presses the check button. A third test hands the page a MineData with an unknown pay
 * type and checks that no payment starts.
 */
package com.talrevio.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.latteread3.android.R;
import com.talrevio.page.home.mine.MineActivity;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.data.MinePayData;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.home.mine.widget.PayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stub.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The upgrade: an F-code (wrong, then right), and paying, which through the Alipay SDK here ends unpaid. */
public class MineUserGradeUpdateTest extends MineCase {

    private static MineUserGradeUpdateActivity upgrade() {
        MineActivity mine = start(MineActivity.class);
        waitFor(() -> "升级会员领书免券".equals(text(mine, R.id.textview_mine_topdes)));
        mine.findViewById(R.id.linearlayout_mine_topupdatearea).performClick();
        return next(mine, MineUserGradeUpdateActivity.class);
    }

    private static void verify(MineUserGradeUpdateActivity page, String code) {
        ((EditText) page.findViewById(R.id.edittext_updategrade_hornor_fcode)).setText(code);
        page.findViewById(R.id.textview_updategrade_hornor_btn).performClick();
    }

    @Test
    public void aWrongFCodeIsRefusedAndARightOneUpgrades() {
        Store.User u = user("13500000091");
        MineUserGradeUpdateActivity page = upgrade();
        assertEquals("升级白领版", text(page, R.id.textview_updategrade_whitecollar_bottombtn));

        verify(page, "   ");
        assertEquals("请输入F码", ShadowToast.getTextOfLatestToast());
        // A code of only spaces is refused on the device: a toast asks for a code, and no checkf
        // request reaches the server.
        assertNull(server.last("checkf"));

        verify(page, "F0000000");
        waitFor(() -> "F码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the account type at "0".
        assertEquals("0", u.accoutType);

        // Spaces inside the code are dropped.
        verify(page, " F123 4567 ");
        // The expected expiry is formatted only as a year ("yyyy"), so the success toast is
        // matched by prefix.
        String expiry = Store.day(365, "yyyy");
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("升级成功，有效期至" + expiry));
        // " F123 4567 " with its spaces removed is the "F1234567" sent to the server.
        assertEquals("F1234567", server.last("checkf").params.getString("fcode"));
        synchronized (server.store()) {
            assertEquals("1", u.accoutType);
        }
    }

    @Test
    public void payingThroughAlipayEndsUnpaid() {
        Store.User u = user("13500000092");
        MineUserGradeUpdateActivity page = upgrade();
        page.findViewById(R.id.textview_updategrade_whitecollar_bottombtn).performClick();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView ways = (RecyclerView) dialog.getRootView().findViewById(R.id.recyclerview_mine_paydialog);
        // The first option shows its name and price joined by "|".
        assertEquals("年度会员|98", texts(row(ways, 0)));

        row(ways, 0).performClick();
        // Choosing an option closes the dialog, and the order request follows.
        assertFalse(dialog.isShowing());
        waitFor(() -> server.last("order") != null);
        // A loop with a 120000 ms deadline waits for the failure toast, checking every 100 ms, and
        // fails with "no pay result" once the deadline passes.
        long end = System.currentTimeMillis() + 120_000;
        while (!"支付失败，请稍后重试或联系客服".equals(ShadowToast.getTextOfLatestToast())) {
            assertTrue("no pay result", System.currentTimeMillis() < end);
            pause(100);
        }
        assertFalse(page.isFinishing());
        synchronized (server.store()) {
            // The first stored order must belong to this user and stay unpaid, and the account
            // type stays "0".
            JSONObject order = server.store().orders.get(0);
            assertEquals(u.userid, order.getString("userid"));
            assertEquals("unpaid", order.getString("status"));
            assertEquals("0", u.accoutType);
        }
    }

    @Test
    public void anOrderTheServerCannotMakeStartsNoPayment() {
        user("13500000093");
        MineData data = new MineData();
        MinePayData unknown = new MinePayData();
        // The page is built directly from a hand-made MineData holding one pay option of type "9",
        // without going through the Mine screen.
        unknown.payType = "9";
        unknown.name = "月度会员";
        data.payDataList = Collections.singletonList(unknown);
        Intent intent = new Intent().putExtra("KEY_MINEDATA_TYPE", data);
        MineUserGradeUpdateActivity page = Robolectric.buildActivity(MineUserGradeUpdateActivity.class, intent).setup().get();
        page.findViewById(R.id.textview_updategrade_whitecollar_bottombtn).performClick();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        row((RecyclerView) dialog.getRootView().findViewById(R.id.recyclerview_mine_paydialog), 0).performClick();

        // The answer has no order string, so PayManager only says so.
        waitFor(() -> "支付失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            // Any stored order must be of type "1", so none was made for type "9"; with no orders
            // stored, the loop passes trivially.
            for (JSONObject order : server.store().orders) {
                assertEquals("1", order.getString("payType"));
            }
        }
    }
}
