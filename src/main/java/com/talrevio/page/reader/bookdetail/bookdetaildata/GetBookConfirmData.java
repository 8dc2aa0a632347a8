/*
 * Data for the get-book dialog; GetTheBookDialog reads type, which picks layout 1, 2 or 3, and
 * count.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

public class GetBookConfirmData {

    public String code;
    public int type;
    public int count;
    public String des;
    public String content;
    public String image;
}
