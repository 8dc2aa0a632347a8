/*
 * A comment input bar: an EditText with cancel and send buttons that are shown only while the
 * field has text. PublishTextWatcher toggles the buttons and the send colour on each edit, and
 * restores hintString when the field empties. The default cancel listener resets the hint and
 * clears the text. Focus and soft-keyboard calls go to the EditText, and callers may swap in their
 * own watcher, cancel listener and send listener.
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.page.home.knowledge.adapter.TextWatcherAdapter;
import com.latteread3.android.R;

public class PublishView extends FrameLayout {

    private TextView cancelView, sendView;
    private EditText editText;
    private TextWatcher textWatcher;
    private OnClickListener cancelListener;
    private OnClickListener sendListener;

    /**
     * hintString is what the watcher restores when the text empties, while defaultHint is what the
     * default cancel action sets first.
     */
    private String hintString    = "发表评论";
    private String defaultHint = "发表评论";

    public PublishView(Context context) {
        this(context, null);
    }

    public PublishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_publish, null, false));
        cancelView = (TextView) findViewById(R.id.textview_publish_cancel);
        sendView = (TextView) findViewById(R.id.textview_publish_send);
        editText = (EditText) findViewById(R.id.edittext_publish_content);

        textWatcher = new PublishTextWatcher();
        cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text below fires the watcher. While PublishTextWatcher is
                // installed, its empty branch then sets the hint to hintString, and that is the
                // hint shown after cancel.
                editText.setHint(defaultHint);
                editText.setText("");
                editText.clearFocus();
            }
        };

        cancelView.setOnClickListener(cancelListener);
        // The send button has no listener until setSendListener is called.
        editText.addTextChangedListener(textWatcher);
    }

    public String getContent() {
        // Returns the raw text, untrimmed and possibly empty.
        return editText.getText().toString();
    }

    public void setContent(String c) {
        editText.setText(c);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        // The listener is attached to the EditText rather than this frame, so it reports the input
        // field's focus changes.
        editText.setOnFocusChangeListener(focusChangeListener);
    }

    @Override
    public void clearFocus() {
        editText.clearFocus();
    }

    /**
     * 请求输入框获取焦点
     */
    public void requestCommentFocus() {
        editText.requestFocus();
    }

    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is normally shown only for a focused view, so requestCommentFocus is
        // typically called first.
        imm.showSoftInput(editText, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftInput() {
        // Focus is dropped first, then the keyboard is hidden through the EditText's window token.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        // The current watcher is removed first so only one stays active. Replacing
        // PublishTextWatcher also stops the automatic button toggling and hint reset.
        editText.removeTextChangedListener(this.textWatcher);
        this.textWatcher = textWatcher;
        editText.addTextChangedListener(this.textWatcher);
    }

    public void setCancelListener(OnClickListener cancelListener) {
        // Replaces the default cancel behaviour entirely, so the text and hint are reset only if
        // the new listener does it.
        this.cancelListener = cancelListener;
        cancelView.setOnClickListener(this.cancelListener);
    }

    public void setSendListener(OnClickListener sendListener) {
        this.sendListener = sendListener;
        sendView.setOnClickListener(this.sendListener);
    }

    private class PublishTextWatcher extends TextWatcherAdapter {
        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing one character shows both buttons with the #29AEFE colour, and
            // deleting it hides both and restores hintString.
            if (s.length() > 0) {
                sendView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                sendView.setTextColor(Color.parseColor("#29AEFE"));
            } else {
                sendView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                sendView.setTextColor(Color.parseColor("#666666"));
                editText.setHint(hintString);
            }
        }
    }

    public String getHintString() {
        return hintString;
    }

    public void setHintString(String hintString) {
        // Applied to the EditText at once, so the new hint shows even while the field is already
        // empty.
        this.hintString = hintString;
        editText.setHint(hintString);
    }
}
