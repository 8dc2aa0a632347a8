/*
 * One entry of MyData's myNotReadList: a bookid with its hotImgPath, both plain strings that stay
 * null until set.
 */
package com.talrevio.data.vo;

public class MyDataMyNotReadList {

    private String hotImgPath; //图片地址
    private String bookid;

    public String getHotImgPath() {
        return hotImgPath;
    }

    public void setHotImgPath(String hotImgPath) {
        this.hotImgPath = hotImgPath;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }
}
