/*
 * Shows a one-line magnifier bubble above a text selection. show paints half of the given text
 * with a theme-colored background and sets a matching bubble drawable and text color. It then
 * measures the bubble and centers it on the selection point while keeping it on screen. The
 * constructor builds the padded layout and its single TextView once and reads the screen size that
 * the clamping in show depends on. Later calls move a window that is already visible instead of
 * opening a new one.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class MagnifierPopupWindow extends PopupWindow {
    private Context context;
    private TextView textView;
    /**
     * Highlight spans are created for each theme on first use and reused on later calls.
     */
    private BackgroundColorSpan defaultSpan;
    private BackgroundColorSpan brownSpan;
    private BackgroundColorSpan  nightSpan;
    private int screenHeight;
    private int screenWidth;
    private final LinearLayout mainLayout;

    public MagnifierPopupWindow(Context cxt) {
        super(cxt);
        this.context=cxt;
        mainLayout=new LinearLayout(context);
        mainLayout.setPadding(ScreenUtils.convertDp2Px(3.5f),ScreenUtils.convertDp2Px(1.8f),
                ScreenUtils.convertDp2Px(3.5f),ScreenUtils.convertDp2Px(9f));
        textView=new TextView(context);
        textView.setMaxLines(1);
        textView.setMaxEms(10);
        textView.setTextColor(cxt.getResources().getColor(R.color.color_666666));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f);
        mainLayout.addView(textView);
        super.setContentView(mainLayout);
        super.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) cxt.getSystemService(cxt.WINDOW_SERVICE);
        // The screen size is read only once, here; show clamps the bubble against this width.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        //设置允许点击Outside区域关闭PopupWindow
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }
    /**
     * mold picks the theme: 1 is brown, 2 is night, and any other value is the default. infront
     * picks which half of text is highlighted.
     */
    public void show( View parent, int[] location, String text ,int mold,boolean infront) {
        SpannableString spanableInfo = new SpannableString(text);
        int height;
        // With infront the highlight covers [length/2, length), otherwise [0, length/2); for 7
        // characters that is 3..7 or 0..3.
        if(infront){
            height=text.length()/2;
        }else{
            height=0;
        }
        int spendheight=text.length()/2;
        if(infront){
            spendheight=text.length();
        }
        // Each branch sets the bubble background, the highlight span over the chosen range and a
        // text color for the theme.
        switch (mold){
            case 1:
                if(brownSpan==null){
                    brownSpan = new BackgroundColorSpan(LatteReadApplication.getInstance().getResources().getColor(R.color.color_selectedbgcolor_brown));
                }
                mainLayout.setBackgroundDrawable(LatteReadApplication.getInstance().getResources().getDrawable(R.drawable.ic_svg_magnifierglass_brown));
                spanableInfo.setSpan(brownSpan, height, spendheight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setTextColor(LatteReadApplication.getInstance().getResources().getColor(R.color.color_605851));
                break;
            case 2:
                if(nightSpan==null){
                    nightSpan = new BackgroundColorSpan(LatteReadApplication.getInstance().getResources().getColor(R.color.color_selectedbgcolor_night));
                }
                mainLayout.setBackgroundDrawable(LatteReadApplication.getInstance().getResources().getDrawable(R.drawable.ic_svg_magnifierglass_night));
                spanableInfo.setSpan(nightSpan, height, spendheight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setTextColor(LatteReadApplication.getInstance().getResources().getColor(R.color.color_999999));
                break;
            default :
                if(defaultSpan==null){
                    defaultSpan = new BackgroundColorSpan(LatteReadApplication.getInstance().getResources().getColor(R.color.color_selectedbgcolor));
                }
                mainLayout.setBackgroundDrawable(LatteReadApplication.getInstance().getResources().getDrawable(R.drawable.ic_svg_magnifierglass));
                spanableInfo.setSpan(defaultSpan, height, spendheight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setTextColor(LatteReadApplication.getInstance().getResources().getColor(R.color.color_333333));
                break;
        }
        int xSelect = location[0];//XY选中的位置
        int ySelect = location[1];
        // getWidth() returns WRAP_CONTENT (-2) here, so the content is measured and this offset and
        // the clamps below use its measured width.
        textView.setText(spanableInfo);
        mainLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth=mainLayout.getMeasuredWidth();
        // Centers the bubble on the selection x, then clamps it into [0, screenWidth -
        // popupWidth]; for example x 50 and width 300 gives -100, which is clamped to 0.
        int x=xSelect-popupWidth/2;
        if(x<0){
            x=0;
        }
        if(x>screenWidth-popupWidth){
            x=screenWidth-popupWidth;
        }
        // Keeps the bubble at least 20px down from the top.
        if(ySelect<20){
            ySelect=20;
        }
        // A visible window is moved with update; otherwise it is shown with gravity 0, so x and y
        // count from the top-left.
        if (isShowing()) {
            update(x,ySelect,getWidth(),getHeight());
        } else {
            showAtLocation(parent, 0, x, ySelect);//调整位置
        }
    }
}
