/*
 * Provides a tab indicator whose items are plain centred TextViews showing one string each. The
 * base indicator creates items through getIndicatorView, fills them through updateIndicatorView
 * and reports page changes to onPageSelected, where the selected tab is given the active text
 * colour. setWhiteStyle switches to a white background with a yellow underline colour, and it
 * changes only items created after the call.
 */
package com.talrevio.page.reader.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.widget.moviewpagerindicator.MoBaseViewPagerIndicator;
import com.latteread3.android.R;

// 不带小圆点的ViewPager指示器，条目文字居中显示
public class MoNormalViewPagerIndicator extends MoBaseViewPagerIndicator<String> {

    private TextView indicatorView;
    /**
     * Read only in getIndicatorView, so it takes effect solely for indicator views created after
     * setWhiteStyle.
     */
    private boolean whiteStyle = false;//是否是白色风格
    public MoNormalViewPagerIndicator(Context context){
        super(context);
    }

    public MoNormalViewPagerIndicator(Context context, AttributeSet attr){
        super(context,attr);
    }

    public MoNormalViewPagerIndicator(Context context, AttributeSet attr, int defStyle){
        super(context,attr,defStyle);
    }

    @Override
    public void updateIndicatorView(View indicatorView, String data, boolean isSelect) {
        if(null != indicatorView){
            ((TextView)indicatorView).setText(data);
        }
    }

    @Override
    public View getIndicatorView(Context context, int position) {
        // The field always holds the most recently created tab. All tabs are reached through the
        // inherited indicatorViews list.
        indicatorView = new TextView(context);
        indicatorView.setGravity(Gravity.CENTER);
        // In white style, tab 0 starts with the active colour and the rest with the inactive one,
        // matching a first page of 0. Otherwise every tab is white text, so the default style
        // needs a dark background behind it.
        if (whiteStyle) {
            if (position == 0) {
                indicatorView.setTextColor(activeColor);
            } else {
                indicatorView.setTextColor(nonActiveColor);
            }
        }
        else {
            indicatorView.setTextColor(Color.WHITE);
        }
        return indicatorView;
    }

    /**
     * Sets the flag and also changes the underline and background colours right away.
     */
    public void setWhiteStyle() {
        this.whiteStyle = true;
        setLinePaintColor(getContext().getResources().getColor(R.color.color_yellow_primary));
        setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFFF));
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Recolouring happens only when canActive is on and both colours are non-zero, since 0
        // counts as unset. For example, with three tabs and position 1, tabs 0 and 2 get
        // nonActiveColor and tab 1 gets activeColor.
        if(canActive && nonActiveColor != 0 && activeColor != 0){
            for(int i = 0 ; i < indicatorViews.size();i++){
                ((TextView)indicatorViews.get(i)).setTextColor(nonActiveColor);
                ((TextView)indicatorViews.get(i)).setTextColor(nonActiveColor);
            }
            ((TextView)indicatorViews.get(position)).setTextColor(activeColor);
            ((TextView)indicatorViews.get(position)).setTextColor(activeColor);
        }
    }
}
