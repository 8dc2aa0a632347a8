package com.talrevio.page.home.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * Base of the mine dialogs: the subclass gives its root view and a show style, 2 = at the bottom
 * of the screen, anything else = centred.
 */
public abstract class BaseMineDialog extends Dialog {

    public BaseMineDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract View getRootView();

    public abstract int getShowStyle();

    @Override
    public void show() {
        if (getWindow() != null) {
            // The gravity is set just before each show. If there is no window, the dialog shows
            // with its default placement.
            getWindow().setGravity(getShowStyle() == 2 ? Gravity.BOTTOM : Gravity.CENTER);
        }
        super.show();
    }
}
