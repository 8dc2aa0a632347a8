/*
 * Top bar of the reader: inflates a layout with a left button, a title and a right button, and
 * forwards their clicks to a single TopBarClickListener. The owner sets the title through
 * setTopbarData and the listener through setOnTopBarClickListener; clicks before a listener is set
 * are ignored.
 */
package com.talrevio.page.reader.readerframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.latteread3.android.R;

/**
 *@describe :
 * | ＜ |  书名或者侧滑提示语文字 |    前进图标     |
 */

public class ReaderTopBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout dismissButton;
    private TextView bookNameView;
    /**
     * Hint text passed to setTopbarData; it is stored here and not shown in the title.
     */
    private String subtitle;
    private LinearLayout forwardButton;
    private View rootView;
    private TopBarClickListener clickListener;

    public ReaderTopBar(Context context) {

        this(context,null);
    }

    public ReaderTopBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReaderTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initView();
    }

    private void initView() {

        // Clears any children first, so the bar holds only the inflated layout.
        this.removeAllViews();
        // Inflating with this as root attaches the layout and returns this bar, so rootView is the
        // bar itself.
        rootView  = LayoutInflater.from(getContext()).inflate(R.layout.view_reader_topbar, this);

        dismissButton= (LinearLayout) rootView.findViewById(R.id.imageview_reader_topbar_dismiss);
        bookNameView = (TextView) rootView.findViewById(R.id.textview_reader_topbar_bookname);
        forwardButton= (LinearLayout) rootView.findViewById(R.id.imageview_reader_topbar_forward);

        dismissButton.setOnClickListener(this);
        bookNameView.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        // Full width and the height of its content; ReaderSlideView measures the bar and uses that
        // height to place it above its own top.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        this.setLayoutParams(layoutParams);

    }

    @Override
    public void onClick(View v) {

        // Without a listener, every click is dropped.
        if(clickListener != null){
            switch (v.getId()){

                case R.id.imageview_reader_topbar_dismiss://点击左侧dismiss按钮事件回调
                    clickListener.onLeftIconClick();
                    break;
                case R.id.textview_reader_topbar_bookname://点击图书名或者提示语按钮事件回调
                    clickListener.onTitleClick();
                    break;
                case R.id.imageview_reader_topbar_forward://点击右侧forward按钮事件回调
                    clickListener.onRightIconClick();
                    break;
                default:
                    break;
            }
        }
    }
    public void setTopbarData(String bookName,String bookHintContent){

        // A null name shows the placeholder text 暂无 instead.
        bookNameView.setText(bookName == null ?"暂无":bookName);
        this.subtitle = bookHintContent;

    }
    /**
     * Callbacks for the three tappable areas, one per area.
     */
    public interface TopBarClickListener{

        void onLeftIconClick();
        void onTitleClick();
        void onRightIconClick();

    }

    /**
     * Replaces any earlier listener; null turns click forwarding off.
     */
    public void setOnTopBarClickListener(TopBarClickListener listener){

        this.clickListener = listener;
    }

}
