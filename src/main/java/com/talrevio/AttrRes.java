package com.talrevio;

import com.latteread3.android.R;

/**
 * Attribute arrays for obtainStyledAttributes, read by index; each array must list its attrs in
 * ascending id order (res/values/attrs.xml declares them in that order).
 */
public class AttrRes {

    /**
     * Readers pass these positions to TypedArray, so reordering an array means changing every
     * index they use.
     */
    public static final class Styleable {
        /**
         * 0/1 selected and unselected text colour, 2/3 selected and unselected background, 4 hint
         * text, 5 content text.
         */
        public static final int[] OPERATOR_VIEW = {R.attr.selectedTextColor, R.attr.unselectedTextColor,
                R.attr.selectedBackground, R.attr.unselectedBackground, R.attr.hintText, R.attr.contentText};
    }

    /**
     * RectangleUpArrow holds one attr, so its only valid index is 0.
     */
    public static final class ViewStyleable {
        /**
         * 0/1 text colours, 2/3 icons, 4 selected, 5 title, 6 selected title.
         */
        public static final int[] HomeBarItemView = {R.attr.selectedTextColor, R.attr.unselectedTextColor,
                R.attr.selectedIcon, R.attr.unselectedIcon, R.attr.selected, R.attr.itemTitle, R.attr.selectedTitle};
        /**
         * 0 arrow position in dp.
         */
        public static final int[] RectangleUpArrow = {R.attr.arrowPosition};
    }
}
