/*
 * Binds the hint row by copying the hint string of KnowledgeHintData into a single TextView.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeHintData;
import com.latteread3.android.R;

public class KnowledgeHintViewHolder extends BaseInfoViewHolder {

    private TextView hintText;

    public KnowledgeHintViewHolder(View itemView, int position) {
        super(itemView, position);
        hintText = (TextView) itemView.findViewById(R.id.textview_knowledge_hint);
    }

    @Override
    public void update(IInfoData data, int position) {
        // A null or empty hint, or data of another type, leaves the text view unchanged, so a
        // recycled holder keeps the hint from its previous bind.
        if (data instanceof KnowledgeHintData && !TextUtils.isEmpty(((KnowledgeHintData) data).hint)) {
            hintText.setText(((KnowledgeHintData) data).hint);
        }
    }
}
