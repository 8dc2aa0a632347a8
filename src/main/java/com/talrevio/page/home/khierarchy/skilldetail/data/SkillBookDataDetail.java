/*
 * A mutable record for one book, shared by the list views. By default the txtwo text is shown, the
 * type is hidden and track_type is 0.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

/**
 * description: 书籍详情 <br/>
 */
public class SkillBookDataDetail {
    public String bookType;
    public int track_type = 0;        /*轨迹分类类型*/
    public String bookid;
    public String bookname;
    public String hotImgPath;       /*书籍路径*/
    public String hotsummary;       /*书籍简介*/
    public String readtime;         /*阅读时长*/
    public String txtwo;            /*履历 */
    public String free;
    public boolean showTxtwo = true;   /*是否展示履历*/
    public boolean showType = false;        /*是否显示type*/
    public String grade;        /*难度*/
    public String douban;

    /**
     * Builds a new object and copies all thirteen fields by hand without calling super.clone(), so
     * the class does not need Cloneable. Any new field must be added here or the copy will drop
     * it.
     */
    @Override
    public SkillBookDataDetail clone() {
        SkillBookDataDetail bookDataDetail = new SkillBookDataDetail();
        bookDataDetail.bookType = bookType;
        bookDataDetail.bookid = bookid;
        bookDataDetail.hotImgPath = hotImgPath;
        bookDataDetail.hotsummary = hotsummary;
        bookDataDetail.readtime = readtime;
        bookDataDetail.free = free;
        bookDataDetail.showType = showType;
        bookDataDetail.bookname = bookname;
        bookDataDetail.txtwo = txtwo;
        bookDataDetail.track_type = track_type;
        bookDataDetail.showTxtwo = showTxtwo;
        bookDataDetail.grade = grade;
        bookDataDetail.douban = douban;
        return bookDataDetail;
    }
}
