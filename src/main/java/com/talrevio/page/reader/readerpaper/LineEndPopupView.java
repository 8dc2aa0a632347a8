/*
 * Marks the end of a selected or noted line by adding itself straight into a FrameLayout, normally
 * a decor view, positioned with margins. Depending on the selection's note count, it shows either
 * a themed icon or a count label. A tap on the inflated content hands its SelectionInfo to the
 * OnLineEndIconClickListener. onMeasure sizes the view to the content's natural size, and show()
 * clamps the position so the view stays on screen.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;

public class LineEndPopupView extends FrameLayout implements View.OnClickListener {
    private SelectionInfo selectionInfo;
    private int screenWidth;
    private int screenHeight;
    private FrameLayout.LayoutParams layoutParams;
    private OnLineEndIconClickListener clickListener;
    private View contentView;
    private int popWidth,popHeight;
    private ImageView iconView;
    private TextView textView;
    public LineEndPopupView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LineEndPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineEndPopupView(Context context, SelectionInfo selectionInfo) {
        this(context, (AttributeSet)null);
        layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        this.selectionInfo = selectionInfo;
        contentView = View.inflate(context, R.layout.view_lineend_poppupwindow, null);
        addView(contentView);
        initViews(contentView);
        // The screen width read here is what show() clamps against.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure(0,0) passes UNSPECIFIED specs, so the content reports its natural size; the view
        // is then forced to exactly that size, which is cached in popWidth and popHeight.
        contentView.measure(0,0);
        popWidth=contentView.getMeasuredWidth();
        popHeight=contentView.getMeasuredHeight();
        widthMeasureSpec= MeasureSpec.makeMeasureSpec(popWidth,MeasureSpec.EXACTLY);
        heightMeasureSpec=MeasureSpec.makeMeasureSpec(popHeight,MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initViews(View contentView) {
        iconView=(ImageView)contentView.findViewById(R.id.imageview_lineend_popupwindow);
        textView=(TextView)contentView.findViewById(R.id.textview_lineend_popupwindow);
        this.contentView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.OnLineEndIconClick(selectionInfo);
        }

    }

    /**
     * xyPos must hold at least x, y and the line height, and anchor must be a FrameLayout.
     * Removing the view first when it is already in that parent lets the addView at the end run
     * again without the child-already-has-a-parent error.
     */
    public void show(View anchor, int[] xyPos, int lineStyle) {
        FrameLayout decorView = (FrameLayout) anchor;
        if (getParent() == decorView) {
            decorView.removeView(this);
        }
        int x = xyPos[0];
        int y = xyPos[1];
        int heightLine = xyPos[2];
        // Styles 1 and 2 pick the brown and night themes, -1 picks a grey one, and 0 or any other
        // value gives the yellow default.
        switch (lineStyle)
        {
            case -1:
                iconView.setImageResource(R.drawable.ic_svg_reader_infopop);
                textView.setTextColor(getResources().getColor(R.color.color_9A9A9A));
                break;
            case 1:
                iconView.setImageResource(R.drawable.ic_svg_reader_infopop_brownstyle);
                textView.setTextColor(getResources().getColor(R.color.color_lineend_popcoolor_brown));
                break;
            case 2:
                iconView.setImageResource(R.drawable.ic_svg_reader_infopop_nightstyle);
                textView.setTextColor(getResources().getColor(R.color.color_lineend_popcoolor_night));
                break;
            case 0:
            default:
                iconView.setImageResource(R.drawable.ic_svg_reader_infopop_yellow);
                textView.setTextColor(getResources().getColor(R.color.color_lineend_popcoolor));
                break;
        }
        if(!TextUtils.isEmpty(selectionInfo.noteNum)){
            iconView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            // If noteNum is not a number, showNum stays 0 and the raw string is shown in the
            // label; counts above 99 collapse, so 150 shows as 99+.
            int showNum = 0;
            try{
                showNum = Integer.parseInt(selectionInfo.noteNum);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            if(showNum > 99){
                textView.setText("99+人划线");
            }
            else {
                textView.setText(selectionInfo.noteNum+"人划线");
            }
            // The count label sits below the line, so y moves down by one line height.
            y = y+heightLine;
        } else {
            iconView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
        // getWidth() is the width from the last layout; with screen width 1080, width 100 and x
        // 1030, x becomes 980 so the right edge meets the screen edge.
        if (screenWidth - x < getWidth()){
            x = screenWidth - getWidth();
        }
        if (x < 0){
            x = 0;
        }

        // The top is kept at least 20 px down, and then 5 more are added to the margin.
        if(y < 20){
            y = 20;
        }
        layoutParams.leftMargin=x;
        layoutParams.topMargin=y+5;
        setLayoutParams(layoutParams);
        decorView.addView(this);
    }

    public void setOnLineEndIconClickListener(OnLineEndIconClickListener onLineEndIconClickListener) {
        this.clickListener = onLineEndIconClickListener;
    }

    interface OnLineEndIconClickListener {
        void OnLineEndIconClick(SelectionInfo selectionInfo);
    }

    public SelectionInfo getSelectedInfo() {
        return selectionInfo;
    }

    public int getPopHeight() {
        return popHeight;
    }
}
