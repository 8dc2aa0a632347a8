/*
 * Shows a tapped note's text in a bubble below the selection. A needle view in the bubble gets a
 * left margin that makes it point at the selection x. setSelectionInfo must be called before show,
 * which reads the note from it and does nothing when the note is null. The whole bubble is
 * clickable and hands the current selection to the registered listener. Sizes, colors and the
 * screen size are gathered in the constructor before the content view is inflated and bound.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class NoteContentPopupWindow extends PopupWindow implements View.OnClickListener {
    private View needleView;
    private TextView contentText;
    private View contentView;
    private int screenHeight;
    private int screenWidth;
    private int needleOffset;
    private int arrowOffset;
    private LinearLayout.LayoutParams needleParams;
    private NoteContentPopupWindow.OnNoteContentShowPopupClickListener listener;
    private SelectionInfo selectionInfo;
    private int textColor;
    private int highlightColor;

    public NoteContentPopupWindow(Context context) {
        super(context);
        initDimensions(context);
        super.setContentView(createContentView(context));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);

    }
    private void initDimensions(Context context){
        needleOffset=ScreenUtils.convertDp2Px(5);
        // Half the difference between 16dp and 10dp, about 3dp, which is added to every needle
        // margin.
        arrowOffset=(ScreenUtils.convertDp2Px(16)-ScreenUtils.convertDp2Px(10))/2;
        textColor = context.getResources().getColor(R.color.color_666666);
        highlightColor = context.getResources().getColor(R.color.color_D7D7D7);
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
    }

    private View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_notecontent_popbd, null, false);
        bindViews(view);
        contentView = view;
        return view;
    }

    private void bindViews(View view) {
        if (view != null) {
            needleView = view.findViewById(R.id.view_notecontent_popneedle);
            contentText = (TextView) view.findViewById(R.id.textview_notecontent);
            contentText.setMaxLines(2);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);
            contentText.setLineSpacing(3,1.2f);
            needleParams = (LinearLayout.LayoutParams) needleView.getLayoutParams();
            // The root view takes the click, so a tap anywhere on the bubble reaches onClick.
            view.setOnClickListener(this);
        }
    }
    @Override
    public void onClick(View v) {
        // The tap is ignored when no listener is set.
        if (listener != null) {
            listener.onNoteContentShowPopupClick(selectionInfo);
        }
    }
    public void show( View parent, int[] location ) {
        if(selectionInfo.note==null){
            return;
        }
        int slideSpace=ScreenUtils.convertDp2Px(10);
        int xSelect = location[0];//XY选中的位置
        int ySelect = location[1];
        SpannableString spanableInfo = new SpannableString(selectionInfo.note);
        spanableInfo.setSpan(new UnderlineColorSpan(textColor,highlightColor), 0, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spanableInfo);
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural width for the
        // fit check below.
        getContentView().measure(0, 0);
        int x;
        int marginLeft;
        // If the bubble fits to the right, it starts 10dp left of the selection and the needle
        // sits 10dp in. Otherwise the bubble is right-aligned to the screen and the needle is
        // shifted by the overflow. For example, with screen 1080, xSelect 900 and width 400, the
        // overflow is 220, x is 680 and the needle margin is 220 plus arrowOffset, which lands
        // near 900.
        if(screenWidth-xSelect>getContentView().getMeasuredWidth()){
            x=xSelect-slideSpace;
            marginLeft=slideSpace+arrowOffset;
        }else{
            int distance=getContentView().getMeasuredWidth()-(screenWidth-xSelect);
            marginLeft= distance+arrowOffset;
            x=screenWidth-getContentView().getMeasuredWidth();
        }
        // Placed 5dp below the selection point, and never higher than 20px from the top.
        int y=ySelect+ScreenUtils.convertDp2Px(5f);
        if (y < 20) {
            y = 20;
        }

        // translationZ exists only from API 21, so older versions get no elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            getContentView().setTranslationZ(10.0f);
        }
        // The needle margin is set before showing so that the first layout already uses it.
        needleParams.leftMargin=marginLeft;
        needleView.setLayoutParams(needleParams);
        showAtLocation(parent, 0, x, y);//调整位置

    }
    public void setOnNoteContentShowPopupClickListener(OnNoteContentShowPopupClickListener listener) {
        this.listener = listener;
    }
    public void setSelectionInfo(SelectionInfo selectionInfo) {
        this.selectionInfo = selectionInfo;
    }

    interface OnNoteContentShowPopupClickListener{
        void onNoteContentShowPopupClick( SelectionInfo selectionInfo );
    }
}
