package com.talrevio.page.home.mine.data;

import java.io.Serializable;
import java.util.List;

/**
 * The user's "mine" page data (myMain): account grade and expiry, counts and cover images.
 */
public class MineData implements Serializable {
    /** "0" student, "1" white-collar, "2" honor */
    public String accoutType;
    public String expireDate;
    public String nickname;
    public String headImg;
    public int bookCount;
    public String bookImg;
    public int noteCount;
    public String noteImg;
    public int materialCount;
    public String materialImg;
    public int couponCount;
    public int freeBookCount;
    public String freeBookImg;
    public int collectBookCount;
    public String collectBookImg;
    public int collectLKCount;
    public int collectMaterialCount;
    /**
     * MinePayData is Serializable, so this object can be serialized if the List implementation is
     * too.
     */
    public List<MinePayData> payDataList;

    public List<MinePayData> getPayDataList() {
        return payDataList;
    }
}
