/*
 * Holds one NoteData per book. resolve calls resetNoteCount on every entry so each book's count
 * matches its note list.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.note;

import java.util.List;

public class NoteListData {
    public List<NoteData> userTxtwoNote; //读书笔记list

    //重置每本书的笔记数量
    public void resolve(){
        
        if(userTxtwoNote!=null&&!userTxtwoNote.isEmpty()){
            for (NoteData data:userTxtwoNote){
                data.resetNoteCount();
            }
        }
    }
}
