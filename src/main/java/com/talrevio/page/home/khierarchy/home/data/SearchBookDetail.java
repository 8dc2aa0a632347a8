package com.talrevio.page.home.khierarchy.home.data;

/**
 * One book search result: its book id and the path of its image.
 */
public class SearchBookDetail {
    public String bookid;
    public String hotImgPath;
}
