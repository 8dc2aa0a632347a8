/*
 * A full-screen dialog with no background that shows the reader's operation guide; a tap on the
 * guide or outside it dismisses it.
 */
package com.talrevio.page.reader.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.latteread3.android.R;

public class OperationGuideDialog extends Dialog {

    private View guideView;
    private Context context;

    /**
     * Chains to the themed constructor, which only sets the theme. Inflation, sizing and the tap
     * handler happen here, so the two-argument constructor alone gives a dialog with no content.
     */
    public OperationGuideDialog(Context context) {
        this(context, R.style.Dialog_nobgcolor);
        guideView = View.inflate(context, R.layout.view_reader_dialog_opeguide, null);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        super.setContentView(guideView);
        Window window = this.getWindow();
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        setupDismissClick();
    }

    public OperationGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    private void setupDismissClick() {
        guideView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
