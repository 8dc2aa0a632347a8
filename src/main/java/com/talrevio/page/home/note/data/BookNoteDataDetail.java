/*
 * Holds one book's summary, and every field, the time and both counts included, is kept as a
 * string.
 */
package com.talrevio.page.home.note.data;

import com.talrevio.page.home.knowledge.data.IInfoData;

public class BookNoteDataDetail implements IInfoData{
    public String bookid; //书籍id
    public String bookname; //书籍名字
    public String hotImgPath; //书籍图片
    public String editTime; //时间对象
    public String mCount; //书摘数量
    public String noteCount; // 笔记数量
}
