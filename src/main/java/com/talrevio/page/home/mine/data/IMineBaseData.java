package com.talrevio.page.home.mine.data;

/**
 * An item of a "mine" list; its data type picks the layout and holder the adapters use.
 */
public interface IMineBaseData {

    MineDataType getDataType();

    enum MineDataType {
        Unsupport(-1), NormalBook(0), UnreadoverBook(1), MineNote(2), BookPageTitle(3), BookPageAdd(4),
        MineBookToken(5), MineTokenFreeZone(6), MineFavoriteBook(7), MineTip(8), MinePay(9), MineArticle(10),
        BookShareableItem(11);

        /**
         * The values are all distinct, so getTypeValue matches at most one constant.
         */
        public final int typeValue;

        MineDataType(int typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Linear search. An int with no constant, such as 12, gives Unsupport, never null.
         */
        public static MineDataType getTypeValue(int typeValue) {
            for (MineDataType type : values()) {
                if (type.typeValue == typeValue) {
                    return type;
                }
            }
            return Unsupport;
        }
    }
}
