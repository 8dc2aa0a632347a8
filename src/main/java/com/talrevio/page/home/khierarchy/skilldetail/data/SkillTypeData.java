/*
 * Holds a list of labels, each pairing a reading type code with its count and description. clear()
 * empties the list in place rather than replacing it.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 知识标签文本数据 <br/>
 */
public class SkillTypeData {
    public List<TypeDetail> typeDetails = new ArrayList<>();

    public void clear() {
        typeDetails.clear();
    }
    public static class TypeDetail {
        public int type; //0未读,1已读,2掌握,3精通
        public int count;
        public String desc;
    }
}
