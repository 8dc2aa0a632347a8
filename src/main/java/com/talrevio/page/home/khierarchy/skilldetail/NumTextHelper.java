/*
 * Builds "prefix number" text and colors just the digits, for the tab labels. For example, prefix
 * "笔记" and num 12 give "笔记 12" with the span over characters 3 to 5. A negative number has its
 * minus sign colored too.
 */
package com.talrevio.page.home.khierarchy.skilldetail;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class NumTextHelper {

    /**
     * 把文字和数字拼成 "笔记 0" 样式的字符串，数字部分用高亮颜色显示
     * @param textView
     * @param prefix
     * @param num
     */
    public static final void setNumStringToText(TextView textView, String prefix, int num) {
        SpannableString str = new SpannableString(prefix + " " +num);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#E67527")), prefix.length() + 1, prefix.length() + 1 +("" + num).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(str);
    }

}
