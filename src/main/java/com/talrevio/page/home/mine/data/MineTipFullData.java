package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * A page of the user's collected knowledge items.
 */
public class MineTipFullData {
    /**
     * The total count, while the list holds only one page.
     */
    public int myCollectLKCount;
    public List<MineTipItemData> myCollectLKList;
}
