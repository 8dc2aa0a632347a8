/*
 * Shows one gold sentence in the TextView that initItemView finds.
 */
package com.talrevio.page.reader.note;

import android.view.View;
import android.widget.TextView;

import com.talrevio.page.reader.data.MineReadGoldSentenceData;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.latteread3.android.R;

public class GoldSentenceViewHolder extends ReaderBaseViewHolder<MineReadGoldSentenceData> {
    public GoldSentenceViewHolder(View itemView) {
        super(itemView);
    }


    private TextView sentenceView;

    @Override
    public void initItemView(View root) {
        sentenceView = (TextView) root.findViewById(R.id.textview_mineread_goldsentence);
    }


    @Override
    public void bindItemData(MineReadGoldSentenceData item) {
        // A null item shows a fixed placeholder text. A non-null item shows its goldSentence field
        // as it is, even when that field is empty.
        if (null == item) {
            sentenceView.setText("暂无");
        } else {
            sentenceView.setText(item.goldSentence);
        }

    }
}
