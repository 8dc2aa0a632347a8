/*
 * An unfollowed skill for the home tabs; the no-argument constructor leaves show false, as for a
 * placeholder.
 */
package com.talrevio.page.home.khierarchy.home.data;

/**
 * 用户未关注的技能，show 为 false 时是占位项
 */
public class SkillData1 implements Cloneable {
    public String txtwoid;
    public String txtwoname;
    public String imgpath;
    public String bookid;
    public boolean show;

    public SkillData1() {
    }

    public SkillData1(boolean show) {
        this.show = show;
    }

    /**
     * A shallow copy; all fields are strings or a boolean, so the copy shares only immutable
     * values.
     */
    @Override
    public SkillData1 clone() {
        try {
            return (SkillData1) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, because the class implements Cloneable.
            return null;
        }
    }
}
