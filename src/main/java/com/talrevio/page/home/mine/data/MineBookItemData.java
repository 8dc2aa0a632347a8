package com.talrevio.page.home.mine.data;

/**
 * A book in the user's lists (bookrack, free zone, favourites, coupons' books, shareable books);
 * the list it comes from sets its type.
 */
public class MineBookItemData implements IMineBaseData {
    public String bookid;
    public String bookname;
    public String hotImgPath;
    public String author;
    public String readtime;
    public int progress;
    /**
     * Defaults to NormalBook. Subclass constructors and the list fragments overwrite it.
     */
    public MineDataType dataType = MineDataType.NormalBook;

    @Override
    public MineDataType getDataType() {
        return dataType;
    }
}
