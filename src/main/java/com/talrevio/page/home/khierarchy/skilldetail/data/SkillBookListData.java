/*
 * Mirrors the response JSON, in which the userTxtwoMain object carries the book lists.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

/**
 * description: 知识数据data <br/>
 */
public class SkillBookListData {
    public SkillBookListDetail userTxtwoMain;
}
