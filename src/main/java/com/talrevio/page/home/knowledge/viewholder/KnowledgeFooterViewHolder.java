/*
 * Binds the footer row of the knowledge list. Both update overloads show or hide footerLayout from
 * the data's hintOpen flag and install a close handler. That handler clears hintOpen, calls
 * KnowledgeActions.setShowHintFlag and posts a NotifyDataSetChangedEvent so the list redraws with
 * the footer hidden. The three-argument overload also replaces the footer text when it gets a
 * non-empty string. Data of any other type is ignored and leaves the views as they were.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeFooterData;
import com.talrevio.page.home.knowledge.event.NotifyDataSetChangedEvent;
import com.latteread3.android.R;

public class KnowledgeFooterViewHolder extends BaseInfoViewHolder {

    private View closeButton;
    private View footerLayout;
    private TextView footerText;

    public KnowledgeFooterViewHolder(View itemView, int position) {
        super(itemView, position);
        closeButton = itemView.findViewById(R.id.view_knowledge_footer_close);
        footerLayout = itemView.findViewById(R.id.releaselayout_footer);
        footerText = (TextView) itemView.findViewById(R.id.textview_knowledge_footer);
    }

    @Override
    public void update(IInfoData data, int position) {
        if(data instanceof KnowledgeFooterData){
            if(((KnowledgeFooterData) data).hintOpen){
                footerLayout.setVisibility(View.VISIBLE);
            }else{
                footerLayout.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so a recycled holder writes to the data
            // object of its latest bind, not an earlier one.
            closeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((KnowledgeFooterData) data).hintOpen = false;
                    KnowledgeActions.setShowHintFlag();
                    // The event is posted under the position passed to the constructor (the
                    // inherited field), not the position argument of update.
                    LatteReadApplication.postEvent(KnowledgeFooterViewHolder.this.position, new NotifyDataSetChangedEvent());
                }
            });
        }
    }

    public void update(IInfoData data, int position, String text) {
        if(data instanceof KnowledgeFooterData){
            if(((KnowledgeFooterData) data).hintOpen){
                footerLayout.setVisibility(View.VISIBLE);
            }else{
                footerLayout.setVisibility(View.GONE);
            }
            closeButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((KnowledgeFooterData) data).hintOpen = false;
                    KnowledgeActions.setShowHintFlag();
                    LatteReadApplication.postEvent(KnowledgeFooterViewHolder.this.position, new NotifyDataSetChangedEvent());
                }
            });
            // Null or empty text leaves whatever the text view already shows, which is the
            // layout's own text or the text from a previous bind.
            if(!TextUtils.isEmpty(text)){
                footerText.setText(text);
            }
        }
    }
}
