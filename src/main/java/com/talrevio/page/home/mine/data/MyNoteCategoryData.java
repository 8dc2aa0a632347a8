package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * The books the user noted in one skill.
 */
public class MyNoteCategoryData {
    public String txtwo;
    /**
     * txtwoCount and each noteCount are strings. NoteBook entries start as MineNote.
     */
    public String txtwoCount;
    public List<NoteBook> myNoteList;

    public static class NoteBook extends MineBookItemData {
        public String noteCount;

        public NoteBook() {
            dataType = MineDataType.MineNote;
        }
    }
}
