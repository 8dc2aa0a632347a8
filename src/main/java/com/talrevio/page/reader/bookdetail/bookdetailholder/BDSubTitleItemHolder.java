/*
 * Renders a section heading by setting the bound title text, optionally adding top padding first.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDTitleItemData;
import com.latteread3.android.R;

/**
 * 书籍相关的Item的大标题Item,该大标题使用统一的样式显示
 */
public class BDSubTitleItemHolder extends BaseItemHolder<BDTitleItemData> {

    private int channelId;

    public BDSubTitleItemHolder(View itemView,int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    private TextView mTitleName;// 默认的标题名

    @Override
    public void initItemView(View view) {
        mTitleName = (TextView) view.findViewById(R.id.textview_bd_itle_name);
    }

    @Override
    public void bindItemData(BDTitleItemData noteData, int position) {

        // When isNeedPadding is set, top padding becomes 18dp converted to pixels, and left and
        // bottom padding keep their current values. When it is false, padding is left exactly as
        // it already is, including any top padding set by an earlier bind.
        if (noteData.isNeedPadding)
            itemView.setPadding(itemView.getPaddingLeft(), ScreenUtils.convertDp2Px(18.0F), itemView.getPaddingLeft(), itemView.getPaddingBottom());

        mTitleName.setText(noteData.titleName);
    }
}
