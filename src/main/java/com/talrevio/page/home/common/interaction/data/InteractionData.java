/*
 * Holds a tip and avatar URLs; isEmpty is true when the tip is blank or the list is missing or
 * empty.
 */
package com.talrevio.page.home.common.interaction.data;

import android.text.TextUtils;

import java.util.List;

public class InteractionData {
    public String tip;
    public List<String> headImgList;

    public boolean isEmpty() {
        return TextUtils.isEmpty(tip) || headImgList == null || headImgList.isEmpty();
    }
}
