/*
 * Draws a row of tabs for a ViewPager with a sliding underline beneath the current tab. A subclass
 * supplies each tab view through getIndicatorView and fills it through updateIndicatorView.
 * setDataList builds the tabs with equal weights, and onSizeChanged turns the view width into the
 * underline's length and start. setViewPager registers this view as the pager's page listener, so
 * scrolling moves the line and tapping a tab moves the pager. Sizes are computed only once data is
 * present, so data, size and pager may arrive in any order.
 */
package com.talrevio.component.widget.moviewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPagerIndicator
 * 1. setDataList 添加数据
 * 2. getIndicatorView 填充显示的item view
 * 3. updateIndicatorView 更新显示的item view
 */
public abstract class MoBaseViewPagerIndicator<T> extends LinearLayout implements ViewPager.OnPageChangeListener {

    // 底部控件的宽、高
    private int viewWidth;
    private int viewHeight;
    // 底部线的宽度
    private int lineWidth;
    // 底部线的长度
    private int lineLength;
    // 一个itemView的宽度
    private int itemWidth;
    private int linePaintColor = -1;
    private int backgroundColor;

    // 所有tab item view
    public List<View> indicatorViews = new ArrayList<>();
    // 默认tab总宽度占比
    public  int weightSum = 14;
    // 每项tab宽度占比 (默认tab总宽度占比/tab个数)
    public float itemWeight = 2;
    // 传给 updateIndicatorView 的显示标志
    private boolean showPoint = true;
    /**
     * Fraction of a tab's width covered by the underline; the rest is split evenly on both sides.
     */
    private float lineRatio = 0.8f;

    // 滚动条在x轴的起始位置
    private int lineStartX;
    // 滚动条在x轴的偏移量
    private int scrollOffset;
    private Path linePath = new Path();
    private Paint linePaint;
    private List<T>  dataList;
    //外面传来的viewpager
    private ViewPager viewPager;

    public int activeColor = 0;
    public int nonActiveColor = 0;
    public boolean canActive = false;

    public void setShowPoint(boolean showPoint) {
        this.showPoint = showPoint;
    }

    private void init(){
        lineWidth = 6;
        lineLength = 180;
        indicatorViews = new ArrayList<>();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setWeightSum(weightSum);
        setGravity(Gravity.CENTER);
    }

    public MoBaseViewPagerIndicator(Context context) {
        this(context,null);
    }


    public MoBaseViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MoBaseViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before initPaint, which reads the lineWidth set there as the stroke width.
        init();
        initPaint();
    }

    /**
     * 给指示器设置数据
     * @param dataList 数据集合
     */
    public void setDataList(List<T> dataList) {
        if(dataList == null || dataList.size() <= 0){
            return;
        }
        this.dataList = dataList;
        // Example: 4 items give (14 - 2) / 4 = 3 weight units per tab, so four tabs fill 12 of the
        // 14 units.
        itemWeight = (float) (weightSum-2)/dataList.size();

        int i = 0;
        // Views from an earlier call are removed, so calling this again replaces the tabs.
        indicatorViews.clear();
        removeAllViews();
        for (i = 0; i < dataList.size(); i++) {
            // The subclass creates the view, but its layout params are then replaced with
            // weight-based ones, so tabs share the width by weight rather than by their own size.
            final View itemView = getIndicatorView(getContext(),i);
            indicatorViews.add(itemView);
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = itemWeight;
            params.gravity = Gravity.CENTER;
            itemView.setLayoutParams(params);
            updateIndicatorView(itemView,dataList.get(i),showPoint);
            addView(itemView);

            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before setViewPager is called, tab taps do nothing.
                    if(viewPager !=null){
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
        // Data set after layout measures the line for the current size.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    /**
     * 实现更新indicator内容
     * @param titleDataList
     */
    public void updateIndicatorView(List<T> titleDataList){
        // Each entry updates the tab at the same index, so the list must not be longer than the
        // set of tabs built by setDataList.
        if(indicatorViews ==null  || titleDataList == null  || titleDataList.size()<=0 || indicatorViews.size()<=0){
            Log.e("MoViewIndicator","updateIndicatorView: titleDataList ==null or size =0");
            return;
        }
        for (int i = 0; i < titleDataList.size(); i++) {
            View itemView = indicatorViews.get(i);
            updateIndicatorView(itemView,titleDataList.get(i),showPoint);
        }
    }

    abstract public View getIndicatorView(Context context,int position);

    abstract public void updateIndicatorView(View indicatorView,T t,boolean showView);

    /**
     * 给指示器设置相关联的 viewpager
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The pager must be non-null; its scroll callbacks drive the underline through
        // onPageScrolled.
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // restore undoes the translation before the children draw, and the line is drawn first, so
        // the tab views paint over it.
        canvas.save();
        int translateX = lineStartX+scrollOffset;
        //条移动
        canvas.translate(translateX,viewHeight - (lineWidth >>1));//y轴向下移动,把线也基本上显示在控件里面，故向上移动半个线 原点在屏幕左上角

        // linePath stays empty until onSizeChanged runs with data.
        canvas.drawPath(linePath,linePaint);//画线
        canvas.restore();
        super.dispatchDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before data is set the sizes are not stored; setDataList calls this again.
        if(dataList ==null || dataList.size() <= 0){
            return;
        }
        viewWidth = w;
        viewHeight = h;
        // Example: width 1400 with 4 tabs gives itemWidth 1400*3/14 = 300 and lineLength 300*0.8 =
        // 240.
        lineLength = (int)(w*itemWeight/weightSum * lineRatio);
        itemWidth = (int)(w*itemWeight/weightSum);
        updateLinePath();
    }

    private void updateLinePath(){
        // Continuing the example: 300*0.2/2 + 1400/14 = 30 + 100 = 130, so the line covers x 130
        // to 370 under the first tab, which spans 100 to 400.
        lineStartX =(int)(itemWidth * (1 - lineRatio) / 2 + (0.0f+ viewWidth) / weightSum );//线 从中间轴起x轴移位移动
        linePath = new Path();
        linePath.moveTo(0, 0);//开始线条的坐标位置
        linePath.lineTo(lineLength, 0);
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);//抗矩齿,可以让小于像素的部分也做模糊处理
        linePaint.setStyle(Paint.Style.STROKE);//线形的
        linePaint.setColor(linePaintColor);
        linePaint.setStrokeWidth(lineWidth);
    }

    public void setLinePaintColor(int color){
        this.linePaintColor = color;
        if(linePaint ==null){
            initPaint();
        }else{
            linePaint.setColor(color);
        }
        requestLayout();
    }

    public void setBackGroundColor(int color){
        this.backgroundColor = color;
        setBackgroundColor(color);
    }

    public void setLineRatio(float lineRatio) {
        // Takes effect at the next onSizeChanged, which recomputes the line's length and start
        // from it.
        this.lineRatio = lineRatio;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateScrollOffset(position, positionOffset);
    }

    /**
     * 设置活跃状态颜色
     * @param activeColor
     */
    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
    }

    /**
     * 设置非活跃状态颜色
     * @param nonActiveColor
     */
    public void setNonActiveColor(int nonActiveColor) {
        this.nonActiveColor = nonActiveColor;
    }

    /**
     * 是否可以变化
     * @param canActive
     */
    public void setCanActive(boolean canActive) {
        this.canActive = canActive;
    }

    @Override
    public void onPageSelected(int position) {

    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updateScrollOffset(int position, float positionOffset) {
        if(positionOffset >=0 ){
            scrollOffset = (int)(itemWidth * position + itemWidth * positionOffset);
        }else{//离屏幕..要负数
            scrollOffset = (int)(itemWidth * position - itemWidth * positionOffset);
        }
        invalidate();
    }

    public void upDateDefaultView(View itemView,String contentText) {
        TextView normal = (TextView)itemView.findViewById(R.id.normal_title_withpoint_item_name);
        TextView point = (TextView)itemView.findViewById(R.id.normal_title_withpoint_item_num);
    }

    public void notifyDataSetChanged(){
        // Items added to or removed from the list rebuild the tabs.
        if (dataList != null && dataList.size() != indicatorViews.size()) {
            setDataList(dataList);
            return;
        }
        updateIndicatorView(dataList);
    }

}
