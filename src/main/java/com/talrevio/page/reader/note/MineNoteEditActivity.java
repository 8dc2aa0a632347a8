/*
 * Lets the user write or edit the note text of a ReaderNoteData passed in the intent under
 * NOTEDATA_KEY. onCreate reads the note, decides whether it is new or existing, and fills the
 * title, icon and hint from its type. Confirm sends an add or modify request; on success the note
 * is saved locally and the screen closes, while failure only shows a toast. onResume brings up the
 * keyboard after a short delay.
 */
package com.talrevio.page.reader.note;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.reader.request.UpdateReadNoteRequest;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class MineNoteEditActivity extends BaseImmersionActivity implements View.OnClickListener {

    @InjectView(R.id.iamgeview_moreader_notecremodi_icon)
    ImageView iconView;
    @InjectView(R.id.textview_moreader_notecremodi_cancel)
    TextView cancelView;
    @InjectView(R.id.textview__moreader_notecremodi_notetitle)
    TextView titleView;
    @InjectView(R.id.edittext_moreader_notecremodi_writearea)
    EditText writeArea;
    @InjectView(R.id.textview_moreader_notecremodi_confirm)
    TextView confirmView;
    /**
     * Copied from noteData.type; 1 and 2 get the yellow quote icon and their own hints, and any
     * other value gets the plain note layout.
     */
    private int noteType;
    private ReaderNoteData noteData;
    /**
     * True for an existing note: non-empty note text, or type 0. It picks modify over add and
     * decides whether the server's id is read back.
     */
    private boolean hasNote;
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_moreader_notecreateormodify);
        super.onCreate(savedInstanceState);
        loadArguments();
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules a one-shot task that, 498 ms later on the Timer's own thread, asks the input
        // method to show the keyboard for writeArea.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(writeArea, 0);
            }
        }, 498);
    }

    private void loadArguments() {

        // May be null; then noteType stays 0, hasNote stays false, and populateViews returns right
        // after binding the listeners.
        noteData = (ReaderNoteData) getIntent().getSerializableExtra("NOTEDATA_KEY");
        if (noteData != null) {
            noteType = noteData.type;
            // type 0 is an underline note, which always exists already
            hasNote = !TextUtils.isEmpty(noteData.note)|| noteType == 0;
        }
    }

    private void populateViews() {
        bindClickListeners();
        writeArea.setBackground(null);
        if(noteData==null){
            return;
        }
        // Strips the <B> and </B> tags from the marked passage; an empty or null result shows the
        // nobooktopic string, otherwise the trimmed text. Example: "<B>Hi</B> " becomes "Hi".
        String markStr = noteData.mark == null ? "" : noteData.mark.replace("<B>", "").replace("</B>", "");
        markStr= TextUtils.isEmpty(markStr)?getString(R.string.nobooktopic):markStr.trim();

        titleView.setText(markStr);
        switch (noteType) {
            case 1:
            case 2:

                // Types 1 and 2 use a 20 by 14 dp icon, while the default case uses 13 by 10 dp.
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ScreenUtils.convertDp2Px(20), ScreenUtils.convertDp2Px(14));
                iconView.setLayoutParams(layoutParams5);
                iconView.setImageResource(R.drawable.ic_svg_reader_quote_lightyellow);


                // Empty text shows a hint for the type (a reading summary for 1, thoughts on
                // applying what was learned for 2); otherwise the saved text is loaded for
                // editing.
                if (TextUtils.isEmpty(noteData.note)) {//hint
                    String hintString=noteType == 1 ? "写下读书总结" : "写下学以致用的思考内容";
                    writeArea.setHint(hintString);
                }else{
                    writeArea.setText(noteData.note);
                }

                break;
            default:
                if (TextUtils.isEmpty(noteData.note)) {//hint
                    writeArea.setHint("写下笔记");
                }else{
                    writeArea.setText(noteData.note);
                }

                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ScreenUtils.convertDp2Px(13), ScreenUtils.convertDp2Px(10));
                iconView.setLayoutParams(layoutParams3);
                iconView.setImageResource(R.drawable.ic_svg_quotes1);



                break;
        }
        // Puts the cursor after any loaded text so that typing appends to it.
        writeArea.setSelection(writeArea.length());
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return this.getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse result) {
        dismissLoadingDialog();
        Log.d("MineNoteEditActivity", "onLRequestSuccess: " + result.getResultData()  + "/r,request:" + JSON.toJSONString(request));
        // The note is only saved locally once the server has accepted it; hasNote tells the helper
        // whether this was an edit or a new note. A new note keeps the id the server answers.
        if (!hasNote) {
            // The first entry of noteidList in the JSON result becomes the note's id before the
            // local save below, so the stored copy carries it.
            noteData.noteid = JSON.parseObject(result.getResultData()).getJSONArray("noteidList").getString(0);
        }
        BookProgressHelper.saveNoteData(this, noteData, hasNote);
        // Sets the static Flags.enabled to true after every successful save.
        com.talrevio.component.utils.Flags.enabled=true;
        // Records KEY_WRITE_NOTE as true in APP_DATA_FILE only for a new note whose chapterid is
        // 0, or is -1 when the request was an UpdateReadNoteRequest with transtype 1. Example: a
        // new note with chapterid 5 leaves it unset.
        if(!hasNote&&(TextUtils.equals("0",noteData.chapterid)||(TextUtils.equals("-1",noteData.chapterid)&&request instanceof UpdateReadNoteRequest&&"1".equals(((UpdateReadNoteRequest)request).getTranstype())))){
            LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE).edit().putBoolean("KEY_WRITE_NOTE", true).apply();
        }
        finish();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorCode) {
        dismissLoadingDialog();
        Log.d("MineNoteEditActivity", "onLRequestFailed: " + errorCode +  "/r,request:" + JSON.toJSONString(request));
        // The activity stays open with the typed text, so the user can confirm again.
        showToast("笔记更新失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_moreader_notecremodi_cancel:
                // Cancel closes without sending anything; the typed text never reaches noteData.
                finish();
                break;
            case R.id.textview_moreader_notecremodi_confirm:
                saveNote();
                break;
        }
    }

    private void saveNote() {
        // The trimmed text is written into noteData before the request, so the same object that
        // onLRequestSuccess later saves holds it; an empty string is sent as is.
        String noteStr = writeArea.getText().toString().trim();
        noteData.note=noteStr;
        if (hasNote) {
            ReaderBusinessHelper.modifyReadNote(getOkHttpService(), noteData);
        } else {
            ReaderBusinessHelper.addReadNote(getOkHttpService(), noteData);
        }
        // The dialog is dismissed by whichever request callback runs, success or failure.
        showLoadingDialog();
    }
}
