/*
 * Binds one book note, which has a primer part and a master part, and turns taps on it into editor
 * launches or channel events. initItemView looks up the views and registers this holder as the
 * click listener on six of them. bindItemData shows or hides each part's controls depending on
 * whether that part's text is empty. onClick reads the bound item and does one of three things: it
 * opens MineNoteEditActivity with a ReaderNoteData, posts a PublishMaterialEvent carrying a new
 * MineReadLineNoteData, or posts a BookNoteOpeEvent carrying the item itself. The primer and
 * master paths mirror each other, differing in chapter id, text, note id and type.
 */
package com.talrevio.page.reader.note;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.view.UnderLineTextView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.reader.data.MineReadBookNoteData;
import com.talrevio.page.reader.data.MineReadLineNoteData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.event.BookNoteOpeEvent;
import com.talrevio.page.reader.note.event.PublishMaterialEvent;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

public class BookNoteViewHolder extends ReaderBaseViewHolder<MineReadBookNoteData> implements View.OnClickListener {


    private UnderLineTextView primerView;
    private UnderLineTextView masterView;
    private TextView titleView;
    private ImageView primerOpButton;
    private ImageView masterOpButton;
    private View primerPublishHint;
    private TextView primerWriteButton;
    private View primerLine;
    private View masterLine;
    private TextView masterWriteButton;
    private View masterPublishHint;

    private LinearLayout masterLayout;
    private LinearLayout primerLayout;

    private View primerPublishIcon;
    private View masterPublishIcon;
    private int channelId;

    /**
     * channelId is kept only for the events that onClick posts.
     */
    public BookNoteViewHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    @Override
    public void initItemView(View root) {

        root.findViewById(R.id.imageview_mineread_quotation);
        titleView = (TextView) root.findViewById(R.id.textview_mineread_booknote_title);
        masterView = (UnderLineTextView) root.findViewById(R.id.textview_mineread_booknote_master);
        primerView = (UnderLineTextView) root.findViewById(R.id.textview_mineread_booknote_primer);

        primerOpButton = (ImageView) root.findViewById(R.id.imageview_mineread_prinote_opretion_btn);
        masterOpButton = (ImageView) root.findViewById(R.id.imageview_mineread_masternote_opretion_btn);


        // Views whose ids end in 2 belong to the master part; the matching ids without the suffix
        // belong to the primer part.
        masterPublishHint = root.findViewById(R.id.view_linenote_publish_hint2);
        masterWriteButton = (TextView) root.findViewById(R.id.textview_mineread_writenote_btn2);
        masterLine = root.findViewById(R.id.view_mineread_linenote_vline2);
        primerLayout = (LinearLayout) root.findViewById(R.id.linearlayout_primer_oprootview);

        primerPublishHint = root.findViewById(R.id.view_linenote_publish_hint);
        primerWriteButton = (TextView) root.findViewById(R.id.textview_mineread_writenote_btn);
        primerLine = root.findViewById(R.id.view_mineread_linenote_vline);

        // Six views share this holder as their listener, and onClick tells them apart by view id.
        primerOpButton.setOnClickListener(this);
        masterLayout = (LinearLayout) root.findViewById(R.id.linearlayout_master_oprootview);
        primerPublishIcon = root.findViewById(R.id.view_skill_note_publish_icon);
        masterPublishIcon = root.findViewById(R.id.view_skill_note_publish_icon2);


        masterOpButton.setOnClickListener(this);
        primerWriteButton.setOnClickListener(this);
        masterWriteButton.setOnClickListener(this);
        primerView.setOnClickListener(this);
        masterView.setOnClickListener(this);

    }

    @Override
    public void bindItemData(MineReadBookNoteData item) {

        // TextUtils.isEmpty treats null like an empty string, so a missing topic also falls back
        // to the string resource.
        titleView.setText(TextUtils.isEmpty(item.bookTopic)?getContext().getResources().getString(R.string.nobooktopic):item.bookTopic);

        // This is dp converted to pixels; UnderLineTextView.setTextSize takes pixels.
        // For example, 14dp on a 3x screen gives 42.
        primerView.setTextSize(ScreenUtils.convertDp2Px(14));
        // An empty primer hides the primer controls and puts a grey placeholder string into
        // primerView. A non-empty primer shows those controls again, switches to the darker colour
        // and shows the primer text.
        if (TextUtils.isEmpty(item.primer)) {

            primerLayout.setVisibility(View.GONE);
            primerOpButton.setVisibility(View.GONE);
            primerPublishHint.setVisibility(View.GONE);
            primerLine.setVisibility(View.GONE);
            primerWriteButton.setVisibility(View.GONE);
            primerView.setTextColor(getContext().getResources().getColor(R.color.color_B8B8B8));
            primerView.setText(getContext().getResources().getString(R.string.mineread_booknote_primer));
            primerPublishIcon.setVisibility(View.GONE);
        } else {
            primerLayout.setVisibility(View.VISIBLE);
            primerView.setTextColor(getContext().getResources().getColor(R.color.color_535353));
            primerOpButton.setVisibility(View.VISIBLE);
            primerPublishHint.setVisibility(View.VISIBLE);
            primerLine.setVisibility(View.VISIBLE);
            primerWriteButton.setVisibility(View.VISIBLE);
            primerPublishIcon.setVisibility(View.VISIBLE);
            primerPublishIcon.setBackgroundResource(R.drawable.ic_svg_note_share);

            primerView.setText(item.primer);
        }

        masterView.setTextSize(ScreenUtils.convertDp2Px(14));
        // Same rules as the primer block, applied to the master fields and views.
        if (TextUtils.isEmpty(item.master)) {
            masterLayout.setVisibility(View.GONE);
            masterOpButton.setVisibility(View.GONE);
            masterPublishHint.setVisibility(View.GONE);
            masterLine.setVisibility(View.GONE);
            masterWriteButton.setVisibility(View.GONE);
            masterView.setTextColor(getContext().getResources().getColor(R.color.color_B8B8B8));
            masterView.setText(getContext().getResources().getString(R.string.mineread_booknote_master));
            masterPublishIcon.setVisibility(View.GONE);
        } else {
            masterLayout.setVisibility(View.VISIBLE);
            masterPublishHint.setVisibility(View.VISIBLE);
            masterLine.setVisibility(View.VISIBLE);
            masterWriteButton.setVisibility(View.VISIBLE);
            masterOpButton.setVisibility(View.VISIBLE);
            masterView.setTextColor(getContext().getResources().getColor(R.color.color_535353));

            masterView.setText(item.master);
            masterPublishIcon.setVisibility(View.VISIBLE);
            masterPublishIcon.setBackgroundResource(R.drawable.ic_svg_note_share);
        }


        // This runs after both blocks, so it replaces the hint visibility they set. Both hints
        // become INVISIBLE once NoteService reports a published note and VISIBLE otherwise, even
        // for a part whose hint was just set to GONE because its text is empty.
        if (NoteService.havePublishNote()) {
            masterPublishHint.setVisibility(View.INVISIBLE);
            primerPublishHint.setVisibility(View.INVISIBLE);
        } else {
            masterPublishHint.setVisibility(View.VISIBLE);
            primerPublishHint.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onClick(View v) {

        // primer notes use chapter id "0", master notes use "-1"
        ReaderNoteData data = new ReaderNoteData();
        // getItemData returns the item from the latest bind. The two operation-button cases below
        // write into this object directly.
        MineReadBookNoteData bookNoteData = getItemData();
        switch (v.getId()) {
            // Master write button: copies the master text, master note id, topic as mark, author
            // and book fields into a fresh MineReadLineNoteData, then posts it as a
            // PublishMaterialEvent on this holder's channel.
            case R.id.textview_mineread_writenote_btn2:


                MineReadLineNoteData lineNoteData = new MineReadLineNoteData();
                lineNoteData.chapterid = "-1";
                lineNoteData.note = bookNoteData.master;
                lineNoteData.noteid = bookNoteData.masterNoteId;
                lineNoteData.mark = bookNoteData.bookTopic;
                lineNoteData.author = bookNoteData.autor;
                lineNoteData.bookid = bookNoteData.bookid;
                lineNoteData.bookName = bookNoteData.bookName;

                PublishMaterialEvent event = new PublishMaterialEvent();
                event.setData(lineNoteData);
                event.postEvent(channelId);
                break;
            // Tapping the master text opens MineNoteEditActivity with the data under the
            // "NOTEDATA_KEY" extra. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when
            // getContext() is not an Activity.
            case R.id.textview_mineread_booknote_master:

                data.bookid = bookNoteData.bookid;
                data.chapterid = "-1";
                data.mark = bookNoteData.bookTopic;
                data.note = bookNoteData.master;
                // userid comes from the current login rather than from the note item.
                data.userid = LoginService.userId;
                data.noteid = bookNoteData.masterNoteId;
                // The master case sends type 2 and the primer case sends type 1, while
                // LineNoteViewHolder sends 0 for line notes.
                data.type = 2;
                Intent intent = new Intent(getContext(), MineNoteEditActivity.class);
                intent.putExtra("NOTEDATA_KEY", data);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            // Primer counterpart of the case above: it uses the primer text and primerNoteId, with
            // type 1.
            case R.id.textview_mineread_booknote_primer:
                data.bookid = bookNoteData.bookid;
                data.chapterid = "0";
                data.mark = bookNoteData.bookTopic;
                data.note = bookNoteData.primer;
                data.userid = LoginService.userId;
                data.noteid = bookNoteData.primerNoteId;
                data.type = 1;
                Intent primarIntent = new Intent(getContext(), MineNoteEditActivity.class);
                primarIntent.putExtra("NOTEDATA_KEY", data);
                primarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(primarIntent);
                break;
            // Primer counterpart of the master write-button case, built the same way from the
            // primer fields.
            case R.id.textview_mineread_writenote_btn:

                MineReadLineNoteData lineNoteData2 = new MineReadLineNoteData();
                lineNoteData2.chapterid = "0";
                lineNoteData2.note = bookNoteData.primer;
                lineNoteData2.noteid = bookNoteData.primerNoteId;
                lineNoteData2.mark = bookNoteData.bookTopic;
                lineNoteData2.author = bookNoteData.autor;
                lineNoteData2.bookid = bookNoteData.bookid;
                lineNoteData2.bookName = bookNoteData.bookName;

                PublishMaterialEvent event2 = new PublishMaterialEvent();
                event2.setData(lineNoteData2);
                event2.postEvent(channelId);

                break;
            // Unlike the other cases, the operation buttons overwrite chapterid, note and noteid
            // on the bound item itself before posting it. After a primer tap the item holds the
            // primer values, and they stay until the other operation button overwrites them with
            // master values.
            case R.id.imageview_mineread_prinote_opretion_btn:

                bookNoteData.chapterid = "0";
                bookNoteData.note = bookNoteData.primer;
                bookNoteData.noteid = bookNoteData.primerNoteId;

                BookNoteOpeEvent event3 = new BookNoteOpeEvent();
                event3.setData(bookNoteData);
                event3.postEvent(channelId);

                break;
            // Master counterpart: loads the master text and id into the same item and posts a new
            // BookNoteOpeEvent.
            case R.id.imageview_mineread_masternote_opretion_btn:

                bookNoteData.chapterid = "-1";
                bookNoteData.note = bookNoteData.master;
                bookNoteData.noteid = bookNoteData.masterNoteId;

                BookNoteOpeEvent event4 = new BookNoteOpeEvent();
                event4.setData(bookNoteData);
                event4.postEvent(channelId);
                break;
        }

    }
}
