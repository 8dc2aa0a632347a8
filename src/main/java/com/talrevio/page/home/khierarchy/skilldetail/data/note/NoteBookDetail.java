/*
 * Describes one book that has reading notes, and can make a field-by-field copy that a caller can
 * change without touching the original.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data.note;

public class NoteBookDetail {
    public String bookid;
    public String bookname;
    public String author;
    public String hotImgPath;
    public String mainpoints;
    public int count=0; // 读书笔记数量
    
    /**
     * Copies every field; the string fields are shared by reference, since Java strings are
     * immutable.
     */
    public NoteBookDetail clone() {
        NoteBookDetail bookDetail = new NoteBookDetail();
        bookDetail.bookid = bookid;
        bookDetail.bookname = bookname;
        bookDetail.hotImgPath = hotImgPath;
        bookDetail.mainpoints = mainpoints;
        bookDetail.author = author;
        bookDetail.count = count;
        return bookDetail;
    }
}
