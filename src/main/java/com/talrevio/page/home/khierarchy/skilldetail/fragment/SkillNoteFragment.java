/*
 * Shows a skill's notes grouped by book: a horizontal book list with a triangle indicator above a
 * vertical note list that holds every book's notes in one flattened sequence. The skill id comes
 * from the activity's extras, the query goes out with a NoteListener wrapping this fragment, and
 * onQueryNoteListDetail rebuilds bookDetails, noteDetails and the per-book noteCounts in step, so
 * a book index maps to its first note by summing earlier counts. Touch listeners and onSelectBook
 * flip noteListDriving and selectingBook to record which list is steering the other, in public
 * fields shared with the helpers given this fragment. Note item events open the reader, the
 * editor, the publish screen or a more menu; leaving for the reader or editor sets pendingRefresh,
 * and sometimes pendingNoteId, so onResume reloads and the reload scrolls back to that note.
 * Sharing fetches a QR code url, fills an inflated card, optionally loads the user's avatar, then
 * renders the card to a file for ShareActivity.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.common.ShareActivity;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.NoteBookAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.NoteDetailAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.api.SkillDetailApi;
import com.talrevio.page.home.khierarchy.skilldetail.api.listener.NoteListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteBookDetail;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteData;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.khierarchy.skilldetail.event.NoteOperationViewClickEvent;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.BookListScrollListener;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.IndicatorController;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.NoteScrollListener;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.note.MineNoteEditActivity;
import com.talrevio.page.reader.note.NoteOpeDialog;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class SkillNoteFragment extends NFragment implements SkillNoteCallback {


    @InjectView(R.id.view_triangle)
    public View triangleView;
    @InjectView(R.id.recycleview_skill_book)
    public RecyclerView bookRecycler;
    @InjectView(R.id.recycleview_skill_note)
    public RecyclerView noteRecycler;
    @InjectView(R.id.linearlayout_skill_note_empty)
    public LinearLayout emptyView;
    @InjectView(R.id.linearlayout_note_book)
    public View noteBookView;
    @InjectView(R.id.textview_note_book)
    public TextView noteBookText;
    @InjectView(R.id.loadingview_skill_note)
    private LoadingView loadingView;
    /**
     * Moves the triangle view under the chosen book item; built in initViews once bookRecycler has
     * its adapter and layout manager.
     */
    public IndicatorController indicator;
    private NoteDetailAdapter noteAdapter;
    private NoteBookAdapter bookAdapter;
    private NoteOpeDialog moreMenu;
    private String skillId;
    private NoteDetail selectedNote;
    private View shareView;
    private NoteScrollListener noteScrollListener;
    /**
     * Id of a note to scroll to after the next list reload; empty means none, and it is cleared
     * once a matching note is found.
     */
    private String pendingNoteId = "";
    /**
     * Set before leaving for the reader or the note editor so that onResume reloads the notes on
     * return.
     */
    private boolean pendingRefresh;

    public volatile boolean isLoading = false;
    /**
     * True after the user touches the note list, false after touching the book list or selecting a
     * book; together with selectingBook it records which list drives the other.
     */
    public volatile boolean noteListDriving = true;
    public volatile boolean selectingBook = false;
    /**
     * Index into bookDetails of the chosen book; scrollNoteRecycleView uses it to find that book's
     * first note.
     */
    public int selectedBookPos = 0;
    public List<NoteBookDetail> bookDetails = new ArrayList<>();
    public List<NoteDetail> noteDetails = new ArrayList<>();
    /**
     * Note count for each entry of bookDetails, in the same order; noteDetails is these groups
     * laid end to end.
     */
    private List<Integer> noteCounts = new ArrayList<>();

    private NoteListener noteCallback;
    private SkillDetailApi skillDetailPresenter;
    private SkillDetailActivity skillActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noteCallback = new NoteListener(this);
        skillActivity = ((SkillDetailActivity) getActivity());
        // Empty when the activity has no extras; Bundle.getString still gives null if the key
        // itself is absent.
        skillId = skillActivity.intentExtras == null ? "" : skillActivity.intentExtras.getString("KEY_TXTWOID");
        skillDetailPresenter = new SkillDetailApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_skillnote, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and adapters must exist before the query is sent, since the result handler
        // notifies both adapters and moves the indicator.
        initViews();
        skillDetailPresenter.querySkillNoteDetail(skillId, noteCallback);
        loadingView.showLoading();
    }

    @Override
    public void onDestroy() {
        noteCallback = null;
        noteScrollListener = null;
        indicator = null;
        noteAdapter = null;
        bookAdapter = null;
        skillActivity = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before querying so one return from another screen triggers one reload.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoadingDialog();
            skillDetailPresenter.querySkillNoteDetail(skillId, noteCallback);
        }
    }

    /**
     * Finds the flat note index of the selected book's first note by adding the counts of all
     * earlier books, e.g. counts [3, 5, 2] with selectedBookPos 2 give 3 + 5 = 8. j always equals
     * i, and if selectedBookPos is not below noteCounts.size() nothing scrolls.
     */
    public void scrollNoteRecycleView() {
        int size = 0;
        for (int i = 0, j = 0; i < noteCounts.size(); i++) {
            if (j == selectedBookPos) {
                logDebug("current:" + selectedBookPos + "  count:" + size);
                smoothScrollToPosition(noteRecycler, size);
                break;
            } else {
                size += noteCounts.get(i);
                j++;
            }
        }
    }

    /**
     * Brings the item at index to the top of the list in one of three ways, depending on where it
     * lies against the visible range, and records on noteScrollListener whether a further move is
     * needed.
     */
    public void smoothScrollToPosition(RecyclerView scrollListView, int index) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) scrollListView.getLayoutManager());
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
        // At or above the first visible item, a plain smooth scroll ends with the item at the top,
        // so no further move is flagged.
        if (index <= firstItemPosition) {
            noteScrollListener.needMove = false;
            noteScrollListener.isMoving = false;
            scrollListView.smoothScrollToPosition(index);
        } else if (index <= lastItemPosition) {
            noteScrollListener.needMove = false;
            noteScrollListener.isMoving = false;
            int lastPos = scrollListView.getChildLayoutPosition(layoutManager.getChildAt(0));
            int moveLength = index - firstItemPosition;
            View scrollItem = scrollListView.getChildAt(firstItemPosition - lastPos + moveLength);
            int top = scrollItem.getTop();
            scrollListView.smoothScrollBy(0, top);
        } else {
            noteScrollListener.targetPosition = index;
            noteScrollListener.needMove = true;
            scrollListView.smoothScrollToPosition(index);
        }
    }

    /**
     * Rebuilds the three parallel lists from the server groups and refreshes both adapters.
     * Invalid groups are skipped whole, so bookDetails and noteCounts stay aligned and each note's
     * groupPos points at its own book. A null list leaves everything empty and shows the empty
     * view.
     */
    public void onQueryNoteListDetail(List<NoteData> listDetails) {
        loadingView.hide();
        dismissLoadingDialog();
        bookDetails.clear();
        noteDetails.clear();
        noteCounts.clear();
        if (listDetails != null) {
            for (int i = 0; i < listDetails.size(); i++) {
                if (!listDetails.get(i).isValid()) {
                    continue;
                }
                listDetails.get(i).sortNotes();
                bookDetails.add(listDetails.get(i).book);
                // Only the first isMaterOrObtainNote note of each book carries the book's main
                // points; later ones get an empty string, and the publish and share paths fall
                // back to the book's value when it is empty.
                boolean firstMain = false;
                for (int j = 0; j < (listDetails.get(i).notelist.size()); j++) {
                    NoteDetail detail = listDetails.get(i).notelist.get(j);
                    if (detail.isMaterOrObtainNote()) {
                        if (!firstMain) {
                            firstMain = true;
                            detail.mainPoint = listDetails.get(i).book.mainpoints;
                        } else {
                            detail.mainPoint = "";
                        }
                    }
                    detail.type = listDetails.get(i).book.bookname;
                    // groupPos is the index in bookDetails. The code later reads
                    // bookDetails.get(groupPos) to find a note's book.
                    detail.groupPos = bookDetails.size() - 1;
                    // The whole group's size, used by the header text below.
                    detail.groupCount = listDetails.get(i).notelist.size();
                    noteDetails.add(detail);
                }
                noteCounts.add(listDetails.get(i).notelist.size());
            }
            // Every note gets the same publish flag read from NoteService.
            for (int i = 0; i < noteDetails.size(); i++) {
                noteDetails.get(i).havePublishToMaterialFlag = NoteService.havePublishNote();
            }
            noteAdapter.notifyDataSetChanged();
            bookAdapter.notifyDataSetChanged();
            // Posted so the indicator is placed after the book list has laid out its new children.
            bookRecycler.post(new Runnable() {
                @Override
                public void run() {
                    indicator.moveIndicatorByTargetView(bookRecycler.getLayoutManager().getChildAt(0));
                }
            });
        } else {
            noteAdapter.notifyDataSetChanged();
            bookAdapter.notifyDataSetChanged();
        }
        if (bookDetails.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Header shows the first book's name and note count, e.g. a first book with 4 notes
            // reads name·4.
            noteBookText.setText(bookDetails.get(0).bookname + "·" + noteDetails.get(0).groupCount);
        }

        // If a note was opened in the reader or editor before this reload, scroll back to it and
        // clear the id.
        for (int i = 0; i < noteDetails.size(); i++) {
            if (TextUtils.equals(pendingNoteId, noteDetails.get(i).noteid)) {
                smoothScrollToPosition(noteRecycler, i);
                pendingNoteId = "";
            }
        }

    }

    /**
     * The index is ignored; the whole note list is rebound.
     */
    public void notifyNoteAdapterAtIndex(int index) {
        noteAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the tapped book index, hands control to the book list, records the choice, and either
     * moves the indicator at once or scrolls the book list when the item is not fully shown.
     * firstCompletePos is the position of child 0, which may be partly scrolled off.
     */
    public void onSelectBook(int pos) {
        selectingBook = true;
        LinearLayoutManager layoutManager = ((LinearLayoutManager) bookRecycler.getLayoutManager());
        View firstView = layoutManager.getChildAt(0);
        int firstCompletePos = bookRecycler.getChildLayoutPosition(firstView);
        noteListDriving = false;
        selectedBookPos = pos;
        if (pos == firstCompletePos) {
            // Left edge of the first child's slot with its margin removed; 0 means it sits flush
            // at the list start.
            int left = layoutManager.getDecoratedLeft(firstView)
                    - ((RecyclerView.LayoutParams) firstView.getLayoutParams()).leftMargin;
            if (left == 0) {
                logDebug("完全显示出来了，什么也不做");
                indicator.moveIndicatorByTargetView(layoutManager.getChildAt(0));
            } else {
                logDebug("没有完全显示出来了，需要移动一下");
                bookRecycler.smoothScrollToPosition(pos);
            }
        } else {
            logDebug("需要移动到点的位置,需要移动：" + (pos - firstCompletePos));
            // Past the last fully visible item the book list must scroll; otherwise the tapped
            // child is found by its offset from child 0 and the indicator moves to it directly.
            if (layoutManager.findLastCompletelyVisibleItemPosition() < pos) {
                logDebug("需要向左移动");
                bookRecycler.smoothScrollToPosition(pos);
            } else {
                View view = layoutManager.getChildAt(pos - firstCompletePos);
                indicator.moveIndicatorByTargetView(view);
            }
        }
    }

    /**
     * The dialog is made once and reused; its listener is replaced on each open so the chosen
     * action applies to this note.
     */
    private void showMoreMenu(NoteDetail note) {
        if (moreMenu == null) {
            moreMenu = new NoteOpeDialog(skillActivity);
        }
        moreMenu.setOnItemClickListener(new MoreMenuClickListener(note));
        moreMenu.show();
    }

    public void onNeedRefresh() {
        // Skips the query until the injected views exist.
        if (noteBookText != null) {
            skillDetailPresenter.querySkillNoteDetail(skillId, noteCallback);
        }
    }

    /**
     * Dispatches a note item action by the first set flag in this order: gotoBook, isMore,
     * isPublish, isWriteNote, else a new note. groupPos from the last reload picks the book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteViewClickEvent(NoteOperationViewClickEvent event) {
        if (event.gotoBook) {
            // Remember the note and reload on return so the list scrolls back to it.
            pendingNoteId = event.detail.noteid;
            pendingRefresh = true;
            Intent intent = new Intent();
            intent.putExtra("KEY_BOOKID", bookDetails.get(event.detail.groupPos).bookid);
            intent.putExtra("KEY_BOOK_CHAPTER_ID", "" + event.detail.chapterid);
            intent.setClass(getActivity(), MoReaderActivity.class);
            getActivity().startActivity(intent);
        } else if (event.isMore) {
            showMoreMenu(event.detail);
        } else if (event.isPublish) {
            {
                // Records a click tracking event with the skill id, note id and list position
                // before the publish screen opens.
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data = new HashMap<>();
                data.put("eventName", "lm_note_send");
                data.put("action", "click");
                Map<String, Object> params = new HashMap<>();
                params.put("id", skillId);
                params.put("noteid", event.detail.noteid);
                params.put("index_id", event.position);
                data.put("params", params);
                trackData.setData(data);
                TrackManager.getInstance().addTrackData(trackData);
            }


            Intent intent = new Intent(getActivity(), PublishMaterialActivity.class);
            Bundle bundle = new Bundle();

            // Only the first such note in a book got main points on load, so others borrow the
            // book's value here before being sent to the publish screen.
            if (event.detail != null && event.detail.isMaterOrObtainNote()) {
                if (TextUtils.isEmpty(event.detail.mainPoint)) {
                    event.detail.mainPoint = bookDetails.get(event.detail.groupPos).mainpoints;
                }
            }

            bundle.putParcelable("KEY_NOTE_DETAIL", event.detail);
            bundle.putString("KEY_BOOK_NAME", bookDetails.get(event.detail.groupPos).bookname);
            bundle.putString("KEY_BOOK_AUTHOR", bookDetails.get(event.detail.groupPos).author);
            bundle.putString("KEY_BOOK_ID", bookDetails.get(event.detail.groupPos).bookid);
            intent.putExtras(bundle);
            startActivity(intent);

            // Once the publish screen is started, the flag is stored and copied onto every loaded
            // note so the list shows it.
            NoteService.setPublishNoteFlag();
            if (noteRecycler != null) {
                for (NoteDetail detail : noteDetails) {
                    detail.havePublishToMaterialFlag = NoteService.havePublishNote();
                }
                noteAdapter.notifyDataSetChanged();
            }
        } else if (event.isWriteNote) {

            {
                // Same tracking shape as the publish branch, under its own event name.
                TrackData trackData = TrackData.generatorTrackData();
                Map<String, Object> data = new HashMap<>();
                data.put("eventName", "lm_note");
                data.put("action", "click");
                Map<String, Object> params = new HashMap<>();
                params.put("id", skillId);
                params.put("noteid", event.detail.noteid);
                params.put("index_id", event.position);
                data.put("params", params);
                trackData.setData(data);
                TrackManager.getInstance().addTrackData(trackData);
            }

            // Edits an existing note, passing its id with type 0, and arranges a reload that
            // scrolls back to it.
            Intent intent = new Intent();
            intent.setClass(skillActivity, MineNoteEditActivity.class);
            ReaderNoteData data = new ReaderNoteData();
            data.userid = LoginService.userId;
            data.bookid = bookDetails.get(event.detail.groupPos).bookid;
            data.chapterid = "" + event.detail.chapterid;
            data.mark = event.detail.mark;
            data.note = event.detail.note;
            data.noteid = event.detail.noteid;
            data.type = 0;
            intent.putExtra("NOTEDATA_KEY", data);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            pendingNoteId = data.noteid;
            pendingRefresh = true;
        } else {
            // Starts a new note for the event note's book and chapter, with no noteid. type
            // follows chapterid: -1 gives 2, 0 gives 1, any other value gives 0. Only a reload is
            // requested, with no scroll target.
            ReaderNoteData data = new ReaderNoteData();
            data.bookid = bookDetails.get(event.detail.groupPos).bookid;
            data.chapterid = "" + event.detail.chapterid;
            data.mark = event.detail.mark;
            data.note = event.detail.note;
            data.userid = LoginService.userId;
            if (event.detail.chapterid == -1) {
                data.type = 2;
            } else if (event.detail.chapterid == 0) {
                data.type = 1;
            } else {
                data.type = 0;
            }
            Intent intent = new Intent(getActivity(), MineNoteEditActivity.class);
            intent.putExtra("NOTEDATA_KEY", data);
            startActivity(intent);
            pendingRefresh = true;
        }
    }

    /**
     * Builds the share card for selectedNote, which the more menu set before requesting the url.
     * An empty url stops with a toast. The card is shared after the avatar loads or fails, or at
     * once when the user has no avatar url.
     */
    public void onQueryNoteShareQrCode(String codeUrl) {
        dismissLoadingDialog();
        if(TextUtils.isEmpty(codeUrl)) {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
            return;
        }
        shareView = LayoutInflater.from(skillActivity).inflate(R.layout.view_share_note1, null, false);
        ((TextView) shareView.findViewById(R.id.textview_note_share_title)).setText(bookDetails.get(selectedNote.groupPos).bookname);
        String content = "";
        // The quote area shows the note's main points, falling back to the book's, for
        // isMaterOrObtainNote notes and the formatted mark otherwise.
        if (selectedNote.isMaterOrObtainNote()) {
            shareView.findViewById(R.id.view_note_content_quotes).setBackgroundResource(R.drawable.ic_svg_quote3);
            content = selectedNote.mainPoint;
            if (TextUtils.isEmpty(content)) {
                content = bookDetails.get(selectedNote.groupPos).mainpoints;
            }
            ((TextView) shareView.findViewById(R.id.textview_note_share_content_quotes)).setText(content.trim());
        } else {
            content = selectedNote.getFormatMark();
            ((TextView) shareView.findViewById(R.id.textview_note_share_content_quotes)).setText(content);
        }
        // With no note text the note line is hidden and the quote recolored.
        if (TextUtils.isEmpty(selectedNote.note)) {
            ((TextView) shareView.findViewById(R.id.textview_note_share_content_quotes)).setTextColor(Color.parseColor("#5B5B5B"));
            shareView.findViewById(R.id.textview_note_share_content).setVisibility(View.GONE);
        }
        ((TextView) shareView.findViewById(R.id.textview_note_share_content))
                .setText(selectedNote.note);
        ((TextView) shareView.findViewById(R.id.textview_note_share_tips2)).setText("在拿铁知识，成长我的知识体系");
        ((TextView) shareView.findViewById(R.id.textview_note_share_author))
                .setText(bookDetails.get(selectedNote.groupPos).author);
        shareView.findViewById(R.id.textview_note_share_user).setVisibility(View.GONE);
        ((TextView) shareView.findViewById(R.id.textview_note_share_tips1))
                .setText(LoginService.getUserName() + " | " + selectedNote.getShareTime() + "笔记");
        // The QR bitmap encodes the url returned by the query.
        Bitmap bitmap = BitmapUtils.generatorQRCode(codeUrl);
        ((ImageView) shareView.findViewById(R.id.imageview_share_qrcode)).setImageBitmap(bitmap);
        ShareAvatarTarget loadTarget = new ShareAvatarTarget();
        // Keeps a strong reference to the target while Picasso loads
        shareView.setTag(loadTarget);
        if (!TextUtils.isEmpty(LoginService.loginData.getUserHeadImg())) {
            Picasso.with(skillActivity).load(LoginService.loginData.getUserHeadImg()).into(loadTarget);
        } else {
            shareNoteCard();
        }
    }

    /**
     * Picasso target for the avatar; both the loaded and failed paths fill the avatar slot and
     * then render and share the card, so sharing never waits on a successful load.
     */
    private class ShareAvatarTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (shareView != null) {
                ((ImageView) shareView.findViewById(R.id.imageview_share_user)).setImageDrawable(new BitmapDrawable(bitmap));
            }
            shareNoteCard();
            // Dropping the tag releases the target once it has fired.
            shareView.setTag(null);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (shareView != null) {
                ((ImageView) shareView.findViewById(R.id.imageview_share_user)).setImageResource(R.drawable.user_default);
            }
            shareNoteCard();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }


    /**
     * A successful delete reloads the whole list behind the loading dialog; a failure only shows a
     * toast.
     */
    public void onDeleteNote(boolean success) {
        if (!success) {
            ToastUtils.toast("删除笔记失败，请稍后再试");
        } else {
            showLoadingDialog();
            skillDetailPresenter.querySkillNoteDetail(skillId, noteCallback);
        }
    }

    /**
     * Wires both lists. The touch listeners return false so scrolling still works and only record
     * which list the user is moving: the note list sets noteListDriving, the book list clears it,
     * and both clear selectingBook.
     */
    private void setupRecyclerViews() {
        bookAdapter = new NoteBookAdapter(bookDetails, this);
        bookRecycler.setAdapter(bookAdapter);
        bookRecycler.setLayoutManager(new CustomSGLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // noteScrollListener must exist before any smoothScrollToPosition call, which writes to
        // it.
        noteScrollListener = new NoteScrollListener(this);
        noteAdapter = new NoteDetailAdapter(noteDetails, getActivity(), getChannelID());
        noteRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noteListDriving = true;
                selectingBook = false;
                return false;
            }
        });
        noteRecycler.setAdapter(noteAdapter);
        noteRecycler.addOnScrollListener(noteScrollListener);
        noteRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        bookRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                noteListDriving = false;
                selectingBook = false;
                return false;
            }
        });
        bookRecycler.addOnScrollListener(new BookListScrollListener(this));
    }

    private void initViews() {
        setupRecyclerViews();
        // Created after the lists are set up because it works on bookRecycler.
        indicator = new IndicatorController(this, triangleView, bookRecycler);
    }

    /**
     * Renders shareView at screen width to a bitmap, saves it to a file, and opens ShareActivity
     * with that path as the picture.
     */
    private void shareNoteCard() {
        dismissLoadingDialog();
        try {
            Bitmap screenBitmap = ViewBitmapUtils.convertView2Bitmap(shareView, ScreenUtils.getScreenWidth(), 0);
            String path = BitmapUtils.saveBitmapToFile(screenBitmap, "share_common_note");
            Intent intent = new Intent(skillActivity, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SHARE_TEXT", "");
            bundle.putString("KEY_SHARE_PIC_URL", path);
            bundle.putString("KEY_SHARE_WEICHATFLAG", "true");
            bundle.putString("KEY_SHARE_NOTE", "false");
            intent.putExtras(bundle);
            skillActivity.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Handles the more menu for one note: item 0 copies the note text, 1 starts sharing, any other
     * value deletes the note.
     */
    private class MoreMenuClickListener implements NoteOpeDialog.OpeItemClickListener {

        private NoteDetail detail;

        public MoreMenuClickListener(NoteDetail detail) {
            this.detail = detail;
        }

        @Override
        public void onOpeItemClick(int p) {
            if (p == 0) {
                ClipboardManager cm = (ClipboardManager) skillActivity
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, detail.note);
                cm.setPrimaryClip(mClipData);
                ToastUtils.toast("该笔记已复制到剪贴板");
            } else if (p == 1) {
                // Stored for onQueryNoteShareQrCode, which builds the card from it.
                selectedNote = detail;
                moreMenu.dismiss();
                // The QR request and loading dialog run as a task on TaskExecutor after the menu
                // has been dismissed.
                TaskExecutor.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        skillDetailPresenter.queryNoteQrcode(bookDetails.get(detail.groupPos).bookid, noteCallback);
                        showLoadingDialog();
                    }
                }, true, 200);
            } else {
                // Delete uses the note's book id, with noteCallback as listener.
                skillDetailPresenter.deleteNote(bookDetails.get(detail.groupPos).bookid, detail, noteCallback);
            }
            moreMenu.dismiss();
        }
    }

    private void logDebug(String debug) {
        Logger.info("SkillNoteFragment", debug);
    }
}
