/*
 * Lays out a user's knowledge list as hint, title, content items, an optional praise-and-comment
 * row, an encouragement footer and an optional push reminder. getItemViewType turns a position
 * into one of six view types from the content size and praiseShown, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder maps content positions back to list indices by subtracting
 * the rows placed before them. getItemCount uses the same offsets, so these three methods must
 * change together. Hint and title data come from setters; reminder and footer data are built in
 * the constructor.
 */
package com.talrevio.page.home.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeFooterData;
import com.talrevio.page.home.knowledge.data.KnowledgeHintData;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.data.KnowledgeRemindData;
import com.talrevio.page.home.knowledge.data.KnowledgeTitleData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgeFooterViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgeHintViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgeInfoViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgePraiseViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgeRemindViewHolder;
import com.talrevio.page.home.knowledge.viewholder.KnowledgeTitleViewHolder;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import java.util.List;

/**
 * Description: 展示用户的知识点
 */
public class KnowledgeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<IInfoData> contentList;
    private IInfoData titleData;
    private IInfoData hintData;
    private IInfoData remindData;
    private IInfoData footerData;
    /**
     * Passed to the footer holder on each bind of the footer row, so a new value appears only
     * after that row is rebound.
     */
    public String footerTip = "";
    /**
     * Adds or removes the praise row and moves the footer and reminder by one, so changing it
     * needs a full refresh before counts and types match the screen.
     */
    public boolean praiseShown = true;

    private int displayMode;

    public KnowledgeAdapter(Context context, List<IInfoData> contentList, int displayMode) {
        this.displayMode =displayMode;
        this.context = context;
        this.contentList = contentList;
        // getItemCount reads remindShow from this object, so the reminder row exists only while
        // that field is true.
        remindData = new KnowledgeRemindData(KnowledgeActions.getPushOpenFlag(),KnowledgeActions.needShowReminder());
        footerData = new KnowledgeFooterData(false);
    }

    public void setReminderOpenFlag(boolean openFlag) {
        ((KnowledgeRemindData)remindData).remindOpen = openFlag;
        // Only the last row is redrawn; it is the reminder when remindShow is true, because the
        // reminder then follows the footer.
        notifyItemChanged(getItemCount()-1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        BaseInfoViewHolder viewHolder = null;
        if(viewType == 0){
            viewHolder = new KnowledgeHintViewHolder(inflater.inflate(R.layout.listview_knowledge_hint, parent, false),displayMode);
        }else if(viewType == 1){
            viewHolder = new KnowledgeTitleViewHolder(inflater.inflate(R.layout.listview_knowledge_title, parent, false),displayMode);
        }else if(viewType == 2){
            viewHolder = new KnowledgeInfoViewHolder(inflater.inflate(R.layout.listview_knowledge_content, parent, false),displayMode);
        }else if(viewType == 3){ //列表最后一次新要显示鼓励
            viewHolder = new KnowledgeFooterViewHolder(inflater.inflate(R.layout.listview_knowledge_footer, parent, false),displayMode);
        }else if(viewType == 4){ //推送提醒
            viewHolder = new KnowledgeRemindViewHolder(inflater.inflate(R.layout.listview_knowledge_tips, parent, false),displayMode);
        }else if(viewType == 5){ //帖子点赞和评论
            viewHolder = new KnowledgePraiseViewHolder(inflater.inflate(R.layout.recycleview_knowledge_praise, parent, false),displayMode);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With praiseShown, content after the praise row is offset by three instead of two; for
        // example with 10 items, position 6 binds item 4 and position 8 binds item 5, since
        // position 7 is the praise row.
        if(getItemViewType(position)==2) {
            if(praiseShown) {
                if (position<=7){
                    ((KnowledgeInfoViewHolder) holder).update(contentList.get(position - 2), position - 2);
                } else {
                    ((KnowledgeInfoViewHolder) holder).update(contentList.get(position - 3), position - 3);
                }}
            else {
                ((KnowledgeInfoViewHolder) holder).update(contentList.get(position - 2), position - 2);
            }
        }else if(getItemViewType(position)==0){
            ((KnowledgeHintViewHolder)holder).update(hintData,0);
        }else if(getItemViewType(position)==1){
            ((KnowledgeTitleViewHolder)holder).update(titleData,0);
        }else if(getItemViewType(position)==4){
            ((KnowledgeRemindViewHolder)holder).update(remindData,0);
        }else if(getItemViewType(position)==3){
            Logger.info("kdebug","foottip:"+footerTip);
            ((KnowledgeFooterViewHolder)holder).update(footerData,0,footerTip);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list, so hint and title are hidden too. Otherwise the
        // content size plus hint, title and footer, plus one for the reminder when remindShow is
        // true and one for the praise row; for example 10 items with both give 15 rows, and 3
        // items with neither give 6.
        return (contentList == null || contentList.size() == 0) ? 0 : ((KnowledgeRemindData) remindData).remindShow==true?contentList.size()+4+(praiseShown?1:0):contentList.size()+3+(praiseShown?1:0);
    }

    /**
     * Layout with praiseShown: 0 is the hint, 1 the title, 7 the praise row (size+2 when there are
     * fewer than five items), size+3 the footer and
     * size+4 the reminder, and the other rows are content. Without praiseShown: the footer is at
     * size+2 and the reminder at size+3.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 2;
        if(position == 0){
            viewType = 0;
        }else if(position == 1){
            viewType = 1;
        }else if(praiseShown){
            // The praise row sits at position 7, or right after the content when there are fewer
            // than five items.
            if(position==Math.min(7, contentList.size()+2)){ //帖子点赞和评论视图放到第八位上
            viewType=5;}
            else if(position == contentList.size()+3){ //列表最后一次新要显示鼓励
                viewType = 3;
            }else if(position == contentList.size()+4){ //推送提醒
                viewType = 4;
            }
        }else{
            if(position == contentList.size()+2){ //列表最后一次新要显示鼓励
                viewType = 3;
            }else if(position == contentList.size()+3){ //推送提醒
                viewType = 4;
            }
        }
        return viewType;
    }

    //给知识数据赋是否分享值
    public void updateShareData() {
        //如果知识数据存在
        if(contentList!=null) {
            // The shared flag is read once and copied into each item, and every element must be a
            // KnowledgeInfo for the cast to succeed. No notify call is made, so rows show the new
            // flag only when rebound.
            boolean haveShared = KnowledgeActions.haveShared();
            int size = contentList.size();
            //遍历知识数据
            for (int i=0;i<size;i++){
                ((KnowledgeInfo)contentList.get(i)).haveShared = haveShared;
            }
        }
    }

    public void setTitleData(IInfoData titleData) {
        this.titleData = titleData;
    }

    public void setHintData(IInfoData hintData) {
        this.hintData = hintData;
    }

    /**
     * Edits the existing title object in place and does nothing while no title data is set; no
     * refresh is triggered.
     */
    public void setTitle(String title) {
        if(titleData != null){
            ((KnowledgeTitleData)titleData).title= title;
        }
    }

    public void setTitleCalendar(String title) {
        if(titleData != null){
            ((KnowledgeTitleData)titleData).calendar= title;
        }
    }
    /**
     * Requires setHintData to have been given a KnowledgeHintData first; the text is written into
     * that object in place.
     */
    public void setHint(String hint) {
        ((KnowledgeHintData)hintData).hint= hint;
    }


}
