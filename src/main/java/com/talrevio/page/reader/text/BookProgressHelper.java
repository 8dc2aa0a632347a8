/*
 * Static helpers that keep reader state in Android SharedPreferences. Display settings go in the
 * "MoReaderStyle" file, note lists are stored per book as JSON arrays, and read progress and
 * chapter positions go in a per-user "readinfo_user" file; book content is cached per book. Note
 * lists are read whole, changed in memory and written back whole, so saveNoteData and deleteNote
 * depend on getMoReaderMineNoteDataList and saveMoReaderNoteDataList. Writes go through commit,
 * which writes synchronously and returns whether it succeeded, and getters fall back to fixed
 * defaults when a key is absent.
 */
package com.talrevio.page.reader.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talrevio.page.reader.data.CurrentUserBookStateSnapShoot;
import com.talrevio.page.reader.data.ReaderFullData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.readerpaper.SelectionInfo;
import com.talrevio.services.login.LoginService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookProgressHelper {

    /**
     * Stores the PaperIsShowOth flag in the same MoReaderStyle file as the guide, style and
     * text-size keys; getMoreaderIsShowOth reads it back with a default of true.
     */
    public static boolean saveMoreaderIsShowOth(Context context, boolean isShowOth) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("PaperIsShowOth", isShowOth);
            return editor.commit();
        }
        return false;
    }

    //显示引导页
    public static boolean getMoreaderIsNeedShowGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            // The default is true, so the guide shows until saveMoreaderIsNeedShowGuide stores
            // false.
            return sp.getBoolean("MoreaderIsNeedShowGuide", true);
        }
        return true;
    }

    public static boolean saveMoreaderIsNeedShowGuide(Context context, boolean isneedGuide) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("MoreaderIsNeedShowGuide", isneedGuide);
            return editor.commit();
        }
        return false;
    }

    public static boolean getMoreaderIsShowOth(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean("PaperIsShowOth", true);
        }
        return true;
    }

    public static boolean saveMoReaderPaperStyle(Context context, int paperStyle) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("PaperStyle", paperStyle);
            return editor.commit();
        }
        return false;
    }

    public static int getMoReaderPaperStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            // The paper style is 0 when none was saved; callers define what each int means.
            return sp.getInt("PaperStyle", 0);
        }
        return 0;
    }

    public static boolean saveMoReaderPaperTextSize(Context context, float textSize) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putFloat("PaperTextSize", textSize);
            return editor.commit();
        }
        return false;
    }

    public static float getMoReaderPaperTextSize(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MoReaderStyle", Context.MODE_PRIVATE);
        if (sp != null) {
            // The text size is 14 when none was saved.
            return sp.getFloat("PaperTextSize", 14);
        }
        return 14;
    }

    public static boolean saveMoReaderMineNoteDataList(Context context, String bookid, List<ReaderNoteData> mineNoteDataList) {
        return saveMoReaderMineNoteDataList(context, bookid, mineNoteDataList, true);
    }

    /**
     * strictSave is passed straight through. The overload without the flag uses true, so an empty
     * list there overwrites the stored notes.
     */
    public static boolean saveMoReaderMineNoteDataList(Context context, String bookid, List<ReaderNoteData> mineNoteDataList, boolean strictSave) {
        return saveMoReaderNoteDataList(context, bookid, "MoReaderNoteDataList", mineNoteDataList, strictSave);
    }

    public static boolean saveMoReaderShareNoteDataList(Context context, String bookid, List<ReaderNoteData> shareNoteDataList) {
        return saveMoReaderShareNoteDataList(context, bookid, shareNoteDataList, true);
    }

    public static boolean saveMoReaderShareNoteDataList(Context context, String bookid, List<ReaderNoteData> shareNoteDataList, boolean strictSave) {
        return saveMoReaderNoteDataList(context, bookid, "MoReaderShareNoteDataList", shareNoteDataList, strictSave);
    }

    /**
     * Writes the list as a JSON array under the key bookid in the preferences file spName, so each
     * book has its own entry and the mine and share lists live in separate files.
     */
    public static boolean saveMoReaderNoteDataList(Context context, String bookid, String spName, List<ReaderNoteData> noteDataList, boolean strictSave) {
        // With strictSave false, a null or empty list is skipped and reported as success, so the
        // stored list survives. With strictSave true, null becomes an empty list and "[]" is
        // written, clearing that book's notes.
        if (!strictSave && (noteDataList == null || noteDataList.size() <= 0)) {
            Log.d("sp_opreation", "saveMoReaderMineNoteDataList: 无保存必要");
            return true;
        }
        if (noteDataList == null) {
            noteDataList = new ArrayList<ReaderNoteData>();
        } else {
            // Notes without a bookid get the one passed in; this changes the objects in the
            // caller's list in place.
            for (ReaderNoteData data : noteDataList) {
                if (TextUtils.isEmpty(data.bookid))
                    data.bookid = bookid;
            }
        }
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp == null)
            return false;
        String json = JSONArray.toJSONString(noteDataList);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(bookid, json);
        return  editor.commit();
    }

    public static List<ReaderNoteData> getMoReaderMineNoteDataList(Context context, String bookid) {
        String mineNoteDataListStr = getMoReaderNoteDataListJSON(context, "MoReaderNoteDataList", bookid);
        // A missing entry yields null rather than an empty list, so callers must check;
        // saveNoteData and deleteNote do.
        return TextUtils.isEmpty(mineNoteDataListStr) ? null : JSONArray.parseArray(mineNoteDataListStr, ReaderNoteData.class);
    }

    public static List<ReaderNoteData> getMoReaderShareNoteDataList(Context context, String bookid) {
        String mineNoteDataListStr = getMoReaderNoteDataListJSON(context, "MoReaderShareNoteDataList", bookid);
        return TextUtils.isEmpty(mineNoteDataListStr) ? null : JSONArray.parseArray(mineNoteDataListStr, ReaderNoteData.class);
    }

    public static String getMoReaderNoteDataListJSON(Context context, String spName, String bookid) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp == null)
            return "";
        // A missing key returns "", which the list getters turn into null.
        return sp.getString(bookid, "");
    }

    /**
     * Copies the selection's fields into a new ReaderNoteData, with the selected text becoming
     * mark, then delegates to the overload below.
     */
    public static void saveNoteData(Context context, SelectionInfo selectInfo, boolean isMineNote) {
        ReaderNoteData data = new ReaderNoteData();
        data.bookid = selectInfo.bookId;
        data.mark = selectInfo.mSelectionContent;
        data.note = selectInfo.note;
        data.userid = selectInfo.userId;
        data.noteid = selectInfo.noteid;
        data.chapterid = selectInfo.chapterId;
        saveNoteData(context, data, isMineNote);
    }

    /**
     * Notes are matched by their mark text. Both branches read and write only the mine list in
     * "MoReaderNoteDataList", whatever isMineNote is.
     */
    public static void saveNoteData(Context context, ReaderNoteData noteData, boolean isMineNote) {
        boolean isNewNote = true;
        List<ReaderNoteData> noteList = getMoReaderMineNoteDataList(context, noteData.bookid);
        if (noteList == null)
            noteList = new ArrayList<>();
        // In the mine branch, the first note with the same mark takes the new note text and, if it
        // had no noteid, the new noteid, and the list is saved at once. With no match, isNewNote
        // stays false, so the list is written back unchanged and nothing is added.
        if (isMineNote) {
            // only existing notes are updated here, nothing is added
            isNewNote = false;
            for (ReaderNoteData temp : noteList) {
                if (TextUtils.equals(temp.mark, noteData.mark)) {
                    temp.note = noteData.note;
                    if(TextUtils.isEmpty(temp.noteid)&&!TextUtils.isEmpty(noteData.noteid))
                        temp.noteid = noteData.noteid;
                    saveMoReaderMineNoteDataList(context, noteData.bookid, noteList);
                    return;
                }
            }
        }else{
            // In the other branch, a matching note whose note is null takes the incoming note and
            // is saved. A match that already has a note, or an incoming null note, returns without
            // writing. Example: stored {mark "a", note null} plus incoming {mark "a", note "x"}
            // gives note "x"; incoming mark "b" with no match is appended.
            for(ReaderNoteData temp:noteList){
                if(TextUtils.equals(temp.mark, noteData.mark)){
                    isNewNote = false;
                    if(temp.note==null&&noteData.note!=null)
                        temp.note = noteData.note;
                    else
                        return;
                    break;
                }
            }
        }
        // A note is added only in the non-mine branch when no stored note had the same mark.
        if (isNewNote)
            noteList.add(noteData);
        saveMoReaderMineNoteDataList(context, noteData.bookid, noteList);
    }

    /**
     * Removes the first note whose mark equals the selected text, then writes with strictSave
     * true, so removing the last note stores "[]". Nothing is written when the book has no stored
     * list.
     */
    public static void deleteNote(Context context, SelectionInfo selectInfo) {
        List<ReaderNoteData> noteList = getMoReaderMineNoteDataList(context, selectInfo.bookId);
        if(noteList!=null) {
            Iterator<ReaderNoteData> iterator = noteList.iterator();
            while (iterator.hasNext()) {
                ReaderNoteData noteData = iterator.next();
                if (TextUtils.equals(noteData.mark, selectInfo.mSelectionContent)) {
                    iterator.remove();
                    break;
                }
            }
            saveMoReaderMineNoteDataList(context, selectInfo.bookId, noteList, true);
        }
    }

    /**
     * Works like the SelectionInfo overload, but matches on the given note's mark.
     */
    public static void deleteNote(Context context, ReaderNoteData noteData) {
        List<ReaderNoteData> noteList = getMoReaderMineNoteDataList(context, noteData.bookid);
        if(noteList!=null) {
            Iterator<ReaderNoteData> iterator = noteList.iterator();
            while (iterator.hasNext()) {
                ReaderNoteData data = iterator.next();
                if (TextUtils.equals(data.mark, noteData.mark)) {
                    iterator.remove();
                    break;
                }
            }
            saveMoReaderMineNoteDataList(context, noteData.bookid, noteList, true);
        }
    }

    public static void saveUserHistoryBook(Context context, String userId, String bookId) {
        context.getSharedPreferences("bookcontent", Context.MODE_PRIVATE);
    }

    /**
     * The file name uses LoginService.userId at call time, so progress is kept per logged-in user.
     * For example, user 7 and book 42 give file "readinfo_user7" and key "BookProgress42".
     */
    public static boolean saveBookReadProgress(Context context, String bookId, int progress) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + LoginService.userId, Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("BookProgress" + bookId, progress);
            return editor.commit();
        }
        return false;
    }

    public static int getBookReadProgress(Context context, String bookId) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + LoginService.userId, Context.MODE_PRIVATE);
        if (sp != null) {
            // Progress is 0 when none was saved.
            return sp.getInt("BookProgress" + bookId, 0);
        }
        return 0;
    }

    /**
     * Uses the same per-user file pattern as the progress methods, but the user id is passed in.
     * Positions are keyed per chapter as "currentchapter"+chapterId, and the commit result is
     * ignored.
     */
    public static void saveUserReadPosition(Context context, String userId, String chapterId, float position) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("currentchapter" + chapterId, position);
        editor.commit();
    }

    public static float getUserReadPosition(Context context, String userId, String chapterId) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        // The position is 0 when the chapter has none saved.
        return sp.getFloat("currentchapter" + chapterId, 0);
    }

    /**
     * The separate "currentscreenpos" prefix keeps the screen position and the chapter position of
     * the same chapter from overwriting each other.
     */
    public static void saveUserReadScreenPosition(Context context, String userId, String chapterId, float position) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat("currentscreenpos" + chapterId, position);
        editor.commit();
    }

    public static float getUserReadScreenPosition(Context context, String userId, String chapterId) {
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        return sp.getFloat("currentscreenpos" + chapterId, 0);
    }


    /**
     * Only the eleven listed fields are copied into a new object before serializing, so any other
     * field of content is left out of the cache. The bookId parameter picks the
     * "bookcontent"+bookId file, while the stored bookId comes from content.
     */
    public static void  saveBookContent(Context context, String bookId,ReaderFullData content){
        ReaderFullData newData = new ReaderFullData();
        newData.bookId = content.bookId;
        newData.chapterList = content.chapterList;
        newData.bookName = content.bookName;
        newData.bookTopic  = content.bookTopic;
        newData.compress_wn = content.compress_wn;
        newData.coverImgPath = content.coverImgPath;
        newData.leadpic = content.leadpic;
        newData.original_wn = content.original_wn;
        newData.mainpoints = content.mainpoints;
        newData.context = content.context;
        newData.readtime =content.readtime;

        SharedPreferences sp = context.getSharedPreferences("bookcontent"+bookId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("content", JSON.toJSONString(newData));
        editor.commit();
    }

    public static ReaderFullData getBookContent(Context context,String bookId){
        SharedPreferences sp = context.getSharedPreferences("bookcontent"+bookId, Context.MODE_PRIVATE);
        String contentJSON = sp.getString("content", "");
        // Returns null when nothing is cached for that book.
        return TextUtils.isEmpty(contentJSON)?null:JSON.parseObject(contentJSON, ReaderFullData.class);
    }

    public static void saveUserBookReadStateSnapShoot(Context context, String userId, CurrentUserBookStateSnapShoot snapShoot) {
        // A null snapshot returns early and leaves any stored snapshot in place.
        if(snapShoot==null)
            return;
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Each user has one snapshot under "bookstatesnapshoot", in the same per-user file as the
        // positions, so each save replaces the previous one.
        editor.putString("bookstatesnapshoot",JSON.toJSONString(snapShoot));
        editor.commit();
    }

    public static CurrentUserBookStateSnapShoot getUserBookReadStateSnapShoot(Context context,String userId){
        SharedPreferences sp = context.getSharedPreferences("readinfo_user" + userId, Context.MODE_PRIVATE);
        String contentJSON = sp.getString("bookstatesnapshoot", "");
        return TextUtils.isEmpty(contentJSON)?null:JSON.parseObject(contentJSON, CurrentUserBookStateSnapShoot.class);
    }
}
