/*
 * Binds the side menu's "read together" row: a coffee icon and a title whose colours show whether
 * the item has been read, and a background that shows whether it is selected.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.page.reader.data.ReadWithLatteItemData;
import com.latteread3.android.R;

/**
 * 侧滑一起阅读条目ViewHolder类
 */
public class ReadWithLatteViewHolder extends ReaderBaseViewHolder<ReadWithLatteItemData> {
    private ImageView icon;//图标
    private TextView titleView;//标题

    public ReadWithLatteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.imageview_slidemenu_readwithlatte_icon);//图标
        titleView = (TextView) itemView.findViewById(R.id.textview_slidemenu_readwithlatte_title);//标题
    }

    @Override
    public void bindItemData(ReadWithLatteItemData itemData) {
        icon.setImageResource(itemData.isReaded ? R.drawable.ic_svg_coffee_yellow : R.drawable.ic_svg_coffee_black);
        // Setting the background on every bind stops a recycled row from keeping the previous
        // item's selection highlight.
        itemView.setBackgroundColor(getContext().getResources().getColor(itemData.isSelected ? R.color.color_readerslidemenu_itemcheckbg : R.color.color_FFFFFF));
        titleView.setTextColor(getContext().getResources().getColor(itemData.isReaded ? R.color.color_yellow_primary : R.color.color_333333));
    }
}
