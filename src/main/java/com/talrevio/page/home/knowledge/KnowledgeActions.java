/*
 * Sends the knowledge-item requests and keeps per-user local flags. Each method builds an
 * ApiRequest subclass, and send turns it into a network call through OkHttpNet.asyncSendRequest.
 * The instance methods take the caller's listener. The static ones wrap channelId and any extra
 * values in an event listener, so the answer can be routed back to the screen and list position
 * that asked. Flags live in the "APP_DATA_FILE" shared preferences, which KnowledgeManager reads
 * and writes through preferences() as well.
 */
package com.talrevio.page.home.knowledge;

import android.content.SharedPreferences;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.api.AddLkShareRecordRequest;
import com.talrevio.page.home.knowledge.api.LkDetailRequest;
import com.talrevio.page.home.knowledge.api.LkOperRequest;
import com.talrevio.page.home.knowledge.api.LkPushSwitchRequest;
import com.talrevio.page.home.knowledge.api.LkShareInfoRequest;
import com.talrevio.page.home.knowledge.api.comment.AddLkCommentRequest;
import com.talrevio.page.home.knowledge.api.comment.AddLkCommentZanRequest;
import com.talrevio.page.home.knowledge.api.comment.AddLkSecondCommentRequest;
import com.talrevio.page.home.knowledge.api.comment.LkCommentListRequest;
import com.talrevio.page.home.knowledge.api.comment.LkFirstCommentListRequest;
import com.talrevio.page.home.knowledge.api.comment.LkSecondCommentListRequest;
import com.talrevio.page.home.knowledge.listener.KnowledgeCommentListener;
import com.talrevio.page.home.knowledge.listener.OperatorEventListener;
import com.talrevio.page.home.knowledge.listener.PushEventListener;
import com.talrevio.page.home.knowledge.listener.ShareEventListener;
import com.talrevio.page.home.knowledge.listener.comment.AddCommentListener;
import com.talrevio.page.home.knowledge.listener.comment.AddCommentPriseListener;
import com.talrevio.page.home.knowledge.listener.comment.FirstCommentDetailListener;
import com.talrevio.page.home.knowledge.listener.comment.QueryCommentDetailListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 小知识的请求与本地标志。每个请求由对应的 api 请求类组装，通过 OkHttpNet 异步发送，结果交给传入的
 * channelId 上的监听器；本地标志存在 APP_DATA_FILE 中，按用户区分。
 */
public class KnowledgeActions {

    /**
     * Every key except KEY_FIRST_OPEN is stored with LoginService.userId prefixed, so each account
     * on the device keeps its own value.
     */
    private static final String KEY_FIRST_OPEN = "KEY_KNOWLEDGE_FIRST_OPEN";
    private static final String KEY_REMINDER_SHOWN = "KEY_KNOWLEDGE_REMINDER_SHOWN";
    private static final String KEY_HINT_SHOWN = "KEY_KNOWLEDGE_HINT_SHOWN";
    /**
     * Package-visible because KnowledgeManager.setPushOpenFlag writes the value that
     * getPushOpenFlag reads.
     */
    static final String KEY_PUSH_OPEN = "KEY_KNOWLEDGE_PUSH_OPEN";
    private static final String KEY_SHARE_DAY = "KEY_KNOWLEDGE_SHARE_DAY";

    static SharedPreferences preferences() {
        // Mode 0 is Context.MODE_PRIVATE. The same file backs the flags in this class and in
        // KnowledgeManager.
        return LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", 0);
    }

    private static String today() {
        // The day as an 8-digit string in the device's default time zone. haveShared compares it
        // by string equality, so a share stored on an earlier day no longer matches.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static void send(ApiRequest request, BaseListener listener) {
        // prepareRequest builds the network request from the ApiRequest's api name and params. The
        // listener receives the asynchronous result.
        OkHttpNet.getInstance().asyncSendRequest(request.prepareRequest(), listener);
    }

    public void queryKnowledgeDetail(int channelId, String knowledgeId, BaseListener listener) {
        send(new LkDetailRequest().setLkid(knowledgeId), listener);
    }

    public void queryCommentList(int channelId, String knowledgeId, KnowledgeCommentListener listener) {
        send(new LkCommentListRequest().setLkid(knowledgeId), listener);
    }

    public void addComment(int channelId, String knowledgeId, String content, KnowledgeCommentListener listener) {
        send(new AddLkCommentRequest().setLkid(knowledgeId).setContent(content), listener);
    }

    /**
     * operType "1" 点赞、"2" 收藏；action "1" 操作、"2" 取消。index 是列表中的位置，随 OperatorEvent 带回。
     */
    public static void operatorKnowledge(int channelId, String operType, String action, String knowledgeId, int index) {
        LkOperRequest request = new LkOperRequest().setOperType(operType).setAction(action).setLkid(knowledgeId);
        // operType and index travel with the listener so the answer can update the right button on
        // the right list item.
        send(request, new OperatorEventListener(channelId, operType, index));
    }

    public static void queryShareData(int channelId, int index, String knowledgeId, String bookId) {
        send(new LkShareInfoRequest().setLkid(knowledgeId).setBookId(bookId), new ShareEventListener(channelId, index));
    }

    /**
     * 分享成功后的分享记录，结果不需要处理
     */
    public static void addShareCount(String knowledgeId) {
        AddLkShareRecordRequest request = new AddLkShareRecordRequest().setLkid(knowledgeId);
        // Passes a null listener directly instead of going through send, so no callback is made
        // for this request.
        OkHttpNet.getInstance().asyncSendRequest(request.prepareRequest(), null);
    }

    /**
     * 每日推送开关，switch 为 "1" 打开、"0" 关闭；结果以 PushEvent 发回
     */
    public static void setPushSwitch(int channelId, boolean open) {
        // The requested state is handed to PushEventListener as well, so the result handler knows
        // which state was asked for.
        send(new LkPushSwitchRequest().setSwitch(open ? "1" : "0"), new PushEventListener(channelId, open));
    }

    /**
     * 第一条评论详情，commentId 为空时取列表第一条
     */
    public static void queryFirstCommentDetail(int channelId, String knowledgeId, String commentId) {
        LkFirstCommentListRequest request = new LkFirstCommentListRequest().setKnowledgeId(knowledgeId).setFirstCommentId(commentId);
        send(request, new FirstCommentDetailListener(channelId));
    }

    /**
     * 评论的回复列表
     */
    public static void queryCommentDetail(int channelId, String commentId) {
        send(new LkSecondCommentListRequest().setCommentId(commentId), new QueryCommentDetailListener(channelId));
    }

    public static void addSecondComment(int channelId, String commentId, String beReplyCommentId, String beReplyUserId,
                                        String content, String replyContent) {
        // The setters here are called one by one rather than chained. commentId is the comment
        // being replied under, and the beReply values identify the reply's target.
        AddLkSecondCommentRequest request = new AddLkSecondCommentRequest();
        request.setCommentid(commentId);
        request.setBeReplyCommentid(beReplyCommentId);
        request.setBeReplyUserid(beReplyUserId);
        request.setContent(content);
        // The listener keeps the reply text and its targets, so the new reply can be shown without
        // querying the list again.
        send(request, new AddCommentListener(channelId, content, beReplyCommentId, beReplyUserId, replyContent));
    }

    public static void addCommentPraise(int channelId, String commentId) {
        send(new AddLkCommentZanRequest().setCommentId(commentId), new AddCommentPriseListener(channelId, commentId));
    }

    /**
     * 缓存最近一次取到的小知识列表（接口返回的原始 data）
     */
    public static void saveKnowledgeList(String json) {
        // Stored in cache folder "knowledge", file "knowledge.info";
        // KnowledgeManager.getKnowledgeListFromCache reads the same pair back.
        CacheManager.saveCacheData("knowledge", "knowledge.info", json);
    }

    /**
     * 引导页只在第一次打开时显示
     */
    public static boolean isFirstOpenApp() {
        // true until setFirstOpenApp runs. The key has no user prefix, so this flag is shared by
        // every account on the device.
        return preferences().getBoolean(KEY_FIRST_OPEN, true);
    }

    public static void setFirstOpenApp() {
        preferences().edit().putBoolean(KEY_FIRST_OPEN, false).apply();
    }

    /**
     * 推送提醒条，关闭后不再显示
     */
    public static boolean needShowReminder() {
        // Defaults to true for a user who has never closed the reminder.
        return preferences().getBoolean(LoginService.userId + KEY_REMINDER_SHOWN, true);
    }

    public static void setShowReminderFlag() {
        preferences().edit().putBoolean(LoginService.userId + KEY_REMINDER_SHOWN, false).apply();
    }

    /**
     * 底部提示关闭
     */
    public static void setShowHintFlag() {
        // Only the closing write lives in this class.
        preferences().edit().putBoolean(LoginService.userId + KEY_HINT_SHOWN, false).apply();
    }

    /**
     * 每日推送开关的本地状态，默认打开
     */
    public static boolean getPushOpenFlag() {
        // Reads the value written by KnowledgeManager.setPushOpenFlag; a user with no stored value
        // counts as open.
        return preferences().getBoolean(LoginService.userId + KEY_PUSH_OPEN, true);
    }

    /**
     * 今天是否已经分享过（分享有礼的提示只在当天未分享时显示）
     */
    public static boolean haveShared() {
        // The default "" never equals an 8-digit day, so a user who has never shared gets false.
        return today().equals(preferences().getString(LoginService.userId + KEY_SHARE_DAY, ""));
    }

    public static void setShareFlag() {
        // Stores today's day string, so haveShared returns true until the date changes.
        preferences().edit().putString(LoginService.userId + KEY_SHARE_DAY, today()).apply();
    }
}
