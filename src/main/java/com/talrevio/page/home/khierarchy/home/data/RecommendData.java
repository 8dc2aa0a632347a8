/*
 * One recommended book for today, with its skill name, recommendation text, reading time, cover
 * image path and book id.
 */
package com.talrevio.page.home.khierarchy.home.data;

/**
 * 今日推荐的书
 */
public class RecommendData {
    public String txtwoname;
    public String recommendwords;
    public String readtime;
    public String imgpath;
    public String bookid;
    public String wxtwoid;
}
