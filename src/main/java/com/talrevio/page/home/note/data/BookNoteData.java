/*
 * Wraps a list of per-book BookNoteDataDetail entries in a single public field.
 */
package com.talrevio.page.home.note.data;

import java.util.List;

public class BookNoteData {
    public List<BookNoteDataDetail> myNoteToMaterialList; //书籍内容
}
