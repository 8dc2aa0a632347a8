/*
 * Shows a full-screen dialog listing up to two book-store offers for a book, each row with a store
 * name and a price, and hands the tapped offer back through a listener. The one-argument
 * constructor inflates the layout, sizes the window and wires the clicks in initView.
 * setBookStoreData then fills the rows from the list, and onClick maps a tap on a row to the
 * BookMallInfo kept for that row.
 */
package com.talrevio.page.reader.bookdetail.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.page.home.mine.widget.BaseMineDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BookDetailFullData;
import com.latteread3.android.R;

import java.util.List;

public class BookStoreUrlDialog extends BaseMineDialog implements View.OnClickListener {

    private View mDialogView;
    private Context context;

    private View mBlanSpace;

    private LinearLayout mItem1;
    private LinearLayout mItem2;
    private TextView mItem1Des;
    private TextView mItem1Price;
    private TextView mItem2Des;
    private TextView mItem2Price;

    /**
     * The entries shown in the two rows. onClick passes these to the listener, so they stay null
     * until bindData fills them.
     */
    private BookDetailFullData.BookMallInfo mItem1Data;
    private BookDetailFullData.BookMallInfo mItem2Data;
    private List<BookDetailFullData.BookMallInfo> bookMallList;

    private OnBookStoreItemClickListener onBookStoreItemClickListener;

    public BookStoreUrlDialog(Context context) {
        this(context, R.style.Dialog);
        // The layout is inflated before setContentView and initView because both read mDialogView;
        // the two-argument constructor alone leaves it null.
        mDialogView = View.inflate(context, R.layout.view_mine_dialog_bookstoreurl, null);
        setCanceledOnTouchOutside(false);
        this.context = context;
        super.setContentView(mDialogView);
        // The window is stretched to the whole screen, and outside-touch cancel is off, so the
        // layout's blank-space view, handled in onClick, decides when a tap closes the dialog.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.style_bottom_dialog_noanim);
        initView();
    }

    private void initView() {
        mBlanSpace = mDialogView.findViewById(R.id.view_dialog_blankspace);
        mItem1 = (LinearLayout) mDialogView.findViewById(R.id.linearLayout_dialog_bookstoreurl_item1);
        mItem2 = (LinearLayout) mDialogView.findViewById(R.id.linearLayout_dialog_bookstoreurl_item2);
        mItem1Des = (TextView) mDialogView.findViewById(R.id.textview_dialog_bookstoreurl_item1des);
        mItem1Price = (TextView) mDialogView.findViewById(R.id.textview_dialog_bookstoreurl_item1price);
        mItem2Des = (TextView) mDialogView.findViewById(R.id.textview_dialog_bookstoreurl_item2des);
        mItem2Price = (TextView) mDialogView.findViewById(R.id.textview_dialog_bookstoreurl_item2price);

        mItem1.setOnClickListener(this);
        mItem2.setOnClickListener(this);
        mBlanSpace.setOnClickListener(this);
    }

    public BookStoreUrlDialog(Context context, int defStyle) {
        super(context, defStyle);
    }


    @Override
    public View getRootView() {
        return mDialogView;
    }

    @Override
    public int getShowStyle() {
        // The fixed value 2 is handed to BaseMineDialog, which decides what it means.
        return 2;
    }


    //设置数据

    public void setBookStoreData(List<BookDetailFullData.BookMallInfo> bookMallList) {
        this.bookMallList = bookMallList;
        bindData();
    }



    private void bindData() {
        // A null or empty list returns early, leaving the rows and the kept entries as they were.
        if(bookMallList == null || bookMallList.size() <= 0)
            return;

        // One entry hides the second row. For example, mallname "A" with price "12.5" shows "A
        // 售价：" and "￥12.5".
        if(bookMallList.size() == 1) {
            mItem1.setVisibility(View.VISIBLE);
            mItem2.setVisibility(View.GONE);
            mItem1Data = bookMallList.get(0);
            mItem1Des.setText(mItem1Data.mallname + " 售价：");
            mItem1Price.setText("￥"+ mItem1Data.price);
        }
        else if(bookMallList.size() == 2) {
            mItem1.setVisibility(View.VISIBLE);
            mItem2.setVisibility(View.VISIBLE);
            mItem1Data = bookMallList.get(0);
            mItem2Data = bookMallList.get(1);
            mItem1Des.setText(mItem1Data.mallname + " 售价：");
            mItem1Price.setText("￥"+ mItem1Data.price);
            mItem2Des.setText(mItem2Data.mallname + " 售价：");
            mItem2Price.setText("￥"+ mItem2Data.price);
        }
    }


    public void setOnBookStoreItemClickListener(OnBookStoreItemClickListener onBookStoreItemClickListener) {
        this.onBookStoreItemClickListener = onBookStoreItemClickListener;
    }

    //渠道链接
    public static interface OnBookStoreItemClickListener {
        public void onItemClickListener(BookDetailFullData.BookMallInfo item);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every tap is ignored, including a tap on the blank space that
        // would otherwise dismiss the dialog.
        if(onBookStoreItemClickListener == null)
            return;

        switch (v.getId()) {
            case R.id.view_dialog_blankspace:
                if(this != null && isShowing()) dismiss();
                break;
            case R.id.linearLayout_dialog_bookstoreurl_item1:
                onBookStoreItemClickListener.onItemClickListener(mItem1Data);
                break;
            case R.id.linearLayout_dialog_bookstoreurl_item2:
                onBookStoreItemClickListener.onItemClickListener(mItem2Data);
                break;
        }
    }
}
