/*
 * Binds one line note: the marked passage, the user's note under it, and a button whose label and
 * icon depend on whether a note exists. Taps on the passage reopen the book reader at the note's
 * chapter, and taps on the note open MineNoteEditActivity. The operation button posts a
 * LineNoteOpeEvent. The write button either opens the editor or posts a PublishMaterialEvent on
 * the holder's channel.
 */
package com.talrevio.page.reader.note;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.view.UnderLineTextView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.data.MineReadLineNoteData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.event.LineNoteOpeEvent;
import com.talrevio.page.reader.note.event.PublishMaterialEvent;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.latteread3.android.R;

public class LineNoteViewHolder extends ReaderBaseViewHolder<MineReadLineNoteData> implements View.OnClickListener {

    private TextView contentView;
    private UnderLineTextView noteView;
    private TextView writeButton;

    private int channelId;
    private ImageView opButton;
    private View vline;
    private View publishHint;
    private View publishIcon;

    public LineNoteViewHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }


    @Override
    public void initItemView(View root) {

        root.findViewById(R.id.imageview_mineread_quotation);
        contentView = (TextView) root.findViewById(R.id.textview_mineread_linecontent);
        noteView = (UnderLineTextView) root.findViewById(R.id.textview_mineread_mynote);
        writeButton = (TextView) root.findViewById(R.id.textview_mineread_writenote_btn);

        publishHint = root.findViewById(R.id.view_linenote_publish_hint);
        vline = root.findViewById(R.id.view_mineread_linenote_vline);
        opButton = (ImageView) root.findViewById(R.id.imageview_mineread_opretion_btn);
        publishIcon = root.findViewById(R.id.view_skill_note_publish_icon);
        writeButton.setOnClickListener(this);
        opButton.setOnClickListener(this);
        noteView.setOnClickListener(this);
        contentView.setOnClickListener(this);

    }

    @Override
    public void bindItemData(MineReadLineNoteData item) {


        // Strips <B> and </B> tags and trims the result, so "  <B>word</B> " is shown as "word"; a
        // null mark shows a fixed placeholder instead.
        String line = item.mark==null ? "未识别" :item.mark.replace("<B>", "").replace("</B>", "").trim();
        contentView.setText(line);

        // With no note, the note view is hidden and the button gets the write label and an 8x11 dp
        // write icon. With a note, the note text is shown and the button gets the share label and
        // an 11x11 dp share icon.
        if (TextUtils.isEmpty(item.note)) {
            publishHint.setVisibility(View.INVISIBLE);
            noteView.setVisibility(View.GONE);
            vline.setVisibility(View.VISIBLE);
            writeButton.setVisibility(View.VISIBLE);
            writeButton.setText("笔记");
            // The icon size is set in both branches because RecyclerView reuses holders, so this
            // one may still carry the other branch's size.
            ViewGroup.LayoutParams layoutParams = publishIcon.getLayoutParams();

            layoutParams.width= ScreenUtils.convertDp2Px(8);
            layoutParams.height = ScreenUtils.convertDp2Px(11);

            publishIcon.setLayoutParams(layoutParams);

            publishIcon.setBackgroundResource(R.drawable.ic_svg_note_write);
        } else {
            noteView.setVisibility(View.VISIBLE);
            noteView.setTextSize(ScreenUtils.convertDp2Px(14));
            noteView.setText(item.note);

            // The publish hint appears only for items that have a note, and only while NoteService
            // reports no published note.
            if (NoteService.havePublishNote()) {
                publishHint.setVisibility(View.INVISIBLE);
            } else {
                publishHint.setVisibility(View.VISIBLE);
            }
            writeButton.setVisibility(View.VISIBLE);
            writeButton.setText("有料");
            ViewGroup.LayoutParams layoutParams = publishIcon.getLayoutParams();

            layoutParams.width= ScreenUtils.convertDp2Px(11);
            layoutParams.height = ScreenUtils.convertDp2Px(11);

            publishIcon.setLayoutParams(layoutParams);

            publishIcon.setBackgroundResource(R.drawable.ic_svg_note_share);
            vline.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.textview_mineread_linecontent:

                // Reopens MoReaderActivity with the note's book id and chapter id as extras.
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
                Intent intent = new Intent();
                intent.putExtra("KEY_BOOKID",getItemData().bookid);
                intent.putExtra("KEY_BOOK_CHAPTER_ID",getItemData().chapterid);
                intent.setClass(getContext(),MoReaderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                break;
            case R.id.textview_mineread_writenote_btn:
                // The choice depends on the item's current note: an empty note opens the editor,
                // and any other note posts the item as material to publish.
                if(TextUtils.isEmpty(getItemData().note)){
                    openNoteEditor();
                }else{
                    PublishMaterialEvent event = new PublishMaterialEvent();
                    event.setData(getItemData());
                    event.postEvent(channelId);
                }
                break;
            case R.id.imageview_mineread_opretion_btn:

                // The bound item is posted unchanged on this holder's channel.
                LineNoteOpeEvent event = new LineNoteOpeEvent();
                event.setData(getItemData());
                event.postEvent(channelId);
                break;
            case R.id.textview_mineread_mynote:

                openNoteEditor();
                break;

        }

    }

    /**
     * Copies the item's user, book, chapter, mark, note and note id into a ReaderNoteData with
     * type 0. The editor receives it under the same "NOTEDATA_KEY" extra that the book-note holder
     * uses.
     */
    private void openNoteEditor() {
        Intent intent = new Intent();
        intent.setClass(getContext(),MineNoteEditActivity.class);
        MineReadLineNoteData itemData = getItemData();
        ReaderNoteData data = new ReaderNoteData();
        data.userid = itemData.userid;
        data.bookid = itemData.bookid;
        data.chapterid = itemData.chapterid;
        data.mark = itemData.mark;
        data.note = itemData.note;
        data.noteid = itemData.noteid;
        data.type = 0;

        intent.putExtra("NOTEDATA_KEY",data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
