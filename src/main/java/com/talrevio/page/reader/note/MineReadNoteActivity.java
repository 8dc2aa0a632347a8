/*
 * Shows the signed-in user's notes for one book on two swipeable tabs and handles copying,
 * sharing, deleting and publishing them. Each resume reloads the notes. The result is split by
 * chapterid: "0" and "-1" entries become one book-level note object and all others become line
 * notes, and each fragment receives its part. Fragment events fill the shared currentNote and open
 * an action dialog. Its copy, share and delete actions then read currentNote. Three request types
 * ("mynote", "addnote", "noteShareInfo") return through the same success and failure callbacks,
 * which pick a branch by API name.
 */
package com.talrevio.page.reader.note;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.common.ShareActivity;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.widget.MineNormalDialog;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.page.reader.data.IReadNoteBaseData;
import com.talrevio.page.reader.data.MineReadBookNoteData;
import com.talrevio.page.reader.data.MineReadLineNoteData;
import com.talrevio.page.reader.data.MineReadNoteData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.event.BookNoteOpeEvent;
import com.talrevio.page.reader.note.event.LineNoteOpeEvent;
import com.talrevio.page.reader.note.event.PublishMaterialEvent;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.reader.request.UpdateReadNoteRequest;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.page.reader.viewholder.MoNormalViewPagerIndicator;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.latteread3.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：读书笔记
 */
@PageTrack(pageName = "ll_llchoose")
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class MineReadNoteActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.viewpagerindicator_minereadnote)
    MoNormalViewPagerIndicator indicator;

    @InjectView(R.id.viewpager_minereadnote)
    ViewPager viewPager;

    /**
     * Index 0 is the line-note fragment and index 1 the book-note fragment, matching the tab
     * labels in initIndicator and the setCurrentItem(1) used for the "BOOKNOTE" tab.
     */
    private List<Fragment> fragments;

    private String bookId;

    private String bookName;

    /**
     * Holds the last parsed "mynote" response. It stays null until the first load succeeds, and
     * while it is null "copy all" does nothing.
     */
    private MineReadNoteData noteData;

    /**
     * Holds notes whose chapterid is neither "0" nor "-1". The same list instance is cleared and
     * refilled on each load, pruned after a delete and handed to the line-note fragment.
     */
    private List<MineReadLineNoteData> markNotes;

    /**
     * Receives every entry of the last response, book-level ones included.
     */
    private List<MineReadLineNoteData> allNotes;

    /**
     * Rebuilt on every load from the "0" (summary) and "-1" (learn and apply) entries; both the
     * book-note tab and "copy all" read it.
     */
    private MineReadBookNoteData bookNote;

    private BookNoteFragment bookNoteFragment;

    private LineNoteFragment lineNoteFragment;

    private NoteOpeDialog opeDialog;

    /**
     * One reused object describing the note last chosen in a fragment. The copy, share and delete
     * actions and the share-image builder all read it, so it must be filled before the action
     * dialog is shown.
     */
    private ReaderNoteData currentNote;

    /**
     * Inflated in creatViewOfShare and turned into an image in showListView, so it only lives
     * between those two steps.
     */
    private View shareView;

    private ClipboardManager clipboardManager;

    /**
     * The value "BOOKNOTE" opens the book-note tab; any other value, or none, leaves the first
     * tab.
     */
    private String openTab;

    private MineNormalDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate here, and the injected views are used right
        // after in initContent.
        setContentView(R.layout.activity_mine_readnote);
        super.onCreate(savedInstanceState);

        readIntentExtras();
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the publish or share screens refreshes both
        // tabs with server data.
        loadMineNotes();
    }

    private void loadMineNotes() {
        // The loading dialog shown here is dismissed at the start of both the success and the
        // failure callbacks.
        showLoadingDialog();
        // The reply comes back through onLRequestSuccess or onLRequestFailed; the branch that
        // parses MineReadNoteData matches the API name "mynote".
        ReaderBusinessHelper.queryMineNoteData(getOkHttpService(),bookId,null);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Any of these extras may be absent and then reads as null; a null bookName is replaced in
        // initTopbar.
        bookId = intent.getStringExtra("BOOK_ID");
        bookName = intent.getStringExtra("BOOK_NAME");
        openTab = intent.getStringExtra("MINEREADNOTEACTIVITY_FFLAG");
    }

    private void initContent() {
        initIndicator();
        initTopbar();

        // Both fragments are created with the current user id and the book id and are not rebuilt
        // on reload; later data reaches them only through setData.
        bookNoteFragment = BookNoteFragment.newInstance(LoginService.userId,bookId);
        lineNoteFragment = LineNoteFragment.newInstance(LoginService.userId,bookId);

        fragments = new ArrayList<>();
        // This insertion order fixes the page positions, so it must stay in step with the tab list
        // in initIndicator.
        fragments.add(lineNoteFragment);
        fragments.add(bookNoteFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        NotePagerAdapter adapter = new NotePagerAdapter(fragmentManager,fragments);
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);

        if (TextUtils.equals(openTab,"BOOKNOTE")){
            viewPager.setCurrentItem(1);
        }

        // Set after setViewPager, once the indicator is attached to the pager.
        indicator.setLineRatio(0.45f);

    }

    private void initTopbar() {

        topbar.setStyle(false);
        topbar.setStyleWhite();

        topbar.setLeftArrowIcon(getResources().getDrawable(R.drawable.ic_close));

        // Falls back to a fixed placeholder title. Share images later take their book name from
        // this field.
        if (TextUtils.isEmpty(bookName)){
            bookName = "未知";
        }

        topbar.setMainTitle(bookName);


        topbar.setRightText("复制全部");
        topbar.setRightTextColor(R.color.color_blue_whitcollar);
        topbar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns until a load has parsed, because bookNote and markNotes are built in the
                // same step that sets noteData.
                if (noteData == null){
                    return;
                }

                // Builds the text in order: header with the book name, book topic, summary
                // (primer), learn and apply (master), then each line note, with blank lines
                // between blocks.
                StringBuffer sb = new StringBuffer();
                sb.append("《"+getIntent().getStringExtra("BOOK_NAME")+"》的阅读笔记"+ "\r\n\r\n");
                sb.append("全书主题：" + noteData.bookTopic + "\r\n" +"\r\n");

                if (!TextUtils.isEmpty(bookNote.primer)){
                    sb.append("读书总结:" + "\r\n");
                    sb.append(bookNote.primer);
                    sb.append("\r\n" +"\r\n");

                }

                if (!TextUtils.isEmpty(bookNote.master)){
                    sb.append("学以致用:" + "\r\n");
                    sb.append(bookNote.master);
                    sb.append("\r\n" +"\r\n");
                }

                // markNotes already excludes chapterid "0" and "-1", so this check repeats the
                // filter from applyNoteData.
                for (MineReadLineNoteData mineReadLineNoteData: markNotes){
                    if (!TextUtils.equals(mineReadLineNoteData.chapterid,"0") && !TextUtils.equals(mineReadLineNoteData.chapterid,"-1")){

                        // Strips the bold tags and trims; for example the mark "<B>Grow</B> daily
                        // " is copied as "[划线]Grow daily". A null mark would throw here.
                        sb.append("[划线]" + mineReadLineNoteData.mark.replaceAll("<B>","").replaceAll("</B>","").trim() + "\r\n");

                        if (mineReadLineNoteData.note != null){
                            sb.append("[笔记]" + mineReadLineNoteData.note);
                        }

                        sb.append("\r\n" +"\r\n");
                    }
                }

                // The clipboard service is fetched on first use and kept for later copies.
                if (clipboardManager == null) {
                    clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                }
                clipboardManager.setText(sb.toString());
                showToast("已复制笔记内容到剪贴板");
            }

        });
    }

    private void initIndicator(){
        List<String> tabList = new ArrayList<>();
        tabList.add("划线笔记");
        tabList.add("读书笔记");

        // The tab labels are set last, after the style and colours.
        indicator.setWhiteStyle();
        indicator.setActiveColor(Color.parseColor("#E67527"));
        indicator.setNonActiveColor(Color.parseColor("#5B5B5B"));
        indicator.setCanActive(true);
        indicator.setDataList(tabList);

    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        // The loading dialog is dismissed before any early return, so every outcome clears it.
        dismissLoadingDialog();

        Log.d("MineReadNoteActivity","onLRequestSuccess: "+response.getResultData());
        if (response == null){
            return;
        }

        if (TextUtils.isEmpty(response.getResultData())){
            return;
        }

        String resultData = response.getResultData();
        if (TextUtils.isEmpty(resultData)){
            return;
        }

        // All three requests share this callback, so the branch is chosen by API name.
        if (TextUtils.equals(request.getAPIName(), "mynote")){

            noteData = JSON.parseObject(resultData,MineReadNoteData.class);
            applyNoteData(noteData);

        }else if (TextUtils.equals(request.getAPIName(), "addnote")){
            // The "addnote" branch handles the delete sent from the confirmation dialog. The
            // request is cast to UpdateReadNoteRequest, and only the first entry of its note list
            // decides what is removed locally.
            List<UpdateReadNoteRequest.UpDateNoteData> upDateNoteList = ((UpdateReadNoteRequest)request).getNoteList();

            if (upDateNoteList == null || upDateNoteList.size() <=0){
                return;
            }

            // chapterid "0" clears the summary and "-1" clears learn and apply. Any other value
            // removes from markNotes every entry with the same mark text, so two line notes with
            // identical marks would both disappear.
            if (TextUtils.equals("0",upDateNoteList.get(0).chapterid)){

                bookNote.primer = "";
                bookNote.primerNoteId = "";
                bookNoteFragment.setData(bookNote);

            }else if (TextUtils.equals("-1",upDateNoteList.get(0).chapterid)){

                bookNote.master = "";
                bookNote.masterNoteId = "";
                bookNoteFragment.setData(bookNote);

            }else {
                Iterator<MineReadLineNoteData> it = markNotes.iterator();
                while (it.hasNext()){
                    if (TextUtils.equals(it.next().mark,upDateNoteList.get(0).mark)){
                        it.remove();
                    }
                }

                // The same markNotes list is pushed again so the line tab reflects the removal
                // without a reload.
                lineNoteFragment.setData(markNotes);
            }

            // After the server confirms, the note is also removed through BookProgressHelper,
            // keyed by book id, mark and note id.
            ReaderNoteData readerNoteData = new ReaderNoteData();
            readerNoteData.bookid = upDateNoteList.get(0).bookid;
            readerNoteData.mark = upDateNoteList.get(0).mark;
            readerNoteData.noteid = upDateNoteList.get(0).noteid;

            BookProgressHelper.deleteNote(this,readerNoteData);

        }else if (TextUtils.equals(request.getAPIName(), "noteShareInfo")){
            // A null parse result is handled in creatViewOfShare, which shows a toast instead of
            // building the image.
            NoteShareData shareData = JSONObject.parseObject(response.getResultData(), NoteShareData.class);
            creatViewOfShare(shareData);

        }

    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {
        Log.d("MineReadNoteActivity","onLRequestFailed: "+errorMsg);
        // On failure local data is left untouched, so a failed delete keeps the note on screen and
        // only a toast explains it.
        dismissLoadingDialog();

        if (TextUtils.equals(request.getAPIName(), "mynote")){
            showToast("笔记数据请求失败");
        }else if (TextUtils.equals(request.getAPIName(), "addnote")){
            showToast("删除笔记失败");
        }else if (TextUtils.equals(request.getAPIName(), "noteShareInfo")){
            showToast("分享失败");
        }
    }

    /**
     * Splits the response into the two tabs. Example: entries with chapterid "0", "-1", "3", "5"
     * give bookNote a primer from "0" and a master from "-1", and give markNotes two items. If
     * several entries share "0" or "-1", the last one wins.
     */
    private void applyNoteData(MineReadNoteData noteData) {

        if (markNotes == null){
            markNotes = new ArrayList<>();
        }else {
            markNotes.clear();
        }

        if (allNotes == null){
            allNotes = new ArrayList<>();
        }else {
            allNotes.clear();
        }

        // A fresh object each load, so a summary deleted on the server does not linger from a
        // previous response.
        bookNote = new MineReadBookNoteData();
        bookNote.bookid = bookId;
        bookNote.bookTopic = this.noteData.bookTopic;

        if (noteData.noteList != null && noteData.noteList.size() >0){
            allNotes.addAll(noteData.noteList);

            for (int i=0;i<noteData.noteList.size();i++){

                MineReadLineNoteData mineReadLineNoteData = noteData.noteList.get(i);

                // chapterid "-1" holds the "learn and apply" note, "0" the book summary
                if (TextUtils.equals("-1",mineReadLineNoteData.chapterid)){

                    bookNote.userid = mineReadLineNoteData.userid;
                    bookNote.bookName = mineReadLineNoteData.bookName;
                    bookNote.master = mineReadLineNoteData.note;
                    bookNote.masterNoteId = mineReadLineNoteData.noteid;
                    bookNote.autor = mineReadLineNoteData.author;
                    bookNote.edittime = mineReadLineNoteData.edittime;

                }else if (TextUtils.equals("0",mineReadLineNoteData.chapterid)){

                    bookNote.userid = mineReadLineNoteData.userid;
                    bookNote.bookName = mineReadLineNoteData.bookName;
                    bookNote.primer = mineReadLineNoteData.note;
                    bookNote.primerNoteId = mineReadLineNoteData.noteid;
                    bookNote.autor = mineReadLineNoteData.author;
                    bookNote.edittime = mineReadLineNoteData.edittime;

                }else {
                    markNotes.add(mineReadLineNoteData);
                }
            }
        }

        // The fragment receives this activity's list instance, not a copy.
        lineNoteFragment.setData(markNotes);

        bookNote.bookTopic = noteData.bookTopic;
        bookNoteFragment.setData(bookNote);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishMaterialEvent(PublishMaterialEvent event){
        // Events without a payload are ignored, so nothing is tracked and no screen opens.
        if (event == null || event.getData() == null){
            return;
        }

        TrackData trackData = TrackData.generatorTrackData();
        Map<String,Object> data = new HashMap<>();
//        1,总结（点击）发送：ll_gm_send
//        2,金句（点击）发送：	ll_hx_send
        if ("0".equals(event.getData().chapterid) || "-1".equals(event.getData().chapterid)){
            data.put("eventName","ll_gm_send");
        }else {
            data.put("eventName","ll_hx_send");
        }
        data.put("action","click");
        Map<String,Object> params = new HashMap<>();
        params.put("noteid",event.getData().noteid);
        params.put("bookid",event.getData().bookid);
        data.put("params",params);
        trackData.setData(data);
        TrackManager.getInstance().addTrackData(trackData);

        NoteDetail noteDetail = new NoteDetail();
        // Integer.parseInt throws NumberFormatException if chapterid is null or not numeric.
        noteDetail.chapterid = Integer.parseInt(event.getData().chapterid);
        noteDetail.note = event.getData().note;
        noteDetail.mark = event.getData().mark;
        // mainPoint is filled with the same mark text as mark.
        noteDetail.mainPoint = event.getData().mark;
        noteDetail.noteid = event.getData().noteid;
        Intent msgIntent = new Intent(this, PublishMaterialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_NOTE_DETAIL", noteDetail);
        bundle.putString("KEY_BOOK_NAME", event.getData().bookName);
        bundle.putString("KEY_BOOK_AUTHOR", event.getData().author);
        bundle.putString("KEY_BOOK_ID", event.getData().bookid);
        msgIntent.putExtras(bundle);
        startActivity(msgIntent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineNoteOpeEvent(LineNoteOpeEvent event){

        // Both event types go through fillCurrentNote and then open the same action dialog.
        fillCurrentNote(event.getData());

        getOpeDialog().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookNoteOpeEvent(BookNoteOpeEvent event){

        fillCurrentNote(event.getData());

        getOpeDialog().show();
    }

    /**
     * Copies the chosen note into the reused currentNote. If the argument is neither of the two
     * handled types, currentNote is left as it was.
     */
    private void fillCurrentNote(IReadNoteBaseData noteBaseData) {

        if (currentNote == null){
            currentNote = new ReaderNoteData();
        }

        if (noteBaseData instanceof MineReadBookNoteData){
            MineReadBookNoteData readBookNoteData = (MineReadBookNoteData)noteBaseData;
            currentNote.userid = readBookNoteData.userid;
            currentNote.bookid = readBookNoteData.bookid;
            currentNote.chapterid = readBookNoteData.chapterid;
            // For book-level notes both bookTopic and mark take the topic from bookNote, so the
            // share image quotes the topic.
            currentNote.bookTopic = bookNote.bookTopic;
            currentNote.mark = bookNote.bookTopic;
            currentNote.note = readBookNoteData.note;
            currentNote.noteid = readBookNoteData.noteid;
            currentNote.author = readBookNoteData.autor;
            // Uses the activity's bookName, which may be the fallback title, rather than a name
            // stored on the note.
            currentNote.bookname = bookName;
            currentNote.edittime = readBookNoteData.edittime;

        }else if (noteBaseData instanceof MineReadLineNoteData){
            MineReadLineNoteData mineReadLineNoteData = (MineReadLineNoteData)noteBaseData;

            currentNote.userid = mineReadLineNoteData.userid;
            currentNote.bookid = mineReadLineNoteData.bookid;
            currentNote.chapterid = mineReadLineNoteData.chapterid;
            currentNote.mark = mineReadLineNoteData.mark;
            currentNote.note = mineReadLineNoteData.note;
            currentNote.noteid = mineReadLineNoteData.noteid;
            currentNote.author = mineReadLineNoteData.author;
            currentNote.bookname = mineReadLineNoteData.bookName;
            currentNote.edittime = mineReadLineNoteData.edittime;
        }
    }

    /**
     * Creates the dialog once and reuses it. The listener reads currentNote at click time, so it
     * always acts on the most recently filled note.
     */
    private NoteOpeDialog getOpeDialog(){
        if (opeDialog == null){
            opeDialog = new NoteOpeDialog(this);
            opeDialog.setOnItemClickListener(new NoteOpeDialog.OpeItemClickListener() {
                @Override
                public void onOpeItemClick(int type) {
                    // 0: copy, 1: share, 2: delete
                    switch (type){
                        case 0:
                            // Copies only the note text, not the marked passage.
                            clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboardManager.setText(currentNote.note);
                            showToast("已复制笔记内容到剪贴板");

                            if (opeDialog != null && opeDialog.isShowing()){
                                opeDialog.dismiss();
                            }
                            break;

                        case 1:
                            // This loading dialog is dismissed in onLRequestSuccess or
                            // onLRequestFailed and again on the share path.
                            showLoadingDialog();
                            ReaderBusinessHelper.queryShareData(getOkHttpService(),currentNote.bookid);
                            if (opeDialog != null && opeDialog.isShowing()){
                                opeDialog.dismiss();
                            }
                            break;

                        case 2:
                            // Deleting asks for confirmation first; the request is sent only from
                            // the positive button.
                            showDeleteDialog();
                            if (opeDialog != null && opeDialog.isShowing()){
                                opeDialog.dismiss();
                            }
                            break;
                    }
                }
            });
        }

        return opeDialog;
    }

    private void showDeleteDialog() {
        if (deleteDialog == null){
            deleteDialog = new MineNormalDialog(this);
            deleteDialog.setDialogStyle(MineNormalDialog.MineNormalDialogStyle.NoTitle);
            deleteDialog.setIcon(0);
            deleteDialog.setTipDes("确定要删除这条笔记吗？");

            deleteDialog.setPostiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteDialog != null && deleteDialog.isShowing()){
                        deleteDialog.dismiss();
                    }
                    // Sends currentNote as it is at the moment of confirming; the result arrives
                    // in the "addnote" branch of onLRequestSuccess.
                    ReaderBusinessHelper.deleteReadNote(getOkHttpService(),currentNote);
                    showLoadingDialog();
                }
            });

            deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteDialog != null && deleteDialog.isShowing()){
                        deleteDialog.dismiss();
                    }
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Builds the share card off-screen from currentNote plus a QR code from the share data. It
     * then continues to showListView, either directly or after the avatar image load finishes, so
     * the bitmap is only taken once the avatar has loaded or failed.
     */
    public void creatViewOfShare(NoteShareData shareData) {
        if (shareData ==null){
            ToastUtils.toast("获取分享数据失败，请稍后重试");
            return;
        }

        shareView = LayoutInflater.from(this).inflate(R.layout.view_share_note1, null, false);
        TextView tisNoteTV24 = (TextView) shareView.findViewById(R.id.textview_note_share_author);
        tisNoteTV24.setText(currentNote.author);

        TextView tisNoteTV17 = (TextView) shareView.findViewById(R.id.textview_note_share_title);
        tisNoteTV17.setText(currentNote.bookname);

        // When currentNote.isMaterOrObtainNote() is true, the quote area gets another background
        // and shows the book topic. Otherwise it shows the mark with bold tags stripped.
        if (currentNote.isMaterOrObtainNote()){
            shareView.findViewById(R.id.view_note_content_quotes).setBackgroundResource(R.drawable.ic_svg_quote3);
            TextView tisNoteTV3 = (TextView) shareView.findViewById(R.id.textview_note_share_content_quotes);
            tisNoteTV3.setText(currentNote.bookTopic);
        }else {
            TextView tisNoteTV3  = (TextView) shareView.findViewById(R.id.textview_note_share_content_quotes);
            tisNoteTV3.setText(currentNote.mark.replaceAll("<B>","").replaceAll("</B>","").trim());
        }

        TextView tisNoteTV4 = (TextView) shareView.findViewById(R.id.textview_note_share_content);
        tisNoteTV4.setText(currentNote.note);

        shareView.findViewById(R.id.textview_note_share_user).setVisibility(View.GONE);

        // With no note text, the note field is hidden and the quote is drawn in grey, so the card
        // shows only the quotation.
        if (TextUtils.isEmpty(currentNote.note)){
            TextView tisNoteTV3 = (TextView) shareView.findViewById(R.id.textview_note_share_content_quotes);
            tisNoteTV3.setTextColor(Color.parseColor("#5B5B5B"));

            shareView.findViewById(R.id.textview_note_share_content).setVisibility(View.GONE);
        }

        TextView tisNoteTV5 = (TextView) shareView.findViewById(R.id.textview_note_share_tips2);
        tisNoteTV5.setText("在星读知识，成长我的知识体系");

        TextView tisNoteTV4_3 = (TextView) shareView.findViewById(R.id.textview_note_share_tips1);
        // Builds the line "user name | edit time" followed by a fixed suffix.
        tisNoteTV4_3.setText(LoginService.getUserName()+" | "+currentNote.edittime+ "笔记");

        ImageView iconImageView = (ImageView) shareView.findViewById(R.id.imageview_share_user);

        // The QR code is generated from shareData.qrCode.
        Bitmap bitCode = BitmapUtils.generatorQRCode(shareData.qrCode);
        ImageView mImageView = (ImageView) shareView.findViewById(R.id.imageview_share_qrcode);
        mImageView.setImageBitmap(bitCode);

        // The avatar loads asynchronously into the card; without an avatar URL the card is
        // rendered at once.
        if (!TextUtils.isEmpty(LoginService.loginData.getUserHeadImg())) {

            Picasso.with(this)
                    .load(LoginService.loginData.getUserHeadImg())
                    .into(iconImageView, new ImageLoadCallback());

        } else {
            showListView();
        }
    }

    /**
     * Both outcomes continue to sharing, so a failed avatar load still produces the image, just
     * without the picture.
     */
    class ImageLoadCallback implements Callback {

        @Override
        public void onSuccess() {
            dismissLoadingDialog();
            showListView();
        }

        @Override
        public void onError() {
            dismissLoadingDialog();
            showListView();
        }

    }

    /**
     * Renders shareView at screen width (height argument 0), saves it to a file and opens
     * ShareActivity with the file path and the note details. Any exception is only logged, so the
     * share screen does not open and no message is shown.
     */
    private void showListView(){
        dismissLoadingDialog();

        try {
            Bitmap noteBitmap = ViewBitmapUtils.convertView2Bitmap(shareView, ScreenUtils.getScreenWidth(),0);
            String picPath = BitmapUtils.saveBitmapToFile(noteBitmap, "share_read_lineorbook_note");

            Intent intent = new Intent(MineReadNoteActivity.this, ShareActivity.class);
            Bundle bundle = new Bundle();

            bundle.putString("KEY_SHARE_TEXT", "");
            bundle.putString("KEY_SHARE_PIC_URL", picPath);
            // Share options are passed as the strings "true" and "false", not as booleans.
            bundle.putString("KEY_SHARE_WEICHATFLAG", "true");
            bundle.putString("KEY_SHARE_NOTE", "false");
            bundle.putParcelable("KEY_NOTE_DETAIL",  new NoteDetail(currentNote));
            bundle.putString("KEY_BOOK_NAME", currentNote.bookname);
            bundle.putString("KEY_BOOK_AUTHOR", currentNote.author);
            bundle.putString("KEY_BOOK_ID", currentNote.bookid);
            intent.putExtras(bundle);
            startActivity(intent);

        } catch (Exception e) {
            Log.e("MineReadNoteActivity", "error--setShareBitmap2View: " + e.toString());
        }
    }

    /**
     * Serves the fixed fragment list by position; a null list gives a count of zero.
     */
    class NotePagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public NotePagerAdapter(FragmentManager fm,List<Fragment> fragments) {
            super(fm);
            this.fragmentList = fragments;
        }

        @Override
        public int getCount() {
            return fragmentList == null?0:fragmentList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList !=null && fragments.size() >0 ?fragmentList.get(position):null;
        }
    }

    /**
     * Reads a flag from the app-wide private preferences file; it defaults to false when it was
     * never set.
     */
    public static boolean havePublishToMaterialFlag(){
        SharedPreferences setting = LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", 0);
        return setting.getBoolean("KEY_MATERIAL_PUBLISH", false);
    }

    public static void setPublishToMaterialFlag(){
        // Sets the flag to true; nothing here resets it. apply() writes in the background, but
        // later reads in the same process already see the new value.
        LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", 0).edit().putBoolean("KEY_MATERIAL_PUBLISH", true).apply();
    }

}
