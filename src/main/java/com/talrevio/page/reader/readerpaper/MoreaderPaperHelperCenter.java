/*
 * Drives a reading TextView: it turns chapter content into a Spannable, paints subtitle image
 * spans, other readers' and the user's line notes, and a live selection highlight, and places note
 * icons in a float layer that scrolls with the text. A selection started at a touch point is
 * resized by two CursorHandles, with a magnifier while dragging and an operation popup on release;
 * its actions add, edit, share or delete notes through one HttpService whose NoteRequestListener
 * reconciles ownNotes with server replies. ownNotes, lineNotes, subTitles, currentSelection and
 * contentSpannable are shared by all these paths. Callers set paper data before renderPaper, which
 * loads notes and subtitles, sets the text and paints, deferring painting until the TextView has a
 * Layout.
 */
package com.talrevio.page.reader.readerpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.Flags;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.page.home.common.ShareActivity;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.data.ReaderPaperInnerData;
import com.talrevio.page.reader.event.UserLineNoteBeyondEvent;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.page.reader.text.ImageSpanFactory;
import com.talrevio.page.reader.text.TextLayoutHelper;
import com.talrevio.page.reader.note.MineNoteEditActivity;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.reader.request.UpdateReadNoteRequest;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.request.HttpService;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.latteread3.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 笔墨阅读器功能助手
 */
public class MoreaderPaperHelperCenter {
    public final String TAG = "MoreaderHelperCenter";

    /**
     * Read back from paperView after setText with BufferType.SPANNABLE, because the TextView wraps
     * the text in its own Spannable; every setSpan and removeSpan here targets that object, so it
     * must be re-read whenever the text is set again.
     */
    private Spannable contentSpannable; //正文的spannable
    private MoreaderPaper paperView;  //笔墨阅读正文载体（1）
    private MoreaderPaperPlus paperPlusView; //笔墨阅读正文载体（plus）
    /**
     * onScroll keeps its scrollY equal to paperView's, so icons added here stay over the
     * characters they were positioned against.
     */
    private FrameLayout floatLayout;  //气泡、选择手柄所在层级
    private Context context;
    /**
     * Guards the one-shot global layout callback in refreshPaper so redrawTextSpans runs once even
     * if the callback fires again before it is removed.
     */
    private boolean layoutDone; //正文布局OK完成标志

    /**
     * 1 selects the brown palette, 2 the night palette, any other value the default; the value is
     * also passed to the magnifier, the subtitle image factory and the note icons.
     */
    private int paperStyle;
    private int paperBgColor;
    private int textColor;
    private int subTitleBgColor; //小标题背景颜色
    private int selectedBgColor; //选中的背景颜色
    private int noteBgColor;  //底部有笔记的背景颜色
    /**
     * These three spans are recreated on every loadStyleConfig call with the current style
     * colours.
     */
    private BackgroundColorSpan noteBgSpan;  //涂笔记背景Span
    private BackgroundColorSpan selectedBgSpan;//涂选中背景Span
    private UnderlineSpan underlineSpan; //下划线Span

    /**
     * setNoteDataList, setSelectionRange, shareNote, onResume and saveCurrentScreenPosition read
     * this without a null check, so setReaderPaperData must run before them.
     */
    private ReaderPaperInnerData paperData; //file-->obj 已分析处理的数据
    /**
     * Compared against the stored size in loadStyleConfig; setTextSize is only called when they
     * differ, e.g. a stored 16 replaces 14 and is applied in dip.
     */
    private float textSize = 14f;
    /**
     * Applied as both left and right padding, converted to pixels in the constructor.
     */
    private int horizontalPaddingDp = 25;

    /**
     * The magnifier is drawn this many dp above the finger's raw y so the finger does not cover
     * it.
     */
    private int cursorOffsetDp = 50; //手柄在拖动时的y轴偏移量
    private int cursorColor;
    private OperationPopupWindow operationPop; //选中的若干操作（含划线、写笔记、分享）
    private CursorHandle startHandle; //选中时开始手柄
    private CursorHandle endHandle;  //选择时终章手柄
    private MagnifierPopupWindow glassPop; //拖动手柄时放大效果
    private NoteOperationPopupWindow noteOperationPop; //点击笔记时弹出的修改（附写笔记）、删除、分享3个
    private NoteContentPopupWindow noteContentPop;//点击笔记上的图标气泡 显示笔记内容，以及修改
    /**
     * Its selectInfoSpanList records the MarkSpans of the live highlight so removeSelectionSpans
     * can take exactly those off the text.
     */
    private SelectionInfo currentSelection; //当前选择
    /**
     * Set by handleSingleClick to the first note, own notes checked first, whose range contains
     * the tapped offset.
     */
    private SelectionInfo clickedSelection; //点击的某一个已划线条目处

    /**
     * Changed only through setSelectMode, which mirrors it into Flags.disabled.
     */
    private boolean selectMode = false;
    private boolean showOthers = true; //查看他人笔记(0不展示 1展示)


    /**
     * 当前读者的划线笔记(10条限制)
     */
    private List<SelectionInfo> ownNotes;

    /**
     * 其他人的划线笔记
     */
    private List<SelectionInfo> lineNotes;
    /**
     * 该书的笔记集 含自己和别人的
     */
    private List<ReaderNoteData> noteDataList;
    /**
     * 小标题集
     */
    private List<SelectionInfo> subTitles;

    /**
     * All four maps are keyed by mSelectionContent.hashCode(); the first two are created by init
     * and the last two by loadSubTitles, and removeNoteSpans needs all four to exist.
     */
    private HashMap<Integer, BackgroundColorSpan> backgroundSpans;
    private HashMap<Integer, UnderlineSpan> underlineSpans;
    private HashMap<Integer, Object> objectSpans;
    private HashMap<Integer, ImageSpan> imageSpans;

    private SimpleDateFormat dateFormat; //转换时间时用

    private ImageSpan subTitleImageSpan;
    /**
     * Count of the user's notes in other chapters of the book (chapter ids "-1" and "0" excluded);
     * handleNoteLimit adds it to ownNotes.size().
     */
    private int hiddenNoteCount = 0;
    private boolean userVisibleHint;//阅读器切换标记
    private NoteRequestListener noteRequestListener; //笔记增删相关指令监听
    /**
     * Created lazily by addLineNote, shareNote or deleteNote and reused; the same
     * NoteRequestListener handles replies for all three kinds of request.
     */
    private HttpService noteRequest; //笔记请求
    private UserLineNoteBeyondEvent beyondEvent;  //超过10条时的弹窗事件处理
    /**
     * Passed to UserLineNoteBeyondEvent.postEvent whenever the note limit is hit.
     */
    private int channelId = 0;

    /**
     * shareSelection is written by shareNote and read when the share view is built; shareQrCodeUrl
     * is cached after the first non-empty reply so later shares skip the request.
     */
    private SelectionInfo shareSelection;//用于分享笔记
    private String shareQrCodeUrl; //分享笔记所用

    /**
     * Wires this helper into the paper view and sets spacing and padding before init, because
     * init's style loading and handle creation use paperView.
     */
    public MoreaderPaperHelperCenter(MoreaderPaperPlus plus) {
        this.paperPlusView = plus;
        this.paperView = plus.getMoReaderPaper();
        this.floatLayout = plus.getFloatLayout();
        paperView.setMoreaderPaperHelperCenter(this);
        this.context = plus.getContext();

        paperView.setLineSpacing(ScreenUtils.convertDp2Px(5f), 1.3f); //行间距大小
        paperView.setPadding(ScreenUtils.convertDp2Px(horizontalPaddingDp), 0, ScreenUtils.convertDp2Px(horizontalPaddingDp), 0);
        init();
    }

    /**
     * Sets only the view and context: init is not called and floatLayout stays null, so the lists,
     * maps, handles and float layer are absent until init runs and any method that touches
     * floatLayout needs the other constructor.
     */
    public MoreaderPaperHelperCenter(MoreaderPaper paper) {
        this.paperView = paper;
        this.context = paper.getContext();
    }

    /**
     * 数据初始化
     */
    public void init() {
        if (lineNotes == null)
            lineNotes = new ArrayList<>();
        if (ownNotes == null)
            ownNotes = new ArrayList<>();
        if (currentSelection == null)
            currentSelection = new SelectionInfo();
        if (backgroundSpans == null)
            backgroundSpans = new HashMap<>();
        if (underlineSpans == null)
            underlineSpans = new HashMap<>();
        loadStyleConfig();
        initSelectionHandles();
    }

    /**
     * 正文内容初始化-转换为spannble文本
     */
    private void initSpannable() {
        Log.d(TAG, "initSpannable: ");
        // With content, the text is replaced by the chapter content; otherwise the current text is
        // reused, converted to a Spannable only when it is not one already.
        if (paperData != null && paperData.content != null) {
            paperView.setText(paperData.content, TextView.BufferType.SPANNABLE);
            contentSpannable = (Spannable) paperView.getText();
        } else {
            if (paperView.getText() instanceof Spannable) {
                contentSpannable = (Spannable) paperView.getText();
            } else {
                paperView.setText(paperView.getText(), TextView.BufferType.SPANNABLE);
                contentSpannable = (Spannable) paperView.getText();
            }
        }
    }

    /**
     * 加载阅读器所需的配置
     */
    private void loadStyleConfig() {
        paperStyle = BookProgressHelper.getMoReaderPaperStyle(context);
        float tempSize = BookProgressHelper.getMoReaderPaperTextSize(context);
        // A changed size is written into the view before painting so later line layout uses it.
        if (tempSize != textSize) {
            textSize = tempSize;
            paperView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getContentTextSize());
        }
        boolean currentShowOthers = BookProgressHelper.getMoreaderIsShowOth(context);
        if (currentShowOthers != showOthers) {
            showOthers = currentShowOthers;
        }
        // Picks background, text, subtitle, cursor, selection and note colours as one palette so
        // all drawn layers match.
        switch (paperStyle) {
            case 1:
                //brownstyle
                paperBgColor = context.getResources().getColor(R.color.color_FCF7ED);
                textColor = context.getResources().getColor(R.color.color_605851);
                subTitleBgColor = context.getResources().getColor(R.color.color_reader_subtitlebg_brown);
                cursorColor = context.getResources().getColor(R.color.color_reader_cursor_brown);
                selectedBgColor = context.getResources().getColor(R.color.color_selectedbgcolor_brown);
                noteBgColor = context.getResources().getColor(R.color.color_minenotebgcolor_brown);
                break;
            case 2:
                //nightstyle
                paperBgColor = context.getResources().getColor(R.color.color_373737);
                textColor = context.getResources().getColor(R.color.color_reader_content_night);
                subTitleBgColor = context.getResources().getColor(R.color.color_reader_subtitlebg_night);
                cursorColor = context.getResources().getColor(R.color.color_reader_cursor_night);
                selectedBgColor = context.getResources().getColor(R.color.color_selectedbgcolor_night);
                noteBgColor = context.getResources().getColor(R.color.color_minenotebgcolor_night);
                break;
            default:
                //defaultstyle
                paperBgColor = context.getResources().getColor(R.color.color_FFFFFF);
                textColor = context.getResources().getColor(R.color.color_333333);
                subTitleBgColor = context.getResources().getColor(R.color.color_reader_subtitlebg);
                cursorColor = context.getResources().getColor(R.color.color_reader_cursor);
                selectedBgColor = context.getResources().getColor(R.color.color_selectedbgcolor);
                noteBgColor = context.getResources().getColor(R.color.color_minenotebgcolor);
                break;
        }

        underlineSpan = new UnderlineSpan();
        noteBgSpan = new BackgroundColorSpan(noteBgColor);
        selectedBgSpan = new BackgroundColorSpan(selectedBgColor);

        // Text and background colours are applied on every call, so a style switch takes effect
        // even when the size did not change.
        paperView.setTextColor(getContentTextColor());
        paperView.setBackgroundColor(getBackgroundColor());
    }

    /**
     * 获取正文页面背景颜色
     *
     * @return
     */
    private int getBackgroundColor() {
        return paperBgColor;
    }

    /**
     * 初始化选择手柄
     */
    private void initSelectionHandles() {
        // Each handle is created once; the start handle begins as the top handle and the end
        // handle as the bottom one.
        if (startHandle == null) {
            startHandle = new CursorHandle(true, paperView);
            startHandle.setUpdateSelectedAreaListener(new SelectAreaListener() {
                @Override
                public void updateSelectArea(int rawX, int rawY, boolean isDistanceOk) {
                    hideOpreationPop();
                    int[] location = new int[2];
                    // rawY is screen-based, so the view's screen top is subtracted to get a y
                    // inside the TextView; x is used as given.
                    paperView.getLocationOnScreen(location);//获取 该view正文 在屏幕的位置

                    float x = rawX;
                    float y = rawY - location[1];

                    int offset = TextLayoutHelper.getPreciseOffset(paperView, (int) x, (int) y);
                    Log.d(TAG, "offset:" + offset);
                    // When the dragged handle passes the other end, both handles flip roles.
                    // Example: selection 10..20, top handle dragged to 25 flips to bottom, and
                    // setSelectionRange(10, 25) follows, so it now moves the end.
                    if (startHandle.isTopHandle && offset > currentSelection.mEnd || !startHandle.isTopHandle && offset < currentSelection.mStart) {
                        startHandle.isTopHandle = !startHandle.isTopHandle;
                        // Equivalent to negating endHandle.isTopHandle, keeping the two handles on
                        // opposite ends.
                        endHandle.isTopHandle = !endHandle.isTopHandle ? true : false;
                    }
                    showGlassPop(offset, x, rawY - ScreenUtils.convertDp2Px(cursorOffsetDp), isDistanceOk
                    );
                    // A top handle moves mStart and keeps mEnd; a bottom handle moves mEnd and
                    // keeps mStart; setSelectionRange swaps them if they cross.
                    if (startHandle.isTopHandle) //从前往后选择
                        setSelectionRange(offset, currentSelection.mEnd);
                    else //from behind to front
                        setSelectionRange(currentSelection.mStart, offset);
                }

                @Override
                public void actionUpListener() {
                    onHandleActionUp();
                }
            });
        }
        if (endHandle == null) {
            endHandle = new CursorHandle(false, paperView);
            endHandle.setUpdateSelectedAreaListener(new SelectAreaListener() {
                @Override
                public void updateSelectArea(int rawX, int rawY, boolean isDistanceOk) {
                    hideOpreationPop();
                    int[] location = new int[2];
                    paperView.getLocationOnScreen(location);
                    int x = rawX;
                    int y = rawY - location[1];

                    // Same conversion as the start handle, using int coordinates and the same
                    // role-swap rule below.
                    int offset = TextLayoutHelper.getPreciseOffset(paperView, x, y); //获取处于光标位置的字符index
                    Log.d(TAG, "offset:" + offset);

                    showGlassPop(offset, x, rawY - ScreenUtils.convertDp2Px(cursorOffsetDp), isDistanceOk);
                    //结束拖动的手柄在开始手柄前部
                    if (endHandle.isTopHandle && offset > currentSelection.mEnd || !endHandle.isTopHandle && offset < currentSelection.mStart) {
                        endHandle.isTopHandle = !endHandle.isTopHandle;
                        startHandle.isTopHandle = !startHandle.isTopHandle ? true : false;
                    }
                    if (endHandle.isTopHandle)//从前往后选择
                        setSelectionRange(offset, currentSelection.mEnd);
                    else //从后往前选择
                        setSelectionRange(currentSelection.mStart, offset);
                }

                @Override
                public void actionUpListener() {
                    onHandleActionUp();
                }
            });
        }
        startHandle.setCursorHandleColor(cursorColor); //设置手柄颜色
        endHandle.setCursorHandleColor(cursorColor);
    }

    /**
     * 展示放大镜
     *
     * @param touchOffset 触摸点所在文本的位置
     */
    private void showGlassPop(int touchOffset, float x, float y, boolean isDistanceOk) {
        if (glassPop == null)
            glassPop = new MagnifierPopupWindow(context);

        // Takes up to three characters on each side of the touch offset, clamped to the text; e.g.
        // offset 1 gives range 0..4.
        int end = touchOffset;
        int start = touchOffset - 3;
        end += 3;
        if (end > contentSpannable.length()) end = contentSpannable.length();
        if (start < 0) start = 0;
        // "<B>" becomes three spaces and "</B>" four, so the string keeps its length and the
        // clamped offsets still point at the same characters; newlines become spaces for the
        // single-line preview.
        String content = contentSpannable.toString().replaceAll("<B>", "   ").replaceAll("</B>", "    ").subSequence(start, end).toString().replaceAll("\n", " ");
        Log.d(TAG, "showGLassViewPop: " + content);
        glassPop.show(paperView, new int[]{(int) x, (int) y}, content, paperStyle, isDistanceOk);
    }

    private void dismissGlassPop() {
        if (glassPop != null && glassPop.isShowing())
            glassPop.dismiss();
    }

    /**
     * Fired when a handle is released: the magnifier closes and the popup and handles reappear at
     * the new range.
     */
    private void onHandleActionUp() {
        dismissGlassPop();
        //根据选则范围加载气泡或是操作悬浮条
        showSelectedFloatingLayer();
    }

    /**
     * 更新TextView的样式（颜色等）
     */
    private void redrawTextSpans() {
        // Paints in layers: subtitles, then others' notes when showOthers is set, then own notes,
        // and finally clears any live selection; updateSpannable needs a Layout, so this runs only
        // from refreshPaper once layout exists.
        Log.d("===", "upDateTextView: ");
        //如果某些部分有划线笔记及下划线等则涂上相应的spannable
        spanWholeText();  //整段标上普通色块
        //标注小标题
        if (subTitles != null && subTitles.size() > 0) {
            for (SelectionInfo selection : subTitles) {
                showSubTitleSpan(selection);
            }
        }

        //标注他人笔记操作（划线等）
        if (lineNotes != null && lineNotes.size() > 0 && showOthers) { //仅允许查看他人笔记时才展示
            for (SelectionInfo selection : lineNotes) {
                applySpannable(selection, false);  //涂上别人书笔记色
            }
        }

        //标注自己笔记操作（划线等）
        if (ownNotes != null && ownNotes.size() > 0) {
            for (SelectionInfo selection : ownNotes) {
                applySpannable(selection, true);//涂上自己笔记色
            }
        }
        //释放当前选择
        hideSelectViewAndOperationPop();
    }


    /**
     * 对整段文字进行spanable处理
     */
    private void spanWholeText() {
        // Paints the whole text on a temporary SelectionInfo and then removes every span recorded
        // in that object's list; the temporary object is not kept.
        SelectionInfo currentSelection = new SelectionInfo();
        currentSelection.mStart = 0;
        currentSelection.mEnd = contentSpannable.length();
        applySpannable(currentSelection, true);
        removeSelectionSpans(currentSelection);
    }

    /**
     * 清除所有笔记spannable、包括选择片段
     */
    private void clearAllSpannable() {
        // Only removes spans and icon views; the lists are kept, so switchPaperStyle repaints the
        // same notes and onResume reloads them first.
        Log.d(TAG, "--clearAllSpannable: --start");

        Log.d(TAG, "--clearAllSpannable: --end");

        //所有非自己笔记
        if (lineNotes != null && lineNotes.size() > 0) {

            for (SelectionInfo tempSel : lineNotes) {
                removeNoteSpans(tempSel);
            }
        }

        //所有自己的笔记
        if (ownNotes != null && ownNotes.size() > 0) {
            for (SelectionInfo tempSel : ownNotes) {
                removeNoteSpans(tempSel);
            }
        }
        //取消小标题划线等
        if (subTitles != null && subTitles.size() > 0) {
            for (SelectionInfo tempSel : subTitles) {
                removeNoteSpans(tempSel);
            }
        }


        Log.d(TAG, "--clearAllSpannable: --end");
    }

    /**
     * 设置当前选择对象
     *
     * @param info
     */
    public void setCurrentSelectionInfo(SelectionInfo info) {
        this.currentSelection = info;
    }

    /**
     * 获取当前选择
     *
     * @return
     */
    public SelectionInfo getCurrentSelectionInfo() {
        if (currentSelection == null)
            currentSelection = new SelectionInfo();
        return currentSelection;
    }

    /**
     * 双击时展示可选择的片段的视图
     *
     * @param x
     * @param y
     */
    public void showSelectViewAndOperationPop(int x, int y) {
        // Clearing first drops the old highlight and handles so they do not stay behind the new
        // selection.
        if (selectMode) //防止重复执行
            hideSelectViewAndOperationPop();

        //为双击的片段做好准备
        resetCurrentSelection();
        setSelectMode(true); // enable touch interception

        //找到选择的片段
        int touchOffset = TextLayoutHelper.getPreciseOffset(paperView, x, y);
        int start = 0, end = paperView.getText().length(); //默认的初始
        String allInfo = paperView.getText().toString();
        //查找后标点
        Pattern r = Pattern.compile("([。!！?？；;\\n\\r])");
        Matcher matcher = r.matcher(allInfo.substring(0, touchOffset));
        while (matcher.find()) {
            start = matcher.end(); //可能会找到多个匹配小于touch点的，最后一个是取的
        }
        matcher = r.matcher(allInfo.substring(touchOffset));
        if (matcher.find())
            end = matcher.end() + touchOffset;

        // A touch at or past the last character returns before any range is set or handles are
        // shown.
        if (contentSpannable == null || touchOffset >= paperView.getText().length())
            return;

        setSelectionRange(start, end);
        showHandle();
    }

    /**
     * 设置选择模式
     *
     * @param status true表示可以选择，false表示退出选择模式
     */
    private synchronized void setSelectMode(boolean status) {
        // Every entry into and exit from selection goes through here so selectMode and
        // Flags.disabled stay equal.
        selectMode = status;
        Flags.disabled = status; //是否再处理外层的滑动屏幕事件 true-会屏蔽
    }

    /**
     * 选择模式下显示操作悬浮条及手柄
     */
    public void showSelectedFloatingLayer() {
        // Outside selection mode nothing is shown, so a handle release after selection ended does
        // nothing.
        if (selectMode) {
            showOperationPop();
            showHandle();
        }
    }

    /**
     * 只展示浮层的文字选择的两个手柄
     */
    public void showHandle() {
        if (selectMode) {
            showHandleAt(startHandle);
            showHandleAt(endHandle);
        }
    }

    /**
     * 展示选择范围的操作性气泡
     */
    private void showOperationPop() {
        if (selectMode) {
            // The popup and its listener are created once; each show hands it currentSelection,
            // which is the object its callbacks receive.
            if (operationPop == null) {
                operationPop = new OperationPopupWindow(context);
                operationPop.setOnOperationTriggerListener(new OperationPopupWindow.OperationTriggerListener() {
                    @Override
                    public void onDrawLineTrigger(SelectionInfo selectInfo) {//只标记线
                        // Selection mode ends before the add so the outer view regains touch; the
                        // note is only sent when handleNoteLimit returns false.
                        setSelectMode(false);
                        Log.d(TAG, "onDrawLineTrigger:----");
                        if (!handleNoteLimit()) //用户十条限制处理
                            addLineNote(context, selectInfo, false);
                        hideSelectViewAndOperationPop();
                    }

                    @Override
                    public void onWriteNoteTrigger(SelectionInfo selectInfo) {//写笔记
                        // Type 4 is passed to the editor; no note is added locally here, the
                        // editor receives the selection data instead.
                        setSelectMode(false);
                        hideSelectViewAndOperationPop();
                        if (handleNoteLimit()) return; //用户十条限制处理
                        openNoteEditor(selectInfo, 4);

                    }

                    @Override
                    public void onShareTrigger(SelectionInfo selectInfo) {
                        hideSelectViewAndOperationPop();
                        shareNote(selectInfo);
                    }
                });
            }

            operationPop.setSelectionInfo(currentSelection);
            int[] location = TextLayoutHelper.getCharLocationOnScreen(paperView, currentSelection.mStart); //获取字符坐标
            // Anchored at the screen position of the first selected character.
            operationPop.show(paperView, location);
        }


    }

    /**
     * 限制笔记数
     *
     * @return 超出限制10条true, 否则为false
     */
    private boolean handleNoteLimit() {
        boolean overLimit = false;
        // Applies only when the account type is "0". Example: 7 own notes here plus 3
        // hiddenNoteCount gives 10, so the event is posted and true returned; a null ownNotes
        // yields false.
        if (TextUtils.equals("0", LoginService.getAccountType()) && ownNotes != null && ownNotes.size() + hiddenNoteCount >= 10) { //超过10条限制
            //显示弹窗
            if (beyondEvent == null)
                beyondEvent = new UserLineNoteBeyondEvent();
            beyondEvent.postEvent(channelId);
            overLimit = true;
        }
        return overLimit;
    }

    /**
     * 添加划线笔记
     *
     * @param context
     * @param selectionInfo
     * @param editLater     是否会进入笔记编辑页面
     */
    private void addLineNote(Context context, SelectionInfo selectionInfo, boolean editLater) {
        // Trims the caller's object in place; the trimmed text is what is sent as mark and what
        // NoteRequestListener later matches by.
        selectionInfo.mSelectionContent = selectionInfo.mSelectionContent.trim();
        ReaderNoteData data = new ReaderNoteData();
        data.bookid = selectionInfo.bookId;
        data.mark = selectionInfo.mSelectionContent;
        data.note = selectionInfo.note;//先做初始化，后根据type进一步控制
        if (!TextUtils.isEmpty(selectionInfo.noteid))//修改时
            data.noteid = selectionInfo.noteid;

        data.userid = selectionInfo.userId;
        data.chapterid = selectionInfo.chapterId;

        //查询
        boolean contained = false;
        // Notes are identified by their text, so selecting an identical passage again sends
        // nothing.
        if (ownNotes != null) {
            for (SelectionInfo temp : ownNotes) {
                if (TextUtils.equals(temp.mSelectionContent, selectionInfo.mSelectionContent)) {
                    contained = true;
                    break;
                }
            }
        } else
            ownNotes = new ArrayList<>();

        if (contained) {
            return;
        }

        // A separate copy is stored so later edits of currentSelection by the selection code do
        // not alter the saved note; the copy carries no spans until the add reply paints it.
        SelectionInfo temp = new SelectionInfo();
        temp.mStart = selectionInfo.mStart;
        temp.mEnd = selectionInfo.mEnd;
        temp.mSelectionContent = selectionInfo.mSelectionContent;
        temp.bookId = selectionInfo.bookId;
        temp.chapterId = selectionInfo.chapterId;
        temp.userId = selectionInfo.userId;
        // The note enters ownNotes before the server answers. NoteRequestListener later finds it
        // by mark text, then fills in its noteid or removes it on code "0024" or a failed add.
        ownNotes.add(temp);

        if (noteRequest == null) {
            noteRequest = new HttpService();
            if (noteRequestListener == null)
                noteRequestListener = new NoteRequestListener();
            noteRequest.setListener(noteRequestListener);
        }

        // Sent asynchronously; the outcome arrives in NoteRequestListener.
        ReaderBusinessHelper.addReadNote(noteRequest, data);


    }


    /**
     * 增加笔记效果
     *
     * @param selectionInfo 需要增加笔记的选择保存信息
     * @param isOwn         true--自己笔记 false:他人笔记
     */
    private void applySpannable(SelectionInfo selectionInfo, boolean isOwn) {
        // Own and other notes share noteBgColor; isOwn only changes the MarkSpan flag and how the
        // end icon is shown.
        updateSpannable(selectionInfo, isOwn, noteBgColor);
    }

    /**
     * 更新笔记状态
     * 涂上笔记色
     *
     * @param selectionInfo 需要展示的划线笔记条目信息
     * @param isOwn         是否为自己笔记(控制点击后展示气泡)
     */
    public void updateSpannable(SelectionInfo selectionInfo, boolean isOwn, int backcolor) {
        try {
            // An mStart of -1 comes from toSelectionInfo when the mark text was not found in the
            // content, so nothing is painted.
            if (selectionInfo.mStart == -1) {
               Log.e(TAG,"updateSpannable: startIndex =-1,不存在该笔记");
            } else {
                // The list is emptied without removing its spans from the text, so callers that
                // repaint must remove the old spans first, as setSelectionRange does.
                if (selectionInfo.selectInfoSpanList == null)
                    selectionInfo.selectInfoSpanList = new ArrayList<>();
                else
                    selectionInfo.selectInfoSpanList.clear();

                // Needs a laid-out TextView; only IndexOutOfBoundsException is caught and logged.
                Layout layout = paperView.getLayout(); //排版布局
                int startLine = layout.getLineForOffset(selectionInfo.mStart);
                int endLine = layout.getLineForOffset(selectionInfo.mEnd);
                if (endLine > layout.getLineCount() - 1) //超出一页的情况
                    endLine = layout.getLineCount() - 1;
                //在一行内高亮
                if (startLine == endLine) {
                    MarkSpan bgSpan = new MarkSpan(backcolor, isOwn);
                    contentSpannable.setSpan(bgSpan, selectionInfo.mStart, selectionInfo.mEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    selectionInfo.selectInfoSpanList.add(bgSpan);
                } else {
                    //高亮显示多行
                    for (int i = startLine; i <= endLine; i++) {
                        MarkSpan bgSpan = new MarkSpan(backcolor, isOwn);
                        // Example: mStart 5 on a line ending at 20 and mEnd 30 on the next line
                        // starting at 20 give spans 5..20 and 20..30.
                        int leftStart = layout.getLineStart(i);
                        int rightEnd = layout.getLineEnd(i);
                        String fowardStr = contentSpannable.subSequence(leftStart, rightEnd).toString();

                        // Lines holding a subtitle tag, blank lines and lines of only "\r\n" get
                        // no span.
                        if (fowardStr.contains("<B>") || TextUtils.equals("\r\n", fowardStr) || TextUtils.isEmpty(fowardStr))
                            continue;

                        //设定终点-防止压到\n回车
                        if (fowardStr.endsWith("\r\n"))
                        {
                            // Pulling the end back two characters keeps the highlight off the line
                            // break.
                            rightEnd = rightEnd - 2;
                        }

                        if (i == startLine && selectionInfo.mStart <= rightEnd) {
                            contentSpannable.setSpan(bgSpan, selectionInfo.mStart, rightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (i == endLine && leftStart <= selectionInfo.mEnd) {
                            contentSpannable.setSpan(bgSpan, leftStart, selectionInfo.mEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else if (i > startLine && i < endLine && leftStart <= rightEnd) {
                            contentSpannable.setSpan(bgSpan, leftStart, rightEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        // Each line's span is recorded, so removal later can take the highlight
                        // off line by line.
                        selectionInfo.selectInfoSpanList.add(bgSpan);
                    }
                }
                // Runs after painting so the icon sits at the range end.
                showLineEndPop(selectionInfo, isOwn);
            }
        }catch (IndexOutOfBoundsException e) {
            Log.e(TAG,"updateSpannable: "+e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 去除小标题text，标上imagespan
     */
    private void showSubTitleSpan(SelectionInfo selectionInfo) {
        Log.d(TAG, "updateSubTitleSpannable: selectinfo" + JSON.toJSONString(selectionInfo));


        // The whole tagged range, tags included, is drawn as an image built for the current style
        // and size; it is stored under the content hash so removeNoteSpans can find it.
        subTitleImageSpan = ImageSpanFactory.getImageSpan(context, selectionInfo.mSelectionContent, paperStyle, textSize);
        imageSpans.put(selectionInfo.mSelectionContent.hashCode(), subTitleImageSpan);
        contentSpannable.setSpan(subTitleImageSpan, selectionInfo.mStart, selectionInfo.mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 隐藏简单选择片段对应的并处选择视图、操作气泡等
     */
    public void hideSelectViewAndOperationPop() {
        Log.d(TAG, "hideSelectViewAndOperationPop: --");
        // Leaves selection mode first, then hides handles and popup, then removes the selection
        // highlight.
        setSelectMode(false);
        hideSelectedFloatingLayer(); //隐藏选择端点 操作气泡等
        removeSelectionSpans(currentSelection);
    }

    /**
     * 隐藏选择状态下出现的操作气泡、手柄
     */
    public void hideSelectedFloatingLayer() {
        hideHandle();
        hideOpreationPop();
    }

    /**
     * 隐藏操作气泡
     */
    private void hideOpreationPop() {
        if (operationPop != null && operationPop.isShowing()) {
            Log.d(TAG, "hideOpreationPop: ");
            operationPop.dismiss();
        }
    }

    /**
     * 隐藏选择手柄
     */
    public void hideHandle() {
        // Requires init to have created both handles.
        if (startHandle.isShowing())
            startHandle.dismiss();
        if (endHandle.isShowing())
            endHandle.dismiss();
    }

    /**
     * 设置选择范围
     *
     * @param s 起始点
     * @param e 终点
     */
    private void setSelectionRange(int s, int e) {
        // Setting any range re-enters selection mode. An unchanged range returns early without
        // repainting.
        setSelectMode(true);
        if (currentSelection == null) {
            currentSelection = new SelectionInfo();
        } else {
            if (s == currentSelection.mStart && e == currentSelection.mEnd) {
                return;
            }
        }

        // -1 keeps the current endpoint, letting a caller change only one end.
        if (s != -1)
            currentSelection.mStart = s;
        if (e != -1)
            currentSelection.mEnd = e;
        Log.d("s-e", "s=" + currentSelection.mStart + ",e=" + currentSelection.mEnd);
        //确保起点小于尾点
        if (currentSelection.mStart > currentSelection.mEnd) {
            int temp = currentSelection.mStart;
            currentSelection.mStart = currentSelection.mEnd;
            currentSelection.mEnd = temp;
            Log.d("ex::::s-e", "s=" + currentSelection.mStart + ",e=" + currentSelection.mEnd);
        }

        // The Spannable can be lost when the view is switched, so it is rebuilt before being
        // measured.
        if (contentSpannable == null || contentSpannable.length() == 0) //contentspannable为空会再次初始化，但当当前类切换后有可能为空需要初始化
        {
            initSpannable();
        }

        if (currentSelection.mEnd > contentSpannable.length() )
            currentSelection.mEnd = contentSpannable.length();

        if (contentSpannable != null) {
            if (selectedBgSpan == null)
                selectedBgSpan = new BackgroundColorSpan(selectedBgColor);

            //为新的选择框好准备
            currentSelection.bookId = paperData.bookid;
            currentSelection.chapterId = paperData.chapterid;
            currentSelection.userId = LoginService.userId;

            // The content can include raw subtitle tags if the range covers one; the share view
            // strips them.
            currentSelection.mSelectionContent = contentSpannable.subSequence(currentSelection.mStart, currentSelection.mEnd).toString();
            // The old highlight is removed before repainting so dragging does not leave earlier
            // ranges painted.
            removeSelectionSpans(currentSelection);

            // Painted with the selection colour; with isOwn true the end icon appears only if the
            // selection carries note text.
            updateSpannable(currentSelection, true, selectedBgColor);

        }
    }

    /**
     * 删除当前selectres 的所有span，及保存过的
     *
     * @param selectionInfo
     */
    private void removeSelectionSpans(SelectionInfo selectionInfo) {
        //selectionInfo.selectInfoSpanList含选择的线上所有spans
        if (selectionInfo.selectInfoSpanList != null && selectionInfo.selectInfoSpanList.size() > 0) {
            // Each span is removed from the text and from the list together, so a second call
            // finds nothing to do.
            Iterator<ReplacementSpan> it = selectionInfo.selectInfoSpanList.iterator();
            while (it.hasNext()) {
                ReplacementSpan sp = it.next();
                contentSpannable.removeSpan(sp);
                it.remove();
            }
        }

    }

    /**
     * 重置选择
     */
    private void resetCurrentSelection() {
        currentSelection = new SelectionInfo();
    }

    public int getSelectedBGColor() {
        return selectedBgColor;
    }

    public void setSelectedBGColor(int color) {
        selectedBgColor = color;
    }

    /**
     * 展示光标提示气泡
     *
     * @param cursorHandle 手柄
     */
    private void showHandleAt(CursorHandle cursorHandle) {
        if (currentSelection != null) { //文字选择手柄
            // A top handle sits at mStart and a bottom handle at mEnd, placed at that character's
            // screen position.
            int index = cursorHandle.isTopHandle ? currentSelection.mStart : currentSelection.mEnd; //对应位置下标偏移量
            int[] offsets = TextLayoutHelper.getCharLocationOnScreen(paperView, index); //获取选择框字符坐标
            cursorHandle.show(offsets[0], offsets[1]); //展示在相应位置
        }
    }

    /**
     * 获取正文字体颜色
     *
     * @return
     */
    public int getContentTextColor() {
        return textColor;
    }

    /**
     * 获取正文字体大小
     *
     * @return
     */
    public float getContentTextSize() {
        return textSize;
    }


    /**
     * 判断数据并将笔记数据转换为SelectionInfo
     *
     * @param noteData
     * @return
     */
    private SelectionInfo toSelectionInfo(ReaderNoteData noteData) {
        // The range is the first occurrence of the mark in the content, so repeated text maps to
        // its first appearance. A missing mark gives mStart -1 and mEnd one less than the mark's
        // length, e.g. "abc" gives -1..2. Returns null without paper content or note data.
        SelectionInfo selectionInfo = null;
        if (paperData != null && !TextUtils.isEmpty(paperData.content) && noteData != null) {
            //compute index start and end of the marker
            int first = paperData.content.indexOf(noteData.mark);
            int last = first + noteData.mark.length();
            selectionInfo = new SelectionInfo();
            selectionInfo.mStart = first;
            selectionInfo.mEnd = last;
            selectionInfo.mSelectionContent = noteData.mark;
            selectionInfo.note = noteData.note;
            selectionInfo.noteNum = noteData.noteNum;
            selectionInfo.bookId = paperData.bookid;
            selectionInfo.chapterId = noteData.chapterid;
            selectionInfo.userId = noteData.userid;
            selectionInfo.noteid = noteData.noteid;
            selectionInfo.edittime = noteData.edittime;
        }
        return selectionInfo;
    }

    /**
     * 单击事件处理
     *
     * @param x
     * @param y
     * @return
     */
    public boolean handleSingleClick(int x, int y) {//点击空白处 或 有下划线处点击弹气泡
        // Outside selection mode, taps are hit-tested against note ranges; inside it, any tap ends
        // the selection and is consumed.
        if (!selectMode) {  //单击空白处--单击时如果是选择模式则取消消选择模式

            int offset = TextLayoutHelper.getPreciseOffset(paperView, x, y); //点击位置下标

            List<SelectionInfo> tempSels = new ArrayList<>();
            // Own notes are added first, so where ranges overlap an own note wins; both range ends
            // count as hits.
            tempSels.addAll(ownNotes);
            tempSels.addAll(lineNotes);
            for (SelectionInfo tempSel : tempSels) {
                if (offset >= tempSel.mStart && offset <= tempSel.mEnd) {//有效点击
                    clickedSelection = tempSel;

                    //自己笔记
                    if (isOwnNote(clickedSelection)) {
                        if (noteOperationPop == null) {
                            noteOperationPop = new NoteOperationPopupWindow(context);
                            noteOperationPop.setOnOperationTriggerListener(new NoteOperationPopupWindow.NoteOperationTriggerListener() {//到编辑页面修改
                                @Override
                                public void onDeleteNoteTrigger(SelectionInfo selectinfo) {
                                    deleteNote(selectinfo);
                                    if (noteOperationPop != null && noteOperationPop.isShowing())
                                        noteOperationPop.dismiss();
                                }

                                @Override
                                public void onModifyNoteTrigger(SelectionInfo selectioninfo) {
                                    if (noteOperationPop != null && noteOperationPop.isShowing())
                                        noteOperationPop.dismiss();
                                    openNoteEditor(selectioninfo, 0);
                                }

                                @Override
                                public void onShareTrigger(SelectionInfo selectioninfo) {
                                    shareNote(selectioninfo);
                                    if (noteOperationPop != null && noteOperationPop.isShowing())
                                        noteOperationPop.dismiss();
                                }
                            });
                        }


                        noteOperationPop.setSelectionInfo(clickedSelection);
                        int[] location = TextLayoutHelper.getCharLocationOnScreen(paperView, clickedSelection.mStart);
                        noteOperationPop.show(paperView, location);
                    }
                    return true;
                }
            }
            // false means the tap hit no note, leaving it for the caller.
            return false;

        } else {
            //添加退出选择模式的逻辑
            hideSelectViewAndOperationPop();
            return true;
        }
    }

    /**
     * 判断是否为自己的笔记
     *
     * @param note
     * @return
     */
    private boolean isOwnNote(SelectionInfo note) {
        // Judged only by userId: any non-empty id other than "-1" counts as own.
        return !TextUtils.isEmpty(note.userId) && !TextUtils.equals(note.userId, "-1");
    }

    /**
     * 打开写笔记页面
     *
     * @param selectionInfo
     * @param type
     */
    private void openNoteEditor(SelectionInfo selectionInfo, int type) {
        // Type 0 is passed from modify and icon taps, 4 from writing a new note; the data travels
        // under "NOTEDATA_KEY".
        Intent intent = new Intent();
        intent.setClass(context, MineNoteEditActivity.class);
        ReaderNoteData data = new ReaderNoteData();
        data.note = selectionInfo.note;
        data.type = type;
        data.userid = selectionInfo.userId;
        data.chapterid = selectionInfo.chapterId;
        data.bookid = selectionInfo.bookId;
        data.mark = selectionInfo.mSelectionContent;
        data.noteNum = selectionInfo.noteNum;
        data.noteid = selectionInfo.noteid;
        data.edittime = selectionInfo.edittime;
        intent.putExtra("NOTEDATA_KEY", data);
        // NEW_TASK is set because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 笔记分享
     *
     * @param selectionInfo
     */
    private void shareNote(SelectionInfo selectionInfo) {
        shareSelection = selectionInfo;
        // The QR url is fetched once; until then each share sends a request and the reply builds
        // the view.
        if (TextUtils.isEmpty(shareQrCodeUrl)) {//暂未保存
            if (noteRequest == null) {
                noteRequest = new HttpService();
                if (noteRequestListener == null)
                    noteRequestListener = new NoteRequestListener();
                noteRequest.setListener(noteRequestListener);
            }
            ReaderBusinessHelper.queryShareData(noteRequest, paperData.bookid);


        } else {
            creatViewOfShare(shareQrCodeUrl);
        }

    }

    /**
     * 删除（清理）划线笔记--针对笔记span
     *
     * @param selectionInfo
     */
    private void deleteNote(SelectionInfo selectionInfo) {
        // The delete request is sent and the note removed locally without waiting for the reply; a
        // failed reply only shows a toast.
        if (noteRequest == null) {
            noteRequest = new HttpService();
            if (noteRequestListener == null)
                noteRequestListener = new NoteRequestListener();
            noteRequest.setListener(noteRequestListener);
        }

        ReaderNoteData data = new ReaderNoteData();
        data.mark = selectionInfo.mSelectionContent;
        data.note = selectionInfo.note;
        data.bookid = selectionInfo.bookId;
        data.userid = selectionInfo.userId;
        data.noteid = selectionInfo.noteid;
        data.chapterid=selectionInfo.chapterId;

        ReaderBusinessHelper.deleteReadNote(noteRequest, data);

        BookProgressHelper.deleteNote(context, selectionInfo); //从note本地数据库和列表删除

        // Removed from whichever list holds it, own notes checked first.
        if (ownNotes.contains(selectionInfo))
            ownNotes.remove(selectionInfo);
        else if (lineNotes.contains(selectionInfo))
            lineNotes.remove(selectionInfo);

        if (selectionInfo.selectInfoSpanList != null && selectionInfo.selectInfoSpanList.size() > 0) {
            for (ReplacementSpan span : selectionInfo.selectInfoSpanList) {
                contentSpannable.removeSpan(span);
            }
            selectionInfo.selectInfoSpanList.clear();
        }

        // Detaches the note icon so it does not stay over text that is no longer highlighted.
        if (selectionInfo.anchorPopView != null) {
            floatLayout.removeView(selectionInfo.anchorPopView);
        }
    }

    /**
     * 删除含笔记的各种span
     *
     * @param selectionInfo
     */
    private void removeNoteSpans(SelectionInfo selectionInfo) {
        // The else-if chain removes at most one map-held span per call, checked in background,
        // underline, object, image order.
        int currentKey = selectionInfo.mSelectionContent.hashCode();
        if (backgroundSpans.containsKey(currentKey)) {
            contentSpannable.removeSpan(backgroundSpans.get(currentKey));
            backgroundSpans.remove(currentKey);
        } else if (underlineSpans.containsKey(currentKey)) {
            contentSpannable.removeSpan(underlineSpans.get(currentKey));
            underlineSpans.remove(currentKey);
        } else if (objectSpans.containsKey(currentKey)) {
            contentSpannable.removeSpan(objectSpans.get(currentKey));
            objectSpans.remove(currentKey);
        } else if (imageSpans.containsKey(currentKey)) {
            contentSpannable.removeSpan(imageSpans.get(currentKey));
            imageSpans.remove(currentKey);
        }

        // The per-line MarkSpans are removed too, then the list is emptied.
        if (selectionInfo.selectInfoSpanList != null && selectionInfo.selectInfoSpanList.size() > 0) {
            for (ReplacementSpan span : selectionInfo.selectInfoSpanList) {
                contentSpannable.removeSpan(span);
            }
            selectionInfo.selectInfoSpanList.clear();
        }

        if (selectionInfo.anchorPopView != null) {
            floatLayout.removeView(selectionInfo.anchorPopView);
        }

    }

    /**
     * 在划线笔记末展示笔记气泡图标
     * param selection   选择对象--型如{mSelectionContent="","mStart":6,"mEnd":20,"note":"cheshi beizhu aaa", "noteid":"7890","userId":"123","bookId":"123","chapterId":"3","anchorPopView":null,"pointerLocation":null}
     * param isOwn       //是否为自己笔记
     */
    private void showLineEndPop(SelectionInfo selection, boolean isOwn) {
        // Shown for every other reader's note, but for own notes only when they carry note text.
        if (!isOwn || !TextUtils.isEmpty(selection.note)) {//显示别人划线笔记或是自己的含笔记笔记
            LineEndPopupView pop;

            // The icon view is created once per note and cached on it, so repainting moves the
            // same view instead of adding another.
            if (selection.anchorPopView != null) {//判空并共享
                pop = selection.anchorPopView;
            } else {
                pop = new LineEndPopupView(context, selection); //传入笔记划线点击信息
                pop.setOnLineEndIconClickListener(new LineEndPopupView.OnLineEndIconClickListener() {
                    @Override
                    public void OnLineEndIconClick(SelectionInfo info) {
                        // The icon opens the note content popup only for notes that pass
                        // isOwnNote; other readers' icons do nothing on tap.
                        if (isOwnNote(selection)) //展示笔记气泡
                        {
                            if (noteContentPop == null) {
                                noteContentPop = new NoteContentPopupWindow(context);
                                noteContentPop.setOnNoteContentShowPopupClickListener(new NoteContentPopupWindow.OnNoteContentShowPopupClickListener() {
                                    @Override
                                    public void onNoteContentShowPopupClick(SelectionInfo selectionInfo) {
                                        openNoteEditor(selectionInfo, 0);
                                        if (noteContentPop != null && noteContentPop.isShowing())
                                            noteContentPop.dismiss();

                                    }
                                });
                            }
                            noteContentPop.setSelectionInfo(info);
                            // Screen coordinates are used here because the popup is a window,
                            // while the icon itself uses view coordinates.
                            int[] location = TextLayoutHelper.getCharLocationOnScreen(paperView, selection.mEnd); //笔记图标位于笔记末尾，故取划线终点处
                            noteContentPop.show(paperView, location);
                        }
                    }
                });
                selection.anchorPopView = pop;
            }

            // View-relative coordinates place the icon inside floatLayout, which scrolls in step
            // with the text.
            int[] location = TextLayoutHelper.getCharLocationOnView(paperView, selection.mEnd);
            if (isOwn) {
                pop.show(floatLayout, location, paperStyle);
            } else {
                // -1 as style gives other readers' icons no background.
                pop.show(floatLayout, location, -1); //不赋背景色直接为透明
            }
        }
    }

    /**
     * 隐藏笔记图标
     *
     * @param selectionInfo
     */
    public void hidwLineEndPopView(SelectionInfo selectionInfo) {
        floatLayout.removeView(selectionInfo.anchorPopView);
    }

    /**
     * 获取用户可视标识
     *
     * @return
     */
    public boolean getUserVisbleHint() {
        return this.userVisibleHint;
    }

    /**
     * 外层滚动时调用--包括单页间滚动（翻页）
     *
     * @param offset
     */
    public void onScroll(int offset) {
        // Ignored during selection so handles stay over their characters. Example: offset 40 from
        // scrollY 100 moves floatLayout to 140 and paperView is set to the same 140.
        if (offset != 0 && !selectMode) {
            floatLayout.scrollBy(0, offset);
            paperView.scrollTo(0, floatLayout.getScrollY());
        }
    }


    /**
     * 切换笔记数据集
     *
     * @param mineNotes
     * @param shareNotes
     */
    public void setNoteDataList(List<ReaderNoteData> mineNotes, List<ReaderNoteData> shareNotes) {
        // If both lists are null the existing notes are kept.
        if (mineNotes == null && shareNotes == null)
            return;
        if (noteDataList == null)
            noteDataList = new ArrayList<>();
        else
            noteDataList.clear();

        if (ownNotes == null)
            ownNotes = new ArrayList<>();
        else
            ownNotes.clear();

        if (lineNotes == null)
            lineNotes = new ArrayList<>();
        else
            lineNotes.clear();

        // Example: mine notes with 3 in the current chapter, 2 in another and 1 with chapter "-1"
        // give up to 3 own or other entries here and hiddenNoteCount 2.
        hiddenNoteCount = 0;
        if (mineNotes != null && mineNotes.size() > 0) {
            noteDataList.addAll(mineNotes);

            for (ReaderNoteData temp : noteDataList) {
                //若有跨章节划线的情况，暂时不做处理。简单的过滤
                if (!TextUtils.equals(temp.chapterid, paperData.chapterid)) {
                    if (!TextUtils.equals(temp.chapterid, "-1") && !TextUtils.equals(temp.chapterid, "0")) //排除详情页等两个特殊章节号
                        hiddenNoteCount++;
                    continue;
                }
                SelectionInfo selectionInfo = toSelectionInfo(temp);
                if (selectionInfo != null) {
                    // Within the user's list, a note counts as own only if its userid equals the
                    // logged-in id; the rest go to lineNotes.
                    if (TextUtils.equals(temp.userid, LoginService.userId))//自己的笔记
                    {
                        ownNotes.add(selectionInfo);
                    } else {
                        lineNotes.add(selectionInfo);
                    }
                }

            }
        }

        // Shared notes from other chapters are skipped without counting; matching ones always go
        // to lineNotes.
        if (shareNotes != null && shareNotes.size() > 0) {
            for (ReaderNoteData temp : shareNotes) {
                if (!TextUtils.equals(temp.chapterid, paperData.chapterid)) {
                    continue;
                }
                SelectionInfo selectionInfo = toSelectionInfo(temp);
                if (selectionInfo != null) {
                    lineNotes.add(selectionInfo);
                }
            }
        }


    }


    /**
     * 设置正文内容
     *
     * @param data
     */
    public void setReaderPaperData(ReaderPaperInnerData data) {
        this.paperData = data;
    }

    /**
     * 初始化TV显示
     */
    public void renderPaper() {
        // Notes and subtitles are located in paperData.content before the text is set, and
        // painting comes last because it needs both and a Layout.
        loadNoteData();
        loadSubTitles();
        initSpannable();
        refreshPaper();
    }

    /**
     * The queries cover the whole book; setNoteDataList keeps only the current chapter's notes.
     */
    private void loadNoteData() {
        //加载老笔记集合----查询含跨章节的笔记
        List<ReaderNoteData> mineNotes = BookProgressHelper.getMoReaderMineNoteDataList(context, paperData.bookid);
        List<ReaderNoteData> shareNotes = BookProgressHelper.getMoReaderShareNoteDataList(context, paperData.bookid);
        setNoteDataList(mineNotes, shareNotes);
    }

    /**
     * 刷新笔墨阅读文章显示
     */
    public void refreshPaper() {
        Log.d(TAG, "refreshPaper: start-1");
        // init reloads style colours before painting, so spans use the current palette.
        init();
        // Spans need line positions, so without a Layout painting waits for the next global
        // layout.
        if (paperView.getLayout() == null) {
            layoutDone = false;
            final ViewTreeObserver viewTreeObserver = paperView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "onGlobalLayout: updateTextview" + layoutDone);
                    if (!layoutDone) {
                        Log.d(TAG, "onGlobalLayout: updateTextview");
                        layoutDone = true;

                        redrawTextSpans();

                        // The observer can die when the view tree changes, so it is checked before
                        // removing the listener.
                        if (viewTreeObserver.isAlive()) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        } else {
            redrawTextSpans();
        }
    }

    /**
     * 切换笔墨阅读器样式(同时刷新正文内容)
     */
    public void switchPaperStyle() {
        Log.d(TAG, "--switchPaperStyle: --");

        // Old spans and icons must go before repainting, otherwise old-colour spans would stay
        // under the new ones.
        clearAllSpannable();
        refreshPaper();
    }

    /**
     * 正文展示页
     */
    public void onResume() {
        Log.d(TAG, "onResume: " + paperData.chapterid + "--" + paperData.title);
        // Only when Flags.enabled is set are spans cleared, notes and subtitles reloaded and the
        // page repainted.
        if (Flags.enabled) {
            Log.d(TAG, "onResume: and start resolve" + paperData.chapterid + "--" + paperData.title);
            clearAllSpannable();
            loadNoteData();
            loadSubTitles();
            refreshPaper();
        }
    }

    private void loadSubTitles() {
        // Both span maps are reset here together with the subtitle list, so stale hashes from a
        // previous chapter are not removed from the new text.
        if (paperData != null && paperData.content != null) {
            if (subTitles == null)
                subTitles = new ArrayList<>();
            else
                subTitles.clear();

            if (objectSpans == null)
                objectSpans = new HashMap<>();
            else
                objectSpans.clear();
            if (imageSpans == null)
                imageSpans = new HashMap<>();
            else
                imageSpans.clear();

            //查询小标题（<B>aaa</B>--插入title样式）并转换为selectioninfo
            Pattern r = Pattern.compile("<B>.+</B>");
            Matcher matcher = r.matcher(paperData.content);
            while (matcher.find()) {
                SelectionInfo tempSelection = new SelectionInfo();
                int start = matcher.start();
                int end = matcher.end();
                Log.d(TAG, "handleSubTitle: start=" + start + ",end=" + end + ",str=" + matcher.group());
                tempSelection.mStart = start;
                tempSelection.mEnd = end;
                tempSelection.mSelectionContent = matcher.group();
                subTitles.add(tempSelection);
            }
        }
    }

    private void showToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public float getFloatLayerScrollY() {
        return floatLayout.getScrollY();
    }

    /**
     * Saves floatLayout's scrollY, which onScroll keeps equal to the text's.
     */
    public void saveCurrentScreenPosition() {//关闭屏幕时执行并保存y轴
        Log.d(TAG, "saveCurrentScreenPosition: " + getFloatLayerScrollY());
        BookProgressHelper.saveUserReadScreenPosition(context, LoginService.userId, paperData.bookid, getFloatLayerScrollY());
    }

    public void upDateScreenPosition(float yPos) { //打开文章时调用
        Log.d(TAG, "upDateScreenPosition: " + yPos);
        // Both layers move to the same y so icons line up with the restored text.
        floatLayout.scrollTo(0, (int) yPos);
        paperView.scrollTo(0, (int) yPos);
    }

    /**
     * Handles every reply for this helper's requests: "addnote" with transtype "1" for adds and
     * "3" for deletes, and "noteShareInfo" for share data; work is handed to TaskExecutor.
     */
    class NoteRequestListener implements ResponseListener {

        @Override
        public void onSuccess(NRequest request, NResponse response) {
            if (TextUtils.equals(request.getAPIName(), "addnote")) {
                final String transType = ((UpdateReadNoteRequest) request).getTranstype();
                TaskExecutor.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        // Only adds need reconciling; the pending note in ownNotes is found by the
                        // first sent mark.
                        if (TextUtils.equals(transType, "1")) {
                            JSONObject jSONObject = JSON.parseObject(response.getResultData());
                            Log.d(TAG, "---addnotesucess---" + response.getResultData());
                            List<UpdateReadNoteRequest.UpDateNoteData> dataList = ((UpdateReadNoteRequest) request).getNoteList();
                            if (jSONObject != null && dataList != null && dataList.size() > 0) {
                                UpdateReadNoteRequest.UpDateNoteData temp = dataList.get(0);
                                for (SelectionInfo tags : ownNotes) {
                                    if (TextUtils.equals(tags.mSelectionContent, temp.mark)) {
                                        // Code "0024" removes the pending note and posts the limit
                                        // event.
                                        if (jSONObject.containsKey("code") && TextUtils.equals("0024", jSONObject.getString("code"))) {
                                            ownNotes.remove(tags);
                                            if (beyondEvent == null)
                                                beyondEvent = new UserLineNoteBeyondEvent();
                                            beyondEvent.postEvent(channelId);
                                            return;

                                        }
                                        // A reply without a noteidList, or with an empty one,
                                        // removes the pending note and reports failure.
                                        if (!jSONObject.containsKey("noteidList")) {
                                            Log.e(TAG, "onSuccess: but the noteid is not return");
                                            ownNotes.remove(tags);
                                            showToast("添加笔记失败");
                                            return;
                                        }
                                        List<String> ids=JSONArray.parseArray(jSONObject.getString("noteidList"), String.class);
                                        if (ids != null && ids.size() > 0)
                                            tags.noteid= ids.get(0); //请求返回中有新增加的noteid
                                        else{
                                            ownNotes.remove(tags);
                                            showToast("添加笔记失败");
                                            return;
                                        }
                                        // Painting and local saving wait until the server id is
                                        // stored on the note.
                                        applySpannable(tags, true);
                                        BookProgressHelper.saveNoteData(context, tags, false); //保存
                                        break;
                                    }
                                }
                            } else {
                                // An unparsable reply or missing request data also removes the
                                // pending note.
                                removePendingNote(request);
                                showToast("添加笔记失败");
                            }
                            Log.d(TAG, "onSuccess: add line note response" + String.valueOf(response) == null ? "null" : JSON.toJSONString(response));
                        } else if (TextUtils.equals(transType, "3")) {
                            //不做处理
                            Log.d(TAG, "onSuccess: delete line note sucess");
                        }
                    }
                }, true);
            } else if (TextUtils.equals(request.getAPIName(), "noteShareInfo")) {
                // Only a non-empty qrCode is cached; creatViewOfShare still runs and shows a toast
                // if the url is empty.
                NoteShareData data = JSONObject.parseObject(response.getResultData(), NoteShareData.class);
                if (data != null && !TextUtils.isEmpty(data.qrCode)) {
                    shareQrCodeUrl = data.qrCode;
                }
                TaskExecutor.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        creatViewOfShare(shareQrCodeUrl);
                    }
                }, true);

            }


        }


        @Override
        public void onFailed(NRequest request, String response) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(request.getAPIName(), "addnote")) {
                        String transType = ((UpdateReadNoteRequest) request).getTranstype();
                        // A failed add removes the pending note so it is not shown as saved; a
                        // failed delete is only reported.
                        if (TextUtils.equals(transType, "1")) {
                            Log.d(TAG, "onFailed: add linenote fail");
                            removePendingNote(request);
                            showToast("添加笔记失败");
                        } else if (TextUtils.equals(transType, "3")) {
                            showToast("删除笔记失败");
                            Log.d(TAG, "onFailed: delete linenote fail");
                        }
                    } else if (TextUtils.equals(request.getAPIName(), "noteShareInfo")) {
                        showToast("分享失败请重试");
                    }
                }
            }, true);
        }

        @Override
        public void onBadNetWork(NRequest request) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(request.getAPIName(), "addnote")) {
                        String transType = ((UpdateReadNoteRequest) request).getTranstype();
                        // On a bad network a pending add is dropped without a toast, while a share
                        // shows one.
                        if (TextUtils.equals(transType, "1")) {
                            Log.d(TAG, "onSuccess: 添加划线笔记失败");
                            removePendingNote(request);
                        } else if (TextUtils.equals(transType, "3")) {
                            Log.d(TAG, "onSuccess: 删除划线笔记失败");
                        }
                    } else if (TextUtils.equals(request.getAPIName(), "noteShareInfo")) {
                        showToast("分享失败请重试");
                    }
                }
            }, true);
        }

        @Override
        public boolean needRunUIThread() {
            return false;
        }

        /**
         * Removes only the first own note whose text equals the first sent mark, even if more
         * match.
         */
        private void removePendingNote(NRequest request) {
            List<UpdateReadNoteRequest.UpDateNoteData> dataList = ((UpdateReadNoteRequest) request).getNoteList();
            if (ownNotes == null || dataList == null || dataList.isEmpty())
                return;
            String mark = dataList.get(0).mark;
            Iterator<SelectionInfo> it = ownNotes.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().mSelectionContent, mark)) {
                    it.remove();
                    break;
                }
            }
        }



    }

    /**
     * 构建并获取当前分享图片
     *
     * @return
     */
    public void creatViewOfShare(String qrcode) {
        //构建分享页面，截图存入手机后进行分享
        if (TextUtils.isEmpty(qrcode))
        {
            // An empty url means share data could not be obtained, so no image is built.
            ToastUtils.toast("获取分享数据失败，请稍后重试");
        } else {
            //分享文本/图片 文本样式
            if (dateFormat == null)
                dateFormat = new SimpleDateFormat("yyyy.MM.dd");
            // Uses the note's edittime when present, otherwise today formatted yyyy.MM.dd.
            String date = TextUtils.isEmpty(shareSelection.edittime) ? dateFormat.format(new Date()) : shareSelection.edittime;

            View noteShareView = LayoutInflater.from(context).inflate(R.layout.view_share_note1, null, false);
            ((TextView) noteShareView.findViewById(R.id.textview_note_share_title)).setText(paperData.bookName);
            ((TextView) noteShareView.findViewById(R.id.textview_note_share_content_quotes)).setText(shareSelection.mSelectionContent.replace("<B>", "").replace("</B>", ""));
            ((TextView) noteShareView.findViewById(R.id.textview_note_share_content)).setText(shareSelection.note);
            noteShareView.findViewById(R.id.textview_note_share_user).setVisibility(View.GONE);
            // Without note text the quote gets a fixed grey and the note line is hidden.
            if (TextUtils.isEmpty(shareSelection.note)) {
                ((TextView) noteShareView.findViewById(R.id.textview_note_share_content_quotes)).setTextColor(Color.parseColor("#5B5B5B"));
                noteShareView.findViewById(R.id.textview_note_share_content).setVisibility(View.GONE);
            }
            ((TextView) noteShareView.findViewById(R.id.textview_note_share_tips2)).setText("在墨页书屋，成长我的知识体系");
            ((TextView) noteShareView.findViewById(R.id.textview_note_share_tips1)).setText(LoginService.getUserName() + " " + date + "笔记");
            final ImageView imageView = (ImageView) noteShareView.findViewById(R.id.imageview_share_user);
            Bitmap bitmap = BitmapUtils.generatorQRCode(qrcode);
            ((ImageView) noteShareView.findViewById(R.id.imageview_share_qrcode)).setImageBitmap(bitmap);
            // With an avatar url, capture waits for Picasso to finish; ShareImageCallback captures
            // on both success and error, so sharing proceeds either way. Without an avatar it
            // captures at once.
            if (!TextUtils.isEmpty(LoginService.loginData.getUserHeadImg())) {
                Picasso.with(context).load(LoginService.loginData.getUserHeadImg()).into(imageView, new ShareImageCallback(noteShareView));
            } else {
                shareViewAsImage(noteShareView);
            }
        }
    }

    /**
     * Holds the inflated share view until the avatar load ends, then captures it.
     */
    class ShareImageCallback implements Callback {
        private View shareView;

        public ShareImageCallback(View sharedView) {
            this.shareView = sharedView;
        }

        @Override
        public void onSuccess() {
            shareViewAsImage(shareView);
        }

        @Override
        public void onError() {
            shareViewAsImage(shareView);
        }
    }

    /**
     * 截取片段生成图片后分享出去
     *
     * @param view
     */
    private void shareViewAsImage(View view) {

        // The view is rendered at screen width, saved to a file and its path handed to
        // ShareActivity; any exception is only logged.
        try {
            Bitmap bitmap = ViewBitmapUtils.convertView2Bitmap(view, ScreenUtils.getScreenWidth(), 0);
            String path = BitmapUtils.saveBitmapToFile(bitmap, "share_read_lineorbook_note");
            Intent intent = new Intent(context, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_SHARE_TEXT", "");
            bundle.putString("KEY_SHARE_PIC_URL", path);
            bundle.putString("KEY_SHARE_WEICHATFLAG", "true");
            bundle.putString("KEY_SHARE_NOTE", "false");
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "error--setShareBitmap2View: " + e.toString());
        }
    }

    public boolean getIsSelectedMode() {
        return selectMode;
    }


}
