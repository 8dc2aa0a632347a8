/*
 * One interest type; isSelected starts false and is flipped by row clicks in TypeViewHolder.
 */
package com.talrevio.page.guide.data;

public class TypeDetail {
    public String txtwoId;
    public String txtwoName;
    public String txtwoImg;

    public boolean isSelected = false;
}
