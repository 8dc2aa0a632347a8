/*
 * A title bar inflates its layout into itself and exposes setters for a main title, an optional
 * subtitle with a dot, and a right area holding text and an icon. A left arrow triggers the host
 * Activity's back handling. Views are looked up once in the constructor. The right area starts
 * hidden, and setRightText or setRightIcon reveal it. setStyleWhite switches to a white background
 * with grey titles.
 */
package com.talrevio.component.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.latteread3.android.R;

public class SimpleTopbar extends LinearLayout {


    private View rootView;

    private RelativeLayout topbarLayout; // 总体布局
    private TextView mainTitleView; // 内嵌在第一行的title
    private View titlePointView; // 内嵌在第一行的红点
    private TextView subTitleView; // 副标题
    private View titleContainer; // 包含标题、红点和副标题的容器
    private TextView rightTextView; // 右侧文本
    private View leftArrowView; // 左侧箭头区域
    private View leftArrowIcon; // 左侧箭头图标
    private LinearLayout rightArea; // 右侧区域
    private ImageView rightIconView; // 右侧图片
    private boolean initialized;

    public SimpleTopbar(Context context) {

        this(context, null);
    }

    public SimpleTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public SimpleTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        markInitialized();
        initViews();
    }

    private void markInitialized() {
        initialized = true;
    }

    private void initViews() {

        // With attachToRoot true, inflate returns this topbar itself, so the background set on
        // rootView colours the whole bar.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_simple_topbar, this, true);
        rootView.setBackgroundColor(getResources().getColor(R.color.color_E67527));
        leftArrowView = rootView.findViewById(R.id.normal_topbar_leftarrow); // for listener
        leftArrowIcon = rootView.findViewById(R.id.normal_topbar_leftarrow_icon); // for icon set
        rightArea = (LinearLayout)rootView.findViewById(R.id.normal_topbar_rightarea);
        rightTextView = (TextView)rootView.findViewById(R.id.normal_topbar_righttext);
        rightIconView = (ImageView)rootView.findViewById(R.id.normal_topbar_righticon);
        titleContainer = rootView.findViewById(R.id.normal_topbar_title_withpoint);
        topbarLayout = (RelativeLayout)rootView.findViewById(R.id.relativelayout_topbar);

        // These three are searched inside the title container rather than the whole bar.
        mainTitleView = (TextView)titleContainer.findViewById(R.id.normal_title_withpoint_name);
        titlePointView = titleContainer.findViewById(R.id.normal_title_withpoint_point);
        subTitleView = (TextView)titleContainer.findViewById(R.id.normal_title_withpoint_num);

        rightArea.setVisibility(GONE);

        leftArrowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context c = getContext();
                // Back handling runs only when the context is an Activity; any other context makes
                // the click do nothing.
                if (c instanceof Activity)  {
                    ((Activity)c).onBackPressed();
                }
            }
        });
    }

    /**
     * 设置标题栏样式
     * @param hasSubTitle 区别是否有副标题
     */
    public void setStyle(boolean hasSubTitle) {

        // Subtitle and dot always change visibility together.
        if (hasSubTitle) {
            subTitleView.setVisibility(VISIBLE);
            titlePointView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
            titlePointView.setVisibility(GONE);
        }
    }

    /**
     * 设置副标题
     * @param subTitle 副标题内容
     *
     */
    public void setSubTitle(String subTitle) {
        // Setting a subtitle forces the subtitle style, making both the subtitle and the dot
        // visible.
        setStyle(true);
        subTitleView.setText(subTitle);
    }

    /**
     * 设置标题
     * @param mainTitle
     */
    public void setMainTitle(String mainTitle) {
        mainTitleView.setText(mainTitle);
    }

    /**
     * 设置标题右侧文字
     * @param s
     */
    public void setRightText(String s) {

        rightArea.setVisibility(VISIBLE);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setText(s);
    }

    /**
     * 设置标题右侧文字的颜色
     * @param color
     */
    public void setRightTextColor(int color) {

        // color is a colour resource id resolved here, not an ARGB value.
        rightTextView.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置中间标题颜色
     */
    public void setMainTitleTextColor(int  color){
        // Also expects a colour resource id, not an ARGB value.
        mainTitleView.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * 设置标题右侧文字的点击事件
     * @param listener
     */
    public void setRightTextClickListener(OnClickListener listener) {

        rightTextView.setOnClickListener(listener);
    }

    /**
     * 设置左箭头样式
     * @param d
     */
    public void setLeftArrowIcon(Drawable d) {
        if (d != null) {
            // The drawable becomes the icon view's background rather than an image; null is
            // ignored and keeps the current one.
            leftArrowIcon.setBackground(d);
        }
    }

    /**
     * 设置右侧区域隐藏或显示
     * @param visible
     */
    public void setRightArea(int visible) {
        // Takes a View visibility constant such as VISIBLE or GONE, applied to the whole right
        // area, text and icon included.
        rightArea.setVisibility(visible);
    }

    /**
     * 设置右侧图标
     * @param d
     */
    public void setRightIcon(Drawable d) {
        if (d != null) {
            // Null is ignored; a non-null drawable also reveals the right area, which starts
            // hidden.
            rightArea.setVisibility(VISIBLE);
            rightIconView.setVisibility(VISIBLE);
            rightIconView.setImageDrawable(d);
        }
    }

    /**
     * 设置浅色的titlebar样式
     */
    public void setStyleWhite(){

        rootView.setBackgroundColor(Color.WHITE);
        subTitleView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        mainTitleView.setTextColor(getContext().getResources().getColor(R.color.color_666666));
        // The dot's background becomes a drawable resource; the right text colour is left as it
        // was.
        titlePointView.setBackground(getContext().getResources().getDrawable(R.drawable.circle_bg_yellow));
    }
}
