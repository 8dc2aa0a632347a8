/*
 * Builds one request object per server call for the knowledge-detail screen and passes it, with
 * the caller's listener, to a single shared HttpService, so each result comes back through that
 * listener. The query methods only set an id on their request. deleteNote copies fields from the
 * note, adds the logged-in user id, and builds a record for the request. Two static helpers read
 * and set a boolean flag in the app's private shared preferences; nothing shown here clears the
 * flag once it is set.
 */
package com.talrevio.page.home.khierarchy.skilldetail.api;

import android.app.Activity;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.khierarchy.skilldetail.request.AddNoteRequest;
import com.talrevio.page.home.khierarchy.skilldetail.request.NoteShareInfoRequest;
import com.talrevio.page.home.khierarchy.skilldetail.request.TxtwoCollectRequest;
import com.talrevio.page.home.khierarchy.skilldetail.request.TxtwoMainRequest;
import com.talrevio.page.home.khierarchy.skilldetail.request.TxtwoNoteRequest;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.HttpService;

/**
 * description: 知识详情api <br/>
 */
public class SkillDetailApi {
    /**
     * Every method on this instance sends through this one HttpService; it is public and not
     * final, so reassigning it changes the transport for all later calls.
     */
    public HttpService requester;
    public SkillDetailApi() {
        requester = new HttpService();
    }

    /**
     * 获取知识书单数据
     * @param txwId 知识图谱id
     * @param listener 回调
     */
    public void querySkillDetail(String txwId, BaseListener listener) {
        TxtwoMainRequest request = new TxtwoMainRequest();
        request.setTxtwoid(txwId);
        requester.request(request, listener);
    }

    /**
     * 获取知识总结数据
     * @param txwId 知识图谱id
     * @param listener 回调
     */
    public void querySkillNoteDetail(String txwId, BaseListener listener) {
        TxtwoNoteRequest request = new TxtwoNoteRequest();
        request.setTxtwoId(txwId);
        requester.request(request, listener);
    }

    /**
     * 获取知识详情收藏相关数据
     * @param txtId 知识id
     * @param listener 回调
     */
    public void queryCollectionData(String txtId, BaseListener listener) {
        TxtwoCollectRequest request = new TxtwoCollectRequest();
        request.setTxtwoId(txtId);
        requester.request(request, listener);
    }

    /**
     * 删除笔记
     * @param bookId 书籍id
     * @param note 要删除的笔记
     * @param listener 回调
     */
    public void deleteNote(String bookId, NoteDetail note, BaseListener listener) {
        AddNoteRequest noteRequest = new AddNoteRequest();
        //组装记录
        ReaderNoteData noteData = new ReaderNoteData();
        noteData.userid = LoginService.userId;
        noteData.mark = note.mark;
        // Concatenating with an empty string turns chapterid into text whatever its declared type,
        // for example 12 becomes "12".
        noteData.chapterid = "" + note.chapterid;
        noteData.bookid = bookId;
        noteData.note = note.note;
        noteData.noteid = note.noteid;
        // Deletion has no request class of its own: the add-note request is marked for deletion
        // with the assembled record.
        noteRequest.setDeleteNote(noteData);
        requester.request(noteRequest, listener);
    }
    /**
     * 获取知识总结分享二维码
     */
    public void queryNoteQrcode(String bookId, BaseListener listener) {
        NoteShareInfoRequest request = new NoteShareInfoRequest()
                .setBookid(bookId);
        requester.request(request, listener);
    }

    /**
     * 是否已发表到素材库
     */
    public static boolean havePublishToMaterialFlag() {
        // Returns false when the key has never been written, so a fresh install reads as not yet
        // published.
        return LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", Activity.MODE_PRIVATE)
                .getBoolean("KEY_MATERIAL_PUBLISH", false);
    }

    /**
     * 设置发布到素材库的标识
     */
    public static void setPublishToMaterialFlag() {
        // apply() writes to disk in the background, but the in-memory value is updated at once, so
        // a following havePublishToMaterialFlag() call already sees true.
        LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", Activity.MODE_PRIVATE).edit()
                .putBoolean("KEY_MATERIAL_PUBLISH", true)
                .apply();
    }
}
