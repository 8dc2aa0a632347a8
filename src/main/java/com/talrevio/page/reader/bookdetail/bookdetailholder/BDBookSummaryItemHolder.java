/*
 * Shows a book's summary block by copying six fields of the bound data straight into six text
 * views: title, author, category, rating, word count and reading time. The views are looked up
 * once in initItemView, and each bind only replaces their text, so every field is rewritten on
 * each bind.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.view.View;
import android.widget.TextView;

import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDBookSummaryItemData;
import com.latteread3.android.R;

public class BDBookSummaryItemHolder extends BaseItemHolder<BDBookSummaryItemData> {

    private int channelId;

    public BDBookSummaryItemHolder(View itemView,int channelId) {
        super(itemView);
        this.channelId = channelId;

    }

    private TextView mBookName;//书名
    private TextView mBookAutor;//作者
    private TextView mBookCatergory;//图书分类
    private TextView mBookScore;//豆瓣评分
    private TextView mBookTextNum;//字数
    private TextView mBookReadTime;//需要多长的阅读时间

    /**
     * All six lookups must succeed before bindItemData runs, because binding calls setText on each
     * view without a null check.
     */
    @Override
    public void initItemView(View view) {
        mBookName = (TextView) view.findViewById(R.id.textview_item_bd_bookname);
        mBookAutor = (TextView) view.findViewById(R.id.textview_item_bd_bookautor);
        mBookCatergory = (TextView) view.findViewById(R.id.textview_item_bd_bookcatergory);
        mBookScore = (TextView) view.findViewById(R.id.textview_item_bd_score);
        mBookTextNum = (TextView) view.findViewById(R.id.textview_item_bd_textnum);
        mBookReadTime = (TextView) view.findViewById(R.id.textview_item_bd_readtime);
    }

    @Override
    public void bindItemData(BDBookSummaryItemData bookSummaryItemData, int position) {
        mBookName.setText(bookSummaryItemData.bookname);
        mBookAutor.setText(bookSummaryItemData.author);
        // The category view takes txname and the word count view takes compress_wn; the other
        // fields map to the view of the same meaning.
        mBookCatergory.setText(bookSummaryItemData.txname);
        mBookScore.setText(bookSummaryItemData.douban);
        mBookTextNum.setText(bookSummaryItemData.compress_wn);
        mBookReadTime.setText(bookSummaryItemData.readtime);
    }
}
