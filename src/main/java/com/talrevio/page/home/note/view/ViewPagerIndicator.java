/*
 * Draws a horizontal underline beneath a row of tab titles, slides it as a linked ViewPager
 * scrolls, and lets tab taps switch the pager's page. setViewPager registers a page-change
 * listener whose onPageScrolled calls scroll(), which turns page index and fraction into
 * scrollOffset and redraws. dispatchDraw then draws the line at startX plus that offset.
 * onSizeChanged does the setup that needs layout: it computes startX, builds the paint and path,
 * and makes each tab title clickable. setNextTabEnable and setNextTabNotify only touch children
 * once width is non-zero, so before layout onSizeChanged applies their flags.
 */
package com.talrevio.page.home.note.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerIndicator extends LinearLayout
{
    /**
     * Lets an outside listener receive the same three page-change events that setViewPager
     * forwards from the ViewPager.
     */
    interface PageChangeCallback
    {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private int startX = 0; //开始位置x坐标
    private int scrollOffset = 0; //滚动偏移量

    private int strokeWidth = 6;
    /**
     * Line length in pixels; onSizeChanged caps it at a quarter of the width and, outside edit
     * mode, then sets it to 60 dp.
     */
    private int lineLength = 180;
    private Paint paint;
    private Path path;
    private PageChangeCallback pageListener = null;
    private ViewPager viewPager;
    /**
     * Zero until the first onSizeChanged; the setters treat a non-zero width as the sign that
     * layout has happened and the children can be changed.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Distance the line moves per page, two sixths of the width; set in onSizeChanged and used by
     * scroll.
     */
    private int tabWidth = 0;

    /**
     * updateIndicatorTitle uses this to blend between white and the accent colour for the titles,
     * the line and the background.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private int unselectedColor = Color.WHITE;
    private int selectedColor = Color.parseColor("#E67527");

    /**
     * Filled in onSizeChanged with the first child of each RelativeLayout child, in child order; a
     * title's position among these tabs is the page it opens.
     */
    private List<TextView> tabTitles = new ArrayList<>();
    /**
     * When false, child 2 is hidden and dispatchDraw draws no line.
     */
    private boolean nextTabEnabled = false;
    private boolean nextTabNotify = false;

    public ViewPagerIndicator(Context context)
    {
        super(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Child 2 must be a RelativeLayout whose second child is the notify marker; before layout only
     * the flag is stored and onSizeChanged applies it.
     */
    public void setNextTabNotify(boolean notify){
        this.nextTabNotify = notify;
        if(width != 0){
            RelativeLayout nextTabLayout = (RelativeLayout)getChildAt(2);
            nextTabLayout.getChildAt(1).setVisibility(nextTabNotify ? VISIBLE : GONE);
        }
    }

    public void setNextTabEnable(boolean nextTabEnable){
        this.nextTabEnabled = nextTabEnable;
        if(width != 0){
            if(nextTabEnabled){
                int tabNextLayoutW = width/6;
                // Centres the line in the two-sixths slot that starts one sixth in: with width
                // 1080 and lineLength 180, startX = 180 + (360 - 180) / 2 = 270.
                startX = tabNextLayoutW + ((tabNextLayoutW * 2 - lineLength) >> 1);
                getChildAt(2).setVisibility(View.VISIBLE);
                if(nextTabNotify){
                    RelativeLayout nextTabLayout = (RelativeLayout)getChildAt(2);
                    nextTabLayout.getChildAt(1).setVisibility(VISIBLE);
                }else{
                    RelativeLayout nextTabLayout = (RelativeLayout)getChildAt(2);
                    nextTabLayout.getChildAt(1).setVisibility(GONE);
                }
            }else{
                int tabNextLayoutW = width/3;
                // Centres the line in the middle third: with width 1080 and lineLength 180, startX
                // = 360 + (360 - 180) / 2 = 450.
                startX = tabNextLayoutW + (tabNextLayoutW - lineLength) / 2;
                getChildAt(2).setVisibility(View.GONE);
            }
            // Redraws so dispatchDraw uses the new startX and flag.
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;


        // Limits the line to a quarter of the width before startX is computed from it; a width of
        // 1080 allows at most 270.
        if (lineLength > (w >> 2))
        {
            lineLength = w >> 2;
        }
        if(nextTabEnabled){
            // Same as setNextTabEnable: centred over the two-sixths slot that starts one sixth in.
            int tabNextLayoutW = width/6;
            startX = tabNextLayoutW + ((tabNextLayoutW * 2 - lineLength) >> 1);
        }else{
            int tabNextLayoutW = width/3;
            startX = tabNextLayoutW + (tabNextLayoutW - lineLength) / 2;
        }
        // Per-page step used by scroll: with width 1080 it is 180 * 2 = 360. The division happens
        // first, so widths not divisible by 6 round down.
        tabWidth = (width/6) * 2;

        // isInEditMode is true in the layout preview, where ScreenUtils is not called and the
        // default sizes stay.
        if (!isInEditMode())
        {
            strokeWidth = ScreenUtils.convertDp2Px(2);
            lineLength = ScreenUtils.convertDp2Px(60);
        }
        // The paint and path are rebuilt here so they pick up the stroke width and line length
        // just set.
        initPaint();
        buildPath();
        int tabLayoutIndex = 0;
        // Only RelativeLayout children count as tabs; the counter gives each title the page index
        // it opens when tapped.
        for (int index = 0; index < getChildCount(); index++) {
            if(!(getChildAt(index) instanceof RelativeLayout)) continue;

            tabTitles.add((TextView) ((RelativeLayout)getChildAt(index)).getChildAt(0));

            tabTitles.get(tabTitles.size()-1).setOnClickListener(new TabClickListener(tabLayoutIndex));
            tabLayoutIndex++;
        }

        // Applies the stored flags now that the children exist; child 2 is the optional next tab.
        if(!nextTabEnabled){
            getChildAt(2).setVisibility(View.GONE);
        }else{
            getChildAt(2).setVisibility(View.VISIBLE);
        }

        if (nextTabNotify) {
            RelativeLayout nextTabLayout = (RelativeLayout)getChildAt(2);
            nextTabLayout.getChildAt(1).setVisibility(VISIBLE);
        }else{
            RelativeLayout nextTabLayout = (RelativeLayout)getChildAt(2);
            nextTabLayout.getChildAt(1).setVisibility(GONE);
        }
    }

    /**
     * A single horizontal segment starting at the origin; dispatchDraw positions it by translating
     * the canvas.
     */
    private void buildPath()
    {
        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(lineLength, 0);
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Starts white; updateIndicatorTitle later replaces this with the blended title colour.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // save and restore keep the translation from affecting the children that
        // super.dispatchDraw draws afterwards.
        canvas.save();

        if(nextTabEnabled){
            // Places the line half a stroke above the bottom edge, so the whole stroke stays
            // inside the view.
            canvas.translate(startX + scrollOffset, height - (strokeWidth >> 1));
            canvas.drawPath(path, paint);
        }

        canvas.restore();

        // Children are drawn after the line, so they paint over it where they overlap.
        super.dispatchDraw(canvas);
    }

    public void setListener(PageChangeCallback listener)
    {
        this.pageListener = listener;
    }


    /**
     * Turns page position and scroll fraction into a pixel offset: with width 1080, position 1 and
     * offset 0.5 give 360 * 1 + 180 = 540.
     */
    public void scroll(int position, float offset)
    {
        if(offset >= 0){
            scrollOffset = (width/6 * 2) * position + (int) (tabWidth * offset);
        }else{
            scrollOffset = (width/6 * 2) * position - (int) (tabWidth * offset);
        }

        invalidate();
    }

    public void refreshView(){

    }

    /**
     * At positionOffset 0 the titles and line are white and the background is the accent colour;
     * at 1 they swap, and values in between blend each channel. paint exists only after
     * onSizeChanged, which is also when titles are first added, so the paint is changed only after
     * layout.
     */
    public void updateIndicatorTitle(float positionOffset){
        int backgroundColor = (Integer) argbEvaluator.evaluate(positionOffset, selectedColor, unselectedColor);
        if (tabTitles != null && tabTitles.size() > 0) {
            int color = (Integer) argbEvaluator.evaluate(positionOffset, unselectedColor, selectedColor);
            for (int i = 0; i < tabTitles.size(); i++) {

                tabTitles.get(i).setTextColor(color);
            }

            paint.setColor(color);
        }
        setBackgroundColor(backgroundColor);

    }

    /**
     * 关联ViewPager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager)
    {
        // Each call adds another listener to the pager. That listener drives scroll() and passes
        // all three events on to pageListener when one is set.
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                scroll(position, positionOffset);
                if (pageListener != null)
                {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                if (pageListener != null)
                {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (pageListener != null)
                {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Holds the tab index captured in onSizeChanged; taps made before setViewPager do nothing.
     */
    private class TabClickListener implements OnClickListener {
        private int position;
        public TabClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(viewPager != null){
                viewPager.setCurrentItem(position);
            }
        }
    }
}
