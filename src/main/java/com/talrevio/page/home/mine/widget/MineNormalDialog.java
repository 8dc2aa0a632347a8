/*
 * Inflates its layout and finds all views in the constructor, so every setter may be called before
 * show(). getShowStyle returns 1, which BaseMineDialog.show treats as centred. Neither button gets
 * a listener of its own, so a tap closes nothing unless the caller's listener dismisses the
 * dialog.
 */
package com.talrevio.page.home.mine.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;

/**
 * A centred question with a negative and a positive button.
 */
public class MineNormalDialog extends BaseMineDialog {

    /**
     * Only one constant exists, so any non-null style hides the title and null leaves it visible.
     */
    public enum MineNormalDialogStyle {
        NoTitle
    }

    private View rootView;
    private TextView titleView;
    private ImageView iconView;
    private TextView desView;
    private TextView negativeButton;
    private TextView positiveButton;

    public MineNormalDialog(Context context) {
        super(context, R.style.Dialog_nobgcolor);
        rootView = View.inflate(context, R.layout.view_mine_dialog_normal, null);
        titleView = (TextView) rootView.findViewById(R.id.textview_mine_normaldialog_title);
        iconView = (ImageView) rootView.findViewById(R.id.imageview_mine_normaldialog_icon);
        desView = (TextView) rootView.findViewById(R.id.textview_mine_normaldialog_des);
        negativeButton = (TextView) rootView.findViewById(R.id.textview_mine_normaldialog_negative);
        positiveButton = (TextView) rootView.findViewById(R.id.textview_mine_normaldialog_positive);
        setContentView(rootView);
    }

    public void setDialogStyle(MineNormalDialogStyle style) {
        titleView.setVisibility(style == MineNormalDialogStyle.NoTitle ? View.GONE : View.VISIBLE);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        // A resId of 0 hides the icon, and setImageResource(0) also clears the old drawable, so no
        // stale icon remains if it is shown again.
        iconView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTipDes(String des) {
        desView.setText(des);
    }

    public void setTipDes(int resId) {
        // This overload takes a string resource id, and an unknown id makes setText throw
        // Resources.NotFoundException.
        desView.setText(resId);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Each call replaces the earlier listener rather than adding one, and the same holds for the
     * negative button.
     */
    public void setPostiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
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
