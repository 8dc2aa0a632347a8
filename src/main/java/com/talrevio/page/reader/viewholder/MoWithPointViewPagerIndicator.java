/*
 * Provides a tab indicator in which each item is an inflated layout holding a title, a secondary
 * text and a small dot that shows only on the selected tab. The base indicator asks
 * getIndicatorView for each item and then calls updateIndicatorView with that item's data and
 * selection state. onPageSelected additionally recolours both texts when active and inactive
 * colours are configured. setTitleColor overrides the text colour of every item updated after it
 * is called.
 */
package com.talrevio.page.reader.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.widget.moviewpagerindicator.MoBaseViewPagerIndicator;
import com.talrevio.page.reader.data.IndicatorWithPointData;
import com.latteread3.android.R;

/**
 * 带有小圆点的ViewPager指示器
 */
public class MoWithPointViewPagerIndicator extends MoBaseViewPagerIndicator<IndicatorWithPointData> {

    /**
     * These three fields are rewritten on every updateIndicatorView call and point at the views of
     * whichever item was updated last; they don't belong to a particular tab.
     */
    private TextView nameView;
    private TextView numView;
    private View pointView;
    /**
     * 0 means no override is set, so the layout's own text colours are kept.
     */
    private int titleColor = 0;

    public MoWithPointViewPagerIndicator(Context context){
        super(context);
    }

    public MoWithPointViewPagerIndicator(Context context, AttributeSet attr){
        super(context,attr);
    }

    public MoWithPointViewPagerIndicator(Context context, AttributeSet attr, int defStyle){
        super(context,attr,defStyle);
    }

    @Override
    public void updateIndicatorView(View indicatorView, IndicatorWithPointData data, boolean isSelect) {
        if (null == indicatorView) {
            return;
        }

        // The views are looked up again on every call, because indicatorView can be any of the
        // tabs.
        nameView = (TextView) indicatorView
                .findViewById(R.id.normal_title_withpoint_item_name);
        numView = (TextView) indicatorView
                .findViewById(R.id.normal_title_withpoint_item_num);
        pointView = indicatorView
                .findViewById(R.id.normal_title_withpoint_item1_point);
        // titleColor is applied on each update, so a colour set through setTitleColor reaches a
        // tab only the next time that tab is updated.
        if (titleColor != 0) {
            nameView.setTextColor(titleColor);
            numView.setTextColor(titleColor);
        }
        // The dot is made GONE rather than INVISIBLE, so unselected tabs don't reserve space for
        // it.
        if (!isSelect) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }
        if (nameView != null) {
            nameView.setText(data.mainTitle);
        }
        if (numView != null) {
            numView.setText(data.subTile);
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Every tab inflates the same layout with no parent, whatever the position; the base class
     * takes care of sizing and attaching it.
     */
    @Override
    public View getIndicatorView(Context context, int position) {
        return LayoutInflater.from(context).inflate(R.layout.view_bookrack_vpindicator, null);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // This runs after super.onPageSelected, and then only when canActive is true and both
        // colours are non-zero. Every tab's title and secondary text are set to nonActiveColor,
        // after which the tab at position gets activeColor.
        if(canActive && nonActiveColor != 0 && activeColor != 0){
            for(int i = 0 ; i < indicatorViews.size();i++){
                ((TextView) indicatorViews.get(i).findViewById(R.id.normal_title_withpoint_item_name)).setTextColor(nonActiveColor);
                ((TextView) indicatorViews.get(i).findViewById(R.id.normal_title_withpoint_item_num)).setTextColor(nonActiveColor);
            }
            ((TextView) indicatorViews.get(position).findViewById(R.id.normal_title_withpoint_item_name)).setTextColor(activeColor);
            ((TextView) indicatorViews.get(position).findViewById(R.id.normal_title_withpoint_item_num)).setTextColor(activeColor);
        }
    }
}
