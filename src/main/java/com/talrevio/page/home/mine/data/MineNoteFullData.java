package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * All the user's notes, grouped by skill (txtwo).
 */
public class MineNoteFullData {
    /**
     * The total arrives as a string, not an int.
     */
    public String myNoteCount;
    public List<MyNoteCategoryData> myNoteList;
}
