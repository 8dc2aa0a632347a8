/*
 * Inflates the reader's bottom bar, wires its menu, read-note and setting areas to onClick, and
 * passes each tap to one BottomBarClickListener as a left, center or right call. No tap has any
 * effect until a listener is set. A center tap also opens MineReadNoteActivity in a new task after
 * the listener runs. The bar sets its own layout params to full width and content height.
 */
package com.talrevio.page.reader.readerframe;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.latteread3.android.R;

public class ReaderBottomBar extends FrameLayout implements View.OnClickListener {

    private BottomBarClickListener clickListener;
    private FrameLayout menuButton;
    private FrameLayout readNoteButton;
    private FrameLayout settingButton;
    private View rootView;
    private String bottomBarData;

    public ReaderBottomBar(Context context) {
        this(context, null);
    }

    public ReaderBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clears any children first so the inflated layout is the only content.
        removeAllViews();
        // With this view as root, inflate attaches the layout to the bar and returns the bar
        // itself, so the lookups below search its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_reader_bottombar, this);
        menuButton = (FrameLayout) rootView.findViewById(R.id.framelayout_reader_botttombar_menu);
        readNoteButton = (FrameLayout) rootView.findViewById(R.id.framelayout_reader_botttombar_readnote);
        settingButton = (FrameLayout) rootView.findViewById(R.id.framelayout_reader_botttombar_setting);
        menuButton.setOnClickListener(this);
        readNoteButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // With no listener, the read-note activity is not started either.
        if (clickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.framelayout_reader_botttombar_menu:
                clickListener.onLeftIconClickListener();
                break;
            case R.id.framelayout_reader_botttombar_readnote:
                clickListener.onCenterIconClickListener();
                //跳转到阅读笔记界面
                Intent noteIntent = new Intent(getContext(), MineReadNoteActivity.class);
                // Needed because the view's context need not be an Activity, and starting an
                // activity from a non-Activity context requires a new task.
                noteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                v.getContext().startActivity(noteIntent);
                break;
            case R.id.framelayout_reader_botttombar_setting:
                clickListener.onRightIconClickListener();
                break;
        }
    }

    public void setBottomBarData(String bottomBarData) {
        this.bottomBarData = bottomBarData;
    }

    public void setOnBottomBarClickListener(BottomBarClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Left, center and right map to the menu, read-note and setting areas; the center call runs
     * before the note activity starts.
     */
    public interface BottomBarClickListener {
        void onLeftIconClickListener();
        void onCenterIconClickListener();
        void onRightIconClickListener();
    }

}
