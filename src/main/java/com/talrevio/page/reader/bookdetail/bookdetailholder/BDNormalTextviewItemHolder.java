/*
 * Shows one line of text from the bound data, with a separator view that the data switches on or
 * off.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDNormalTextviewData;
import com.latteread3.android.R;

/**
 * 普通的TextView
 */
public class BDNormalTextviewItemHolder extends BaseItemHolder<BDNormalTextviewData> {

    private int channelId;

    public BDNormalTextviewItemHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    private TextView mTitleName;// 默认的标题名
    private View mSpi;// 分隔线

    @Override
    public void initItemView(View view) {
        mTitleName = (TextView) view.findViewById(R.id.textview_bd_normaltext);
        mSpi = view.findViewById(R.id.view_bd_normal_spi);
    }

    @Override
    public void bindItemData(BDNormalTextviewData noteData, int position) {
        // An empty or null contentStr is replaced by a fixed placeholder message, so the row never
        // renders blank.
        mTitleName.setText(TextUtils.isEmpty(noteData.contentStr)?"暂无相关信息":noteData.contentStr);
        // GONE rather than INVISIBLE, so a hidden separator takes no space in the layout.
        mSpi.setVisibility(noteData.isNeedSpi? View.VISIBLE : View.GONE);
    }
}
