/*
 * One interaction row parsed from the reply; type selects both the icon shown and the screen a tap
 * opens.
 */
package com.talrevio.page.home.common.interaction.data;

/**
 * 互动消息列表具体数据
 */

public class InteractionListDetail {
    public int id;
    /** 互动类型 */
    public int type;
    public String words;
    public String commentTime;
    public String nickname;
    public String headImg;
    public String content;
    public String commentType;
    public String commentid;
}
