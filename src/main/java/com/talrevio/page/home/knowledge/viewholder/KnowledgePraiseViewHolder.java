/*
 * Binds a dismissible row. Its close button, wired once in the constructor, posts a
 * KnowledgePraiseViewCloseEvent, and update shows no per-item data.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.event.KnowledgePraiseViewCloseEvent;
import com.latteread3.android.R;

public class KnowledgePraiseViewHolder extends BaseInfoViewHolder {
    private View closeButton;

    public KnowledgePraiseViewHolder(View itemView, final int position) {
        super(itemView, position);
        closeButton = itemView.findViewById(R.id.view_knowledge_praise_close);
        // The handler is attached only in the constructor, so it always posts the position given
        // at construction, even if the holder is later bound at another position.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LatteReadApplication.postEvent(position, new KnowledgePraiseViewCloseEvent());
            }
        });
    }

    @Override
    public void update(IInfoData data, int position) {
        // do nothing
    }
}
