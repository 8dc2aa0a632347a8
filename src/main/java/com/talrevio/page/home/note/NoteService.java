/*
 * Static helpers that build note and material request objects, fill their fields and send them
 * asynchronously through the OkHttpNet singleton. Each call returns at once; any result goes to
 * the listener given with the request. Most calls create a fresh callback, passing it the caller's
 * noteId or paragraphId plus any values the reply handling needs. The remaining methods read and
 * write per-user values in the "APP_DATA_FILE" shared preferences and hold a process-wide
 * needNoteRefresh flag.
 */
package com.talrevio.page.home.note;

import android.text.TextUtils;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.common.interaction.request.MaterialInteractionRequest;
import com.talrevio.page.home.knowledge.listener.OperatorEventListener;
import com.talrevio.page.home.note.comment.callback.AddNoteCommentCallback;
import com.talrevio.page.home.note.comment.callback.AddNoteCommentPriseCallback;
import com.talrevio.page.home.note.comment.callback.AddNoteReplyCommentCallback;
import com.talrevio.page.home.note.comment.callback.QueryNoteCommentDetailCallback;
import com.talrevio.page.home.note.comment.callback.QueryNoteCommentListCallback;
import com.talrevio.page.home.note.listener.NoteShareListener;
import com.talrevio.page.home.note.listener.QueryMaterialDetailListener;
import com.talrevio.page.home.note.listener.QueryMaterialListListener;
import com.talrevio.page.home.note.material.AddMaterialShareRecordRequest;
import com.talrevio.page.home.note.material.MaterialDetailRequest;
import com.talrevio.page.home.note.material.MaterialListRequest;
import com.talrevio.page.home.note.material.MaterialOperRequest;
import com.talrevio.page.home.note.material.MaterialShareInfoRequest;
import com.talrevio.page.home.note.material.MyCollectMaterialListRequest;
import com.talrevio.page.home.note.material.MyMaterialRequest;
import com.talrevio.page.home.note.material.comment.AddMaterialComment;
import com.talrevio.page.home.note.material.comment.AddMaterialCommentZan;
import com.talrevio.page.home.note.material.comment.AddMaterialSecondComment;
import com.talrevio.page.home.note.material.comment.MaterialCommentList;
import com.talrevio.page.home.note.material.comment.MaterialSecondCommentList;
import com.talrevio.page.home.note.material.list.MaterialListByBook;
import com.talrevio.page.home.note.material.list.MaterialSameBook;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.login.LoginService;

public class NoteService {

    /**
     * Requests the material list starting at matrialId. noteId goes only to
     * QueryMaterialListListener, not into the request.
     */
    public static void queryNoteMaterialList(int noteId, String matrialId) {
        MaterialListRequest materialListRequest = new MaterialListRequest();
        materialListRequest.setMaterialIndex(matrialId);
        QueryMaterialListListener materialListCallback = new QueryMaterialListListener(noteId);
        OkHttpNet.getInstance().asyncSendRequest(materialListRequest.prepareRequest(), materialListCallback);
    }

    /**
     * Same flow and listener type as queryNoteMaterialList; only the request class differs.
     */
    public static void queryCollectionNoteMaterialList(int noteId, String matrialId) {
        MyCollectMaterialListRequest materialListRequest = new MyCollectMaterialListRequest();
        materialListRequest.setMaterialIndex(matrialId);
        QueryMaterialListListener materialListCallback = new QueryMaterialListListener(noteId);
        OkHttpNet.getInstance().asyncSendRequest(materialListRequest.prepareRequest(), materialListCallback);
    }

    /**
     * Same flow again, using MyMaterialRequest.
     */
    public static void queryMyNoteMaterialList(int noteId, String matrialId) {
        MyMaterialRequest materialListRequest = new MyMaterialRequest();
        materialListRequest.setMaterialIndex(matrialId);
        QueryMaterialListListener materialListCallback = new QueryMaterialListListener(noteId);
        OkHttpNet.getInstance().asyncSendRequest(materialListRequest.prepareRequest(), materialListCallback);
    }

    /**
     * The setters chain, so each returns the request. position goes only to OperatorEventListener.
     */
    public static void operatorNote(int noteId, String operType, String action, String materialId, int position) {
        MaterialOperRequest operRequest = new MaterialOperRequest();
        operRequest.setOperType(operType)
                .setAction(action)
                .setMaterialid(materialId);


        OperatorEventListener listener = new OperatorEventListener(noteId, operType, position);
        OkHttpNet.getInstance().asyncSendRequest(operRequest.prepareRequest(), listener);
    }

    public static void queryMaterialDetail(int noteId, String materialIndex) {
        MaterialDetailRequest detailRequest = new MaterialDetailRequest();
        detailRequest.setMaterialIndex(materialIndex);
        QueryMaterialDetailListener materialListCallback = new QueryMaterialDetailListener(noteId);
        OkHttpNet.getInstance().asyncSendRequest(detailRequest.prepareRequest(), materialListCallback);
    }

    /**
     * Asks for the first page of comments, since no last comment id is set. Compare
     * queryMaterialFirstComment.
     */
    public static void queryMaterialComment(int noteId, String materialId) {
        MaterialCommentList commentRequest = new MaterialCommentList();
        commentRequest.setMaterialid(materialId);
        QueryNoteCommentListCallback commentListCallback = new QueryNoteCommentListCallback(noteId);
        OkHttpNet.getInstance().asyncSendRequest(commentRequest.prepareRequest(), commentListCallback);
    }

    /**
     * content goes both into the request and into the callback.
     */
    public static void addComment(int paragraphId, String materialId, String content) {
        AddMaterialComment addRequest = new AddMaterialComment();
        addRequest.setMaterialid(materialId);
        addRequest.setContent(content);
        AddNoteCommentCallback commentListCallback = new AddNoteCommentCallback(paragraphId, content);
        OkHttpNet.getInstance().asyncSendRequest(addRequest.prepareRequest(), commentListCallback);
    }

    /**
     * commentId is given to both the praise request and its callback.
     */
    public static void addCommentPraise(int paragraphId, String commentId) {
        AddMaterialCommentZan addRequest = new AddMaterialCommentZan();
        addRequest.setCommentId(commentId);

        AddNoteCommentPriseCallback commentListCallback = new AddNoteCommentPriseCallback(paragraphId, commentId);
        OkHttpNet.getInstance().asyncSendRequest(addRequest.prepareRequest(), commentListCallback);
    }

    /**
     * Logs the ids, then requests the replies under commentId.
     */
    public static void queryCommentDetail(int paragraphId, String commentId) {
        Logger.i("NoteService", "queryCommentDetail():" + paragraphId + " commentId" + commentId);
        MaterialSecondCommentList replyRequest = new MaterialSecondCommentList();
        replyRequest.setCommentId(commentId);
        QueryNoteCommentDetailCallback commentListCallback = new QueryNoteCommentDetailCallback(paragraphId);
        OkHttpNet.getInstance().asyncSendRequest(replyRequest.prepareRequest(), commentListCallback);
    }

    /**
     * The commentId argument is set as the material id, and lastid is passed as the comment id to
     * page past. The reply goes to the same callback type as queryMaterialComment.
     */
    public static void queryMaterialFirstComment(int paragraphId, String commentId, String lastid) {
        MaterialCommentList replyRequest = new MaterialCommentList();
        replyRequest.setMaterialid(commentId).setCommendId(lastid);
        QueryNoteCommentListCallback commentListCallback = new QueryNoteCommentListCallback(paragraphId);
        OkHttpNet.getInstance().asyncSendRequest(replyRequest.prepareRequest(), commentListCallback);
    }

    /**
     * Only the first four string fields go into the request. bereplyDetail reaches only the
     * callback, along with content and the replied-to ids.
     */
    public static void addSecondComment(int paragraphId, String commentId, String bereplyCommentid,
                                        String bereplyUserid, String content, String bereplyDetail) {
        AddMaterialSecondComment addRequest = new AddMaterialSecondComment();
        addRequest.setCommentid(commentId);
        addRequest.setBeReplyCommentid(bereplyCommentid);
        addRequest.setBeReplyUserid(bereplyUserid);
        addRequest.setContent(content);

        // 处理回复内容
        AddNoteReplyCommentCallback commentListCallback = new AddNoteReplyCommentCallback(paragraphId, content, bereplyCommentid, bereplyUserid, bereplyDetail);
        OkHttpNet.getInstance().asyncSendRequest(addRequest.prepareRequest(), commentListCallback);
    }

    /**
     * noteId and paragraphId are used only by NoteShareListener; materialId and bookId go into the
     * request.
     */
    public static void queryShareData(int noteId, int paragraphId, String materialId, String bookId) {
        MaterialShareInfoRequest shareInfoRequest = new MaterialShareInfoRequest();
        shareInfoRequest.setMaterialid(materialId).setBookId(bookId);
        NoteShareListener shareCallback = new NoteShareListener(noteId, paragraphId);
        OkHttpNet.getInstance().asyncSendRequest(shareInfoRequest.prepareRequest(), shareCallback);
    }

    public static void addShareCount(String materialId) {
        AddMaterialShareRecordRequest shareInfoRequest = new AddMaterialShareRecordRequest();
        shareInfoRequest.setMterialid(materialId);
        // No listener is supplied for this request.
        OkHttpNet.getInstance().asyncSendRequest(shareInfoRequest.prepareRequest(), null);
    }

    /**
     * Unlike the note list calls, the caller supplies the listener. NoteActivity starts with index
     * "0".
     */
    public static void queryResonanceBookList(String materialIndex, BaseListener listener) {
        MaterialSameBook sameBook = new MaterialSameBook();
        sameBook.setMaterialIndex(materialIndex);
        OkHttpNet.getInstance().asyncSendRequest(sameBook.prepareRequest(), listener);
    }

    /**
     * A weight of -1 means the type is left unset. For example, weight 2 calls setType(2), while
     * -1 skips it.
     */
    public static void queryResonanceMaterialList(String materiaIndex, String bookId, int weight, BaseListener listener) {
        MaterialListByBook resonanceMaterials = new MaterialListByBook();
        resonanceMaterials.setMaterialIndex(materiaIndex);
        resonanceMaterials.setBookId(bookId);
        if (weight != -1) {
            resonanceMaterials.setType(weight);
        }

        OkHttpNet.getInstance().asyncSendRequest(resonanceMaterials.prepareRequest(), listener);
    }

    /**
     * Overload chosen by the listener type. It also leaves the material index unset when
     * materiaIndex is null or empty.
     */
    public static void queryResonanceMaterialList(String materiaIndex, String bookId, int weight, ResponseListener listener) {
        MaterialListByBook resonanceMaterials = new MaterialListByBook();
        if (!TextUtils.isEmpty(materiaIndex)) {
            resonanceMaterials.setMaterialIndex(materiaIndex);
        }
        resonanceMaterials.setBookId(bookId);
        if (weight != -1) {
            resonanceMaterials.setType(weight);
        }

        OkHttpNet.getInstance().asyncSendRequest(resonanceMaterials.prepareRequest(), listener);
    }


    /**
     * The interaction request carries no parameters.
     */
    public static void queryNoteInteraction(BaseListener listener) {
        MaterialInteractionRequest materialInteractionRequest = new MaterialInteractionRequest();
        OkHttpNet.getInstance().asyncSendRequest(materialInteractionRequest.prepareRequest(), listener);
    }


    /**
     * The key is LoginService.userId concatenated with a fixed suffix, so each user keeps a
     * separate value. apply() writes in the background.
     */
    public static void saveFirstVisibleItem(int index) {
        LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .edit()
                .putInt(LoginService.userId + "KEY_MATERIAL_FIRSTVISIBLE_INDEX", index)
                .apply();
    }

    /**
     * Returns 0 when nothing is saved for the current user.
     */
    public static int getFirstVisibleItem() {
        return LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .getInt(LoginService.userId + "KEY_MATERIAL_FIRSTVISIBLE_INDEX", 0);
    }

    /**
     * NoteCacheClearer resets this to 0.
     */
    public static void saveMaterialQueryIndex(int matrialIndex) {
        LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .edit()
                .putInt(LoginService.userId + "KEY_MATERIAL_QUERY_INDEX", matrialIndex)
                .apply();
    }


    /**
     * Returns 0 when nothing is saved for the current user.
     */
    public static int getMaterialQueryIndex() {
        return LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .getInt(LoginService.userId + "KEY_MATERIAL_QUERY_INDEX", 0);
    }

    /**
     * False until setPublishNoteFlag runs for the current user. Nothing here sets it back to
     * false.
     */
    public static boolean havePublishNote() {
        return LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .getBoolean(LoginService.userId + "KEY_PUBLISH_NOTE", false);
    }

    public static void setPublishNoteFlag() {
        LatteReadApplication.getInstance()
                .getSharedPreferences("APP_DATA_FILE", 0)
                .edit()
                .putBoolean(LoginService.userId + "KEY_PUBLISH_NOTE", true)
                .apply();
    }

    /**
     * Static and not persisted, so it returns to true on each process start. NoteCacheClearer also
     * sets it to true.
     */
    public static boolean needNoteRefresh = true;  // 笔记是否需要刷新
}
