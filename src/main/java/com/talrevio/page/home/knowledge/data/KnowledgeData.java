/*
 * Response model for the knowledge push list. It holds the day's date, a phrase, several tip
 * strings, a list of KnowledgeInfo cards and bookshelf cover images. initShareData copies today's
 * shared state onto every card.
 */
package com.talrevio.page.home.knowledge.data;

import com.talrevio.page.home.knowledge.KnowledgeActions;

import java.util.List;

/**
 * 查询知识推送列表 返回的数据
 */

public class KnowledgeData {
    public boolean isOpen = false;//是否展开
    public String sdate;// 日期（格式如：“2/17”）
    public String phrase;//今日短句
    public String flushTip;//刷新提示文字
    public String pushTip;//消息推送提示文字
    public String bottomTip;//底部提示信息（比如：要重新大脑升级了，得等第二天后）
    public String targetImg;

    public List<KnowledgeInfo> lkList;//知识卡片

    public List<String> bookImageList;//书架封面赋值

    /**
     * Sets haveShared on every card to the result of KnowledgeActions.haveShared(). A null or
     * empty lkList leaves everything untouched, so call this after lkList has been filled.
     */
    public void initShareData() {
        //如果今天已经分享了，那么把知识的haveShard赋值为true
        if (lkList != null && lkList.size() > 0) {
            if (KnowledgeActions.haveShared()) {
                for (int i = 0; i < lkList.size(); i++) {
                    (lkList.get(i)).haveShared = true;
                }
            } else {
                for (int i = 0; i < lkList.size(); i++) {
                    (lkList.get(i)).haveShared = false;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Null lists print as an empty string here, and bottomTip is not included in the output.
        return "KnowledgeData{" +
                "isOpen=" + isOpen +
                ", sdate='" + sdate + '\'' +
                ", phrase='" + phrase + '\'' +
                ", flushTip='" + flushTip + '\'' +
                ", pushTip='" + pushTip + '\'' +
                ", targetImg='" + targetImg + '\'' +
                ", lkList=" + (lkList == null ? "" : lkList.toString()) +
                ", bookImageList=" + (bookImageList == null ? "" : bookImageList.toString()) +
                '}';
    }
}
