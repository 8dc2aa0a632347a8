/*
 * Shows the reader cover's "next page" button. A tap posts a NextPageEvent tagged with the target
 * id given at construction, so only the receiver registered for that id moves to the next page. No
 * data is bound.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.reader.data.ReaderPaperCoverTopHalfPartItemData;
import com.talrevio.page.reader.event.NextPageEvent;
import com.latteread3.android.R;

/**
 * 【下一页】按钮
 */
public class ReaderPaperCoverNextPageViewHolder extends ReaderBaseViewHolder<ReaderPaperCoverTopHalfPartItemData> {
    private View nextPageButton;//下一页按钮
    private int targetId;//目标ID用与处理事件

    public ReaderPaperCoverNextPageViewHolder(View itemView, final int targetId) {
        super(itemView);
        this.targetId = targetId;
        // The lookup happens in the constructor after super() rather than in initItemView, because
        // initItemView runs from the base constructor before targetId is assigned. The button must
        // exist in the layout, or the next line throws NullPointerException.
        nextPageButton = itemView.findViewById(R.id.linearlayout_btn_reader_readercover);
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the final constructor parameter, which always equals the field assigned
                // above.
                LatteReadApplication.postEvent(targetId, new NextPageEvent());
                return;
            }
        });
    }

    @Override
    public void initItemView(View itemView) {

    }

    @Override
    public void bindItemData(ReaderPaperCoverTopHalfPartItemData itemData) {

    }
}
