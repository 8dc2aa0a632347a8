/*
 * Plain holder for one top entry listed in NoteMaterialData, with a toString over all six fields.
 */
package com.talrevio.page.home.note.data;

import com.talrevio.page.home.knowledge.data.IInfoData;

public class TopMaterialData implements IInfoData{

    /**
     * Both ids are long here, while MaterialData stores the same names as int.
     */
    public long materialid;
    public long userid;
    public String nickname;
    public String headImg;
    public String note;
    public String backGroundImg;


    @Override
    public String toString() {
        return "TopMaterialData{" +
                "materialid=" + materialid +
                ", userid=" + userid +
                ", nickname='" + nickname + '\'' +
                ", headImg='" + headImg + '\'' +
                ", note='" + note + '\'' +
                ", backGroundImg='" + backGroundImg + '\'' +
                '}';
    }
}
