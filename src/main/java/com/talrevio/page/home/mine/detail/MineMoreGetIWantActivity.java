/*
 * Shows a page with one button that copies the ID from MineUtils.getWeChatID to the clipboard and
 * then opens a tip dialog. onCreate creates the dialog once. Each tap sets the dialog's style,
 * icon, text, button label and listener again before showing it. The request callbacks only close
 * a loading dialog, and nothing in this class sends a request.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.util.MineUtils;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.reader.readerpaper.StrokeColorSpan;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

public class MineMoreGetIWantActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;
    @InjectView(R.id.textview_mine_more_getwhatiwant_btn)
    TextView copyWeChatButton;

    private MineTipDialog tipDialog;
    private SpannableString tipSpannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_more_getwhatiwant);
        super.onCreate(savedInstanceState);

        // Created once per activity and reused by every tap, so a tap changes the dialog's
        // settings rather than creating a new dialog.
        tipDialog = new MineTipDialog(this);

        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setupListeners() {

        initTopbar();

        copyWeChatButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The clipboard is filled before the dialog appears, so the ID is already copied
                // when the user reads the tip.
                MineUtils.insertClipboad(MineUtils.getWeChatID());

                tipDialog.setDialogStyle(MineTipDialog.MineDialogStyle.NoTitle);
                tipDialog.setIcon(R.drawable.whatiwant_contact_editor);

                // The styled text is built on the first tap and cached, so later taps reuse the
                // same SpannableString object.
                if (tipSpannable == null){
                    tipSpannable = new SpannableString("拿铁小主编的微信号已复制\r\n请到微信中添加她为好友");
                    // A StrokeColorSpan built with color_E67527 covers characters 0 to 4 (end
                    // index 5 is exclusive); the \r\n in the text splits the tip into two lines.
                    tipSpannable.setSpan(new StrokeColorSpan(
                                    getResources().getColor(R.color.color_E67527), false),
                            0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipDialog.setTipDes(tipSpannable);
                tipDialog.setBottomBtnText("好的");
                tipDialog.setBottomBtnListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (tipDialog.isShowing()){
                            tipDialog.dismiss();
                        }
                    }
                });
                tipDialog.show();
            }
        });
    }

    private void initTopbar() {
        topbar.setStyle(false);
        topbar.setMainTitle("出我想看");
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    /**
     * Both callbacks only close a loading dialog, because this page starts no request of its own.
     */
    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String message) {
        dismissLoadingDialog();
    }
}
