/*
 * Holds one note's type, content and quoted text, with a group position that defaults to 0.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

/**
 * description: 知识笔记数据 <br/>
 */
public class SkillNoteData {
    public String type;
    public String content;
    public String quotes;
    public int groupPos = 0;
}
