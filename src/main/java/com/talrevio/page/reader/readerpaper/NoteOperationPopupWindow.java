/*
 * Offers delete, modify and share actions for an existing note in a fixed 203x43dp bar shown above
 * the selection. setSelectionInfo supplies the note, which decides the modify button's label and
 * is passed to the listener on each button click. show refuses to open without it. The screen
 * width, read in the constructor, bounds the horizontal placement.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class NoteOperationPopupWindow extends PopupWindow implements View.OnClickListener {
    private    TextView    modifyView;
    private    TextView    deleteView;
    private    TextView    shareView;
    private    View        contentView;
    private int            screenWidth;
    private int            screenHeight;
    private    NoteOperationTriggerListener  listener;
    private SelectionInfo selectionInfo;

    public NoteOperationPopupWindow(Context context) {
        super(context);
        contentView = View.inflate(context, R.layout.view_noteoperation_poppupwindow, null);
        super.setContentView(contentView);
        bindViews(contentView);

        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        setWidth(ScreenUtils.convertDp2Px(203));
        setHeight(ScreenUtils.convertDp2Px(43));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.reader_pop_bg));
    }

    private void bindViews(View view){
        deleteView=(TextView)view.findViewById(R.id.textview_reader_noteoperation_deletenote);
        modifyView=(TextView)view.findViewById(R.id.textview_reader_noteoperation_modifynote);
        shareView=(TextView)view.findViewById(R.id.textview_reader_noteoperation_share);

        deleteView.setOnClickListener(this);
        modifyView.setOnClickListener(this);
        shareView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Clicks are dropped when no listener is set; otherwise each button is matched by view id
        // to one callback.
        if(listener!=null){
            switch (v.getId()){
                case R.id.textview_reader_noteoperation_deletenote:

                    listener.onDeleteNoteTrigger(selectionInfo);
                    break;
                case R.id.textview_reader_noteoperation_modifynote:
                    listener.onModifyNoteTrigger(selectionInfo);
                    break;
                case R.id.textview_reader_noteoperation_share:
                    listener.onShareTrigger(selectionInfo);
                    break;
            }
        }

    }

    public void show( View parent, int[] location){
        // Logs and returns when no selection has been set, because the label choice below reads
        // it.
        if(selectionInfo==null){
            Log.e("NoteOpePopupWindow","show: selectedInfo ==null");
            return;
        }

        // Empty or null note text shows the write-note label; any other text shows the modify-note
        // label.
        if(TextUtils.isEmpty(selectionInfo.note)){
            modifyView.setText("写笔记");
        }else{
            modifyView.setText("修改笔记");
        }
        int xSelect = location[0];//XY选中的位置
        int ySelect = location[1];
        int slideSpace=20;//向上移动
        int x;
        // When there is room to the right of the selection, x is the selection plus half the spare
        // screen width; for example screen 1080, width 609 and xSelect 100 give 335. Otherwise the
        // bar is right-aligned to the screen.
        if(screenWidth-xSelect>getWidth()){
            x=xSelect+(screenWidth-getWidth())/2;
        }else{
            x=screenWidth-getWidth();
        }
        // The bar sits its own height plus 20px above the selection, but never higher than y 20.
        int y=ySelect-(getHeight()+slideSpace);
        if (y < 20) {
            y = 20;
        }
        // Gravity 0 makes x and y count from the top-left.
        showAtLocation(parent, 0, x, y);//调整位置

    }

    public void setOnOperationTriggerListener(NoteOperationTriggerListener listener){
        this.listener=listener;
    }
    public void setSelectionInfo(SelectionInfo selectionInfo) {
        this.selectionInfo = selectionInfo;
    }

    interface NoteOperationTriggerListener{
        void onShareTrigger( SelectionInfo selectionInfo );
        void onModifyNoteTrigger( SelectionInfo selectionInfo );
        void onDeleteNoteTrigger( SelectionInfo selectionInfo );
    }


}
