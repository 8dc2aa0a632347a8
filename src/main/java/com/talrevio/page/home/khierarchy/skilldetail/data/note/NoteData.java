/*
 * Pairs a book with its notes and keeps the two consistent. resetNoteCount copies the list size
 * into the book's count, and clone deep-copies both parts. sortNotes reorders the list in place by
 * chapterid, using getReadNotes and getCrossedNotes, then flags the new first note.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.note;

import java.util.ArrayList;
import java.util.List;

public class NoteData {
    public NoteBookDetail book;
    public List<NoteDetail> notelist;
    
    /**
     * The count is 0 when notelist is null, so the book shows zero rather than a stale count.
     */
    public void resetNoteCount(){
        int count=0;
        if(book!=null&&notelist!=null){
            count=notelist.size();
        }
        
        if(book!=null){
            book.count=count;
        }
    }
    
    public NoteData clone() {
        NoteData noteData = new NoteData();
        // Precondition: book must be non-null, because it is cloned without a check.
        noteData.book = book.clone();
        
        List<NoteDetail> noteDetails = new ArrayList();
        // When notelist is null the copy keeps a null list, so isValid gives the same answer for
        // both.
        if(notelist!=null){
            for (int i = 0; i < notelist.size(); i++) {
                noteDetails.add(notelist.get(i).clone());
            }
            noteData.notelist = noteDetails;
        }
        
        return noteData;
    }
    
    public boolean isValid() {
        return book!=null&&notelist!=null&&!notelist.isEmpty();
    }
    
    //chapterid 为 0 或 -1 的笔记排在前面，章节笔记排在后面
    public void sortNotes(){
        if (notelist == null || notelist.isEmpty()) {
            return;
        }
        
        // The merged order is built in a separate list because notelist is cleared before it is
        // refilled. A note with chapterid below -1 matches neither filter and is dropped. Example:
        // chapterids [3, 0, 5, -1] become [0, -1, 3, 5].
        List<NoteDetail> noteDetails = new ArrayList<NoteDetail>();
        List<NoteDetail> tempDetails=getReadNotes();
        if(tempDetails!=null&&!tempDetails.isEmpty()){
            noteDetails.addAll(tempDetails);
        }
        tempDetails=getCrossedNotes();
        if(tempDetails!=null&&!tempDetails.isEmpty()){
            noteDetails.addAll(tempDetails);
        }
        notelist.clear();
        notelist.addAll(noteDetails);
        if (!notelist.isEmpty()) {
            // Only the first note is flagged; isFirst on the other notes is left as it was.
            notelist.get(0).isFirst = true;
        }

    }
    
    public List<NoteDetail> getReadNotes() {
        List<NoteDetail> noteDetails=new ArrayList<NoteDetail>();
        if (notelist != null && !notelist.isEmpty()) {
            for (NoteDetail note : notelist) {
                if (note.chapterid==0||note.chapterid==-1) {
                    noteDetails.add(note);
                }
            }
        }
        return noteDetails;
    }
    
    public List<NoteDetail> getCrossedNotes() {
        List<NoteDetail> noteDetails=new ArrayList<NoteDetail>();
        if (notelist != null && !notelist.isEmpty()) {
            for (NoteDetail note : notelist) {
                // Only positive chapterids count as chapter notes; 0 and -1 belong to
                // getReadNotes.
                if (note.chapterid>0) {
                    noteDetails.add(note);
                }
            }
        }
        return noteDetails;
    }
}
