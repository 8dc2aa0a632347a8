/*
 * Carries one page of excerpts, a count and a list of top entries, and offers a paging check plus
 * a cleanup of highlight tags in each excerpt's mark.
 */
package com.talrevio.page.home.note.data;

import android.text.TextUtils;

import com.talrevio.page.home.knowledge.data.IInfoData;

import java.util.List;

public class NoteMaterialData implements IInfoData {


    // 书摘列表
    public List<MaterialData> materialList;
    // 每本书摘总数目
    public int materialCount;
    // 聚合标签头条
    public List<TopMaterialData> topMaterialList;

    // 是否已读取全部书摘（本次返回不足10条）
    public boolean readAllMaterialList() {
        // A page of exactly 10 returns false, while 9, or a null list, returns true.
        return materialList == null || materialList.size() < 10;
    }


    /**
     * Removes only the exact uppercase tags <B> and </B>, then trims, and null or empty marks and
     * a null list are skipped.
     */
    public void formatMaterialList() {
        if (materialList != null) {
            for (MaterialData m : materialList) {
                if (!TextUtils.isEmpty(m.mark)) {
                    m.mark = m.mark.replace("<B>", "");
                    m.mark = m.mark.replace("</B>", "");
                    m.mark = m.mark.trim();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "NoteMaterialData{" +
                ", materialList=" + (materialList == null ? "null" : materialList.toString()) +
                ", topMaterialList=" + (topMaterialList == null ? "null" : topMaterialList.toString()) +
                '}';
    }
}
