/*
 * Thin holder that passes a NoteDetail and its group position to a SkillNoteView, applying the
 * stored showType flag first.
 */
package com.talrevio.page.home.khierarchy.skilldetail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillNoteView;
import com.latteread3.android.R;

public class SkillNoteViewHolder extends RecyclerView.ViewHolder {
    private SkillNoteView noteView;
    /**
     * Defaults to true. setShowType only stores the value, which reaches the view on the next
     * update.
     */
    private boolean showType=true;

    public SkillNoteViewHolder(View itemView, int channelId) {
        super(itemView);
        noteView = (SkillNoteView) itemView.findViewById(R.id.skillnoteview_note);
        // The channel id is handed to the view once, at construction, not on each update.
        noteView.setChannelId(channelId);
    }
    
    public void setShowType(boolean showType){
        this.showType=showType;
    }
    
   /**
    * showType is pushed on every update, so a reused holder still applies its current flag to the
    * view.
    */
   public void update(NoteDetail note,int groupPos){
       noteView.setShowType(showType);
      noteView.setNoteData(note,groupPos);
   }
}
