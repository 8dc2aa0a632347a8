/*
 * Inflates its layout in the constructor and gives the bottom button a default dismiss listener,
 * then lets callers fill the title, icon and text before show(). It returns show style 1, so
 * BaseMineDialog.show centres it.
 */
package com.talrevio.page.home.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;

/**
 * A centred tip: a title (hidden in the NoTitle style), an icon, a description and one bottom
 * button, which dismisses the dialog unless a listener is set.
 */
public class MineTipDialog extends BaseMineDialog {

    public enum MineDialogStyle {
        NoTitle
    }

    private View rootView;
    private TextView titleView;
    private ImageView iconView;
    private TextView desView;
    private TextView bottomButton;

    public MineTipDialog(Context context) {
        super(context, R.style.Dialog_nobgcolor);
        rootView = View.inflate(context, R.layout.view_mine_dialog_tip, null);
        titleView = (TextView) rootView.findViewById(R.id.textview_mine_tipdialog_title);
        iconView = (ImageView) rootView.findViewById(R.id.imageview_mine_tipdialog_icon);
        desView = (TextView) rootView.findViewById(R.id.textview_mine_tipdialog_des);
        bottomButton = (TextView) rootView.findViewById(R.id.textview_mine_tipdialog_bottombtn);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
    }

    /**
     * Overrides Dialog.setTitle so the text lands in the layout's own title view instead of the
     * window title. Null or empty text hides that view.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * Both this method and setTitle set the title's visibility, so the later call wins. For
     * example, setDialogStyle(NoTitle) followed by setTitle("Done") shows the title again.
     */
    public void setDialogStyle(MineDialogStyle style) {
        titleView.setVisibility(style == MineDialogStyle.NoTitle ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // 0 hides the icon and clears its drawable, and any other id shows it.
        iconView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTipDes(CharSequence des) {
        desView.setText(des);
    }

    public void setBottomBtnText(String text) {
        bottomButton.setText(text);
    }

    public void setBottomBtnListener(View.OnClickListener listener) {
        // Replaces the default dismiss listener, so a caller's listener must call dismiss() itself
        // if the dialog should close.
        bottomButton.setOnClickListener(listener);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getShowStyle() {
        return 1;
    }
}
