/*
 * Fetches the knowledge home page's item list and interaction messages, decodes the list cached by
 * KnowledgeActions.saveKnowledgeList, and keeps two per-user flags. The flags go in the
 * preferences file and userId-prefixed keys that KnowledgeActions uses.
 */
package com.talrevio.page.home.knowledge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.page.home.common.interaction.request.LkInteractionRequest;
import com.talrevio.page.home.knowledge.api.LkListRequest;
import com.talrevio.page.home.knowledge.data.KnowledgeData;
import com.talrevio.page.home.knowledge.listener.KnowledgeActivityListener;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.login.LoginService;

/**
 * 小知识首页的请求：今日小知识列表和互动消息，以及列表缓存、点赞视图和推送开关的本地标志。
 */
public class KnowledgeManager {

    /**
     * Stored with LoginService.userId prefixed, like the per-user flags in KnowledgeActions.
     */
    private static final String KEY_PRAISE_CLOSED = "KEY_KNOWLEDGE_PRAISE_CLOSED";

    public void queryKnowledgeList(KnowledgeActivityListener listener) {
        // The list and interaction queries report to the same listener.
        OkHttpNet.getInstance().asyncSendRequest(new LkListRequest().prepareRequest(), listener);
    }

    public void queryKnowledgeInteraction(KnowledgeActivityListener listener) {
        OkHttpNet.getInstance().asyncSendRequest(new LkInteractionRequest().prepareRequest(), listener);
    }

    /**
     * Pure delegation, so both classes offer the same share query.
     */
    public static void queryShareData(int channelId, int index, String knowledgeId, String bookId) {
        KnowledgeActions.queryShareData(channelId, index, knowledgeId, bookId);
    }

    /**
     * 读取 KnowledgeActions.saveKnowledgeList 缓存的列表，没有缓存或解析失败时返回 null
     */
    public static KnowledgeData getKnowledgeListFromCache() {
        // Returns null for both a missing cache and a cache that fastjson cannot parse into
        // KnowledgeData. The error is logged, so callers only need the null check.
        String json = CacheManager.getCacheData("knowledge", "knowledge.info");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSONObject.parseObject(json, KnowledgeData.class);
        } catch (Exception e) {
            Logger.info("KnowledgeManager", "getKnowledgeListFromCache(): parse json error " + e.toString());
            return null;
        }
    }

    /**
     * 点赞和评论视图关闭后不再显示
     */
    public static boolean isNeedKnowledgePraiseFlag() {
        // true until setKnowledgePraiseFlag stores false for this user.
        return KnowledgeActions.preferences().getBoolean(LoginService.userId + KEY_PRAISE_CLOSED, true);
    }

    public static void setKnowledgePraiseFlag() {
        KnowledgeActions.preferences().edit().putBoolean(LoginService.userId + KEY_PRAISE_CLOSED, false).apply();
    }

    public static void setPushOpenFlag(boolean open) {
        // Writes under the same userId-prefixed key that KnowledgeActions.getPushOpenFlag reads.
        KnowledgeActions.preferences().edit().putBoolean(LoginService.userId + KnowledgeActions.KEY_PUSH_OPEN, open).apply();
    }
}
