/*
 * Opens MineBookTokenActivity for a new user and checks the coupon count and log. The code dialog
 * is then driven with a blank, an invalid, a valid and a reused code. The second test follows the
 * dialog's how-to link into MineMorePayAttentionActivity and presses its copy button. redeem types
 * a code and presses the dialog's bottom button, so the dialog must already be open from the top
 * bar's right text.
 */
package com.talrevio.mine;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.detail.MineBookTokenActivity;
import com.talrevio.page.home.mine.detail.MineMorePayAttentionActivity;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineFCodeDialog;
import com.talrevio.page.home.mine.widget.MineTipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The coupons: their count and log; redeeming a code, a wrong one answered with the server's message. */
public class MineBookTokenTest extends MineCase {

    private static void redeem(MineFCodeDialog dialog, String code) {
        ((EditText) dialog.getRootView().findViewById(R.id.edittext_mine_fcodedialog_code)).setText(code);
        dialog.getRootView().findViewById(R.id.textview_mine_fcodedialog_bottombtn).performClick();
    }

    @Test
    public void theCouponsShowAndACodeRedeemsOnce() {
        user("13500000061");
        MineBookTokenActivity page = start(MineBookTokenActivity.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview_minebooktoken);
        waitFor(() -> count(list) == 1);
        // A new user starts with 3 coupons from the signup entry, the one row of the log.
        assertEquals("3", text(page, R.id.normal_title_withpoint_num));
        assertTrue(texts(row(list, 0)).startsWith("注册赠送|+3张|"));

        page.findViewById(R.id.normal_topbar_righttext).performClick();
        MineFCodeDialog dialog = (MineFCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An empty code sends nothing.
        redeem(dialog, " ");
        pause(200);
        assertNull(server.last("exCoupon"));

        redeem(dialog, "QUAN9999");
        waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast carries the server's message, and the dialog stays open for another
        // try.
        assertTrue(dialog.isShowing());

        redeem(dialog, "QUAN2026");
        // The valid code adds 5 to the 3, giving 8. The dialog closes, and its log row goes on
        // top, ahead of the signup row.
        waitFor(() -> "8".equals(text(page, R.id.normal_title_withpoint_num)));
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(2, count(list));
        assertTrue(texts(row(list, 0)).startsWith("兑换码兑换|+5张|"));

        // The same dialog object is shown again and reused. A second redeem of QUAN2026 must be
        // refused.
        page.findViewById(R.id.normal_topbar_righttext).performClick();
        redeem(dialog, "QUAN2026");
        waitFor(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void howToGetACodeOpensThePayAttentionArticleWhichCopiesTheWeChatId() {
        user("13500000062");
        MineBookTokenActivity page = start(MineBookTokenActivity.class);
        page.findViewById(R.id.normal_topbar_righttext).performClick();
        MineFCodeDialog dialog = (MineFCodeDialog) ShadowDialog.getLatestDialog();
        dialog.getRootView().findViewById(R.id.textview_mine_fcodedialog_howget).performClick();
        assertFalse(dialog.isShowing());

        MineMorePayAttentionActivity attention = next(page, MineMorePayAttentionActivity.class);
        RecyclerView list = (RecyclerView) attention.findViewById(R.id.recyclerview_mine_payattention);
        waitFor(() -> count(list) == 1);
        assertEquals("关注我们", text(attention, R.id.normal_title_withpoint_name));
        assertEquals("微信公众号|搜索“拿铁阅读”关注我们。", texts(row(list, 0)));

        attention.findViewById(R.id.textview_mine_more_payattention_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) attention.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts MineUtils.getWeChatID() on the clipboard, and a MineTipDialog then
        // shows.
        assertEquals(MineUtils.getWeChatID(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof MineTipDialog && tip.isShowing());
    }
}
