/*
 * Opens at the bottom, since getShowStyle returns 2, and forwards taps on its two share buttons to
 * one listener. The listener is read at tap time, so it may be set after construction or even
 * after show(). Neither tap dismisses the dialog, so the listener must close it when done.
 */
package com.talrevio.page.home.mine.widget;

import android.content.Context;
import android.view.View;

import com.latteread3.android.R;

/**
 * Bottom dialog asking where to share the app: WeChat friends or moments.
 */
public class ShareLatteDialog extends BaseMineDialog {

    public interface OnShareClickListener {
        void onFromWeChatClick();

        void onFromMomentsClick();
    }

    private View rootView;
    private OnShareClickListener listener;

    public ShareLatteDialog(Context context) {
        super(context, R.style.Dialog_nobgcolor);
        rootView = View.inflate(context, R.layout.view_mine_dialog_sharelatte, null);
        rootView.findViewById(R.id.textview_mine_sharedialog_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onFromWeChatClick();
                }
            }
        });
        rootView.findViewById(R.id.textview_mine_sharedialog_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFromMomentsClick();
                }
            }
        });
        setContentView(rootView);
    }

    /**
     * A later call replaces the earlier listener, and null disables both buttons.
     */
    public void setOnFromButtonClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getShowStyle() {
        return 2;
    }
}
