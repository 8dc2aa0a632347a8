/*
 * Shows a dialog with one code field and two buttons. The constructor inflates the layout and sets
 * it as the content. It also wires both clicks to read the listener field when clicked, so a
 * listener set later still takes effect. Callers open the dialog with showDialogAndKeyBoard, which
 * clears the field and raises the keyboard. They close it with dismissDialogAndKeyBoard, which
 * hides the keyboard before dismissing.
 */
package com.talrevio.page.home.mine.widget;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.KeyboardUtils;

/**
 * Asks for a coupon code: the bottom button hands the typed code to the listener, "how to get"
 * asks it to explain.
 */
public class MineFCodeDialog extends BaseMineDialog {

    /**
     * Callbacks for the two buttons; both are called from the click handlers set up in the
     * constructor.
     */
    public interface FCodeActionListener {
        void onBottomClick(String fcode);

        void onHowGetClick();
    }

    private View rootView;
    private EditText codeInput;
    /**
     * May stay null; clicks are then ignored, because each handler checks it before calling.
     */
    private FCodeActionListener listener;

    public MineFCodeDialog(Context context) {
        super(context, R.style.Dialog_nobgcolor);
        rootView = View.inflate(context, R.layout.view_mine_dialog_fcode, null);
        codeInput = (EditText) rootView.findViewById(R.id.edittext_mine_fcodedialog_code);
        TextView bottomButton = (TextView) rootView.findViewById(R.id.textview_mine_fcodedialog_bottombtn);
        TextView howGetButton = (TextView) rootView.findViewById(R.id.textview_mine_fcodedialog_howget);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the trimmed text, so " ab1 " arrives as "ab1"; an empty field arrives
                    // as an empty string, not null.
                    listener.onBottomClick(codeInput.getText().toString().trim());
                }
            }
        });
        howGetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHowGetClick();
                }
            }
        });
        setContentView(rootView);
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons into no-ops.
     */
    public void setOnBottomBtnOnclickListenr(FCodeActionListener listener) {
        this.listener = listener;
    }

    public void showDialogAndKeyBoard() {
        // Clearing first means a reopened dialog never shows the code typed last time.
        codeInput.setText("");
        // The dialog's window has no input focus yet right after show(), so it asks for the
        // keyboard itself when it gets it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        show();
        // The field takes focus before the keyboard is requested, so showSoftInput has a focused
        // view to type into.
        codeInput.requestFocus();
        KeyboardUtils.showSoftInput(codeInput);
    }

    public void dismissDialogAndKeyBoard() {
        // Hides the keyboard only when it reports as active, and dismisses only while showing, so
        // a second call does nothing.
        if (KeyboardUtils.isSoftInputActive()) {
            KeyboardUtils.hideSoftInput(codeInput);
        }
        if (isShowing()) {
            dismiss();
        }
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
