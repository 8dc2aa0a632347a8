/*
 * Offers underline, write-note and share actions for a new text selection in a fixed 203x43dp bar
 * above the selection. On each click it passes the selection set by setSelectionInfo to the
 * listener. The bar is neither dismissed by outside touches nor touch-modal, so touches outside it
 * keep reaching the page behind. The screen width read in the constructor bounds where the bar is
 * placed.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

import java.lang.reflect.Method;

public class OperationPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView drawLineView;
     private TextView writeNoteView;
     private TextView shareView;
     private View contentView;
     private int screenWidth;
     private int screenHeight;
    private OperationTriggerListener listener;
    private SelectionInfo selectionInfo;
public OperationPopupWindow(Context context) {
           super(context);
           contentView = View.inflate(context, R.layout.view_operation_poppupwindow, null);
           super.setContentView(contentView);
           bindViews(contentView);

        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        setWidth(ScreenUtils.convertDp2Px(203));
        setHeight(ScreenUtils.convertDp2Px(43));
        setFocusable(true);
        setOutsideTouchable(false);
        //关键代码
        setPopTouchModal(false);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reader_pop_bg));
    }

    /**
     * Calls PopupWindow's non-public setTouchModal through reflection. Any failure is printed, and
     * the window then keeps its default modal behaviour.
     */
    public void setPopTouchModal(boolean touchModal) {
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(this, touchModal);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void bindViews(View view){
         drawLineView=(TextView)view.findViewById(R.id.textview_reader_operation_drawline);
         writeNoteView=(TextView)view.findViewById(R.id.textview_reader_operation_writenote);
         shareView=(TextView)view.findViewById(R.id.textview_reader_operation_share);

         drawLineView.setOnClickListener(this);
         writeNoteView.setOnClickListener(this);
         shareView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
         // Clicks are ignored without a listener; the selection passed along is null if
         // setSelectionInfo was never called.
         if(listener!=null){
             switch (v.getId()){
                 case R.id.textview_reader_operation_drawline:
                     listener.onDrawLineTrigger(selectionInfo);
                     break;
                 case R.id.textview_reader_operation_writenote:
                     listener.onWriteNoteTrigger(selectionInfo);
                     break;
                 case R.id.textview_reader_operation_share:
                     listener.onShareTrigger(selectionInfo);
                     break;
             }
         }

    }

    /**
     * Needs only the location; the selection is read on click, not here.
     */
    public void show( View parent, int[] location){
        int xSelect = location[0];//XY选中的位置
        int ySelect = location[1];
        int slideSpace=20;//向上移动
        int x;
        // When there is room to the right, x is the selection plus half the spare screen width
        // (screen 1080, width 609 and xSelect 100 give 335); otherwise the bar is right-aligned to
        // the screen.
        if(screenWidth-xSelect>getWidth()){
            x=xSelect+(screenWidth-getWidth())/2;
        }else{
            x=screenWidth-getWidth();
        }
        // Lifted its own height plus 20px above the selection, and kept at y 20 or lower down.
        int y=ySelect-(getHeight()+slideSpace);
        if (y < 20) {
            y = 20;
        }
        showAtLocation(parent, 0, x, y);//调整位置
    }

    public void setOnOperationTriggerListener(OperationTriggerListener listener){
         this.listener=listener;
    }
    public void setSelectionInfo(SelectionInfo selectionInfo) {
        this.selectionInfo = selectionInfo;
    }

    interface OperationTriggerListener{
         void onShareTrigger( SelectionInfo selectionInfo );
         void onDrawLineTrigger( SelectionInfo selectionInfo );
         void onWriteNoteTrigger( SelectionInfo selectionInfo );
    }
}
