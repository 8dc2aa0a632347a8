/*
 * Shows a feedback page whose one button copies the ID from MineUtils.getWeChatID to the clipboard
 * and then shows a tip dialog. The dialog is created once in onCreate. Each tap sets its style,
 * icon, cached styled text and button listener again before showing it. The request callbacks only
 * close a loading dialog.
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

public class MineMoreProductFeedbackActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;
    @InjectView(R.id.textview_mine_more_feedback_btn)
    TextView feedbackButton;

    private MineTipDialog tipDialog;
    private SpannableString tipSpannable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_more_productfeedback);
        super.onCreate(savedInstanceState);

        // One dialog serves the whole activity; later taps change its settings and show it again.
        tipDialog = new MineTipDialog(this);

        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setupListeners() {

        initTopbar();

        feedbackButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // The copy happens before the dialog opens, so the tip describes a copy that has
                // already taken place.
                MineUtils.insertClipboad(MineUtils.getWeChatID());

                tipDialog.setDialogStyle(MineTipDialog.MineDialogStyle.NoTitle);
                tipDialog.setIcon(R.drawable.productfeedback_contact_pro);

                // Built on the first tap only; the span with color_E67527 covers characters 0 to 5
                // (end index 6 is exclusive), and \r\n breaks the text into two lines.
                if (tipSpannable == null){
                    tipSpannable = new SpannableString("拿铁产品经理的微信号已复制\r\n请到微信中添加他为好友");
                    tipSpannable.setSpan(new StrokeColorSpan(
                                    getResources().getColor(R.color.color_E67527), false),
                            0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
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
        topbar.setMainTitle("产品反馈");
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    /**
     * No request is sent in this class, so both callbacks only close a loading dialog.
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
