/*
 * Full-screen dialog offering copy, share and delete for a note; its content panel slides up from
 * the bottom on show and slides down before the dialog closes. Clicks on the three buttons reach
 * the OpeItemClickListener as positions 0, 1 and 2, and a tap on the blank top area closes the
 * dialog. A listener must be set through setOnItemClickListener first, otherwise every click, the
 * blank area included, is only logged.
 */
package com.talrevio.page.reader.note;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.latteread3.android.R;

public class NoteOpeDialog extends Dialog implements View.OnClickListener{
    private View contentView;
    private LinearLayout contentArea;
    private Context contextHolder;
    private View topBlank;
    private LinearLayout copyButton;

    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    private OpeItemClickListener itemClickListener;



    /**
     * Only this constructor inflates the layout and binds the views; an instance built with the
     * two-argument constructor has no contentArea, so show and dismiss would fail on it.
     */
    public NoteOpeDialog(Context context) {
        this(context,R.style.Dialog);
        contentView = View.inflate(context,R.layout.view_reader_dialog_noteope,null);
        // Outside touches do not close the dialog; the blank top view handles closing instead.
        this.setCanceledOnTouchOutside(false);
        contextHolder = context;
        super.setContentView(contentView);
        // Matching the parent makes the blank top view cover the screen above the panel.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.style_bottom_dialog_noanim);

        bindViews();
    }

    public NoteOpeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void bindViews(){
        topBlank = contentView.findViewById(R.id.dialog_top_blank);
        contentArea = (LinearLayout) contentView.findViewById(R.id.reader_diaglog_noteope_contentarea);

        copyButton = (LinearLayout) contentView.findViewById(R.id.reader_diaglog_noteope_copy);
        shareButton = (LinearLayout) contentView.findViewById(R.id.reader_diaglog_noteope_share);
        deleteButton = (LinearLayout) contentView.findViewById(R.id.reader_diaglog_noteope_delete);

        topBlank.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The 400 ms slide-in starts on the panel before the window is shown.
        Animation animation = AnimationUtils.loadAnimation(contextHolder, R.anim.bottom_slid_in_formbottom);
        animation.setDuration(400);
        contentArea.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        super.show();
    }

    @Override
    public void dismiss() {
        // The real dismiss waits for the 200 ms slide-out to end, so the panel is seen leaving; a
        // second call before then starts a new animation.
        Animation animation = AnimationUtils.loadAnimation(contextHolder, R.anim.bottom_slid_out_formbottom);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                NoteOpeDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        contentArea.startAnimation(animation);
    }

    public void setOnItemClickListener(OpeItemClickListener listener){
        itemClickListener=listener;
    }


    @Override
    public void onClick(View v) {
        if(itemClickListener==null){
            Log.e("noteope","listener ==null");
            return;
        }
        switch (v.getId()){
            case R.id.dialog_top_blank:{
                // The isShowing check keeps a tap during the slide-out from starting another
                // dismiss animation.
                if(this.isShowing()){
                    dismiss();
                }

            }
            break;
            case R.id.reader_diaglog_noteope_copy:{
                itemClickListener.onOpeItemClick(0);
            }
            break;

            case R.id.reader_diaglog_noteope_share:{
                itemClickListener.onOpeItemClick(1);
            }
            break;
            case R.id.reader_diaglog_noteope_delete:{
                itemClickListener.onOpeItemClick(2);
            }
            break;
        }
    }

    /**
     * Receives 0 for copy, 1 for share and 2 for delete.
     */
    public interface OpeItemClickListener{
        public void onOpeItemClick(int pos);
    }
}
