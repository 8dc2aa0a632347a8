package com.talrevio.page.home.mine.widget;

import android.content.Context;

/**
 * The same base as BaseMineDialog, under the name the older book dialogs extend.
 */
public abstract class a extends BaseMineDialog {

    public a(Context context, int themeResId) {
        super(context, themeResId);
    }
}
