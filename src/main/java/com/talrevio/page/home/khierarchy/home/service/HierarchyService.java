/*
 * Sends the two home-screen queries and keeps, in a static field shared by every instance, the day
 * the main data was last fetched. needRefresh compares that day with today, so it is true on first
 * use and again after midnight.
 */
package com.talrevio.page.home.khierarchy.home.service;

import com.talrevio.page.home.khierarchy.home.callback.HierarchyCallback;
import com.talrevio.services.request.ApiRequest;
import com.talrevio.services.request.HttpService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 知识体系首页的数据请求。首页的推荐是按天给的，所以数据不是今天取的就需要刷新。
 */
public class HierarchyService {

    /**
     * 最近一次取首页数据的日期，yyyyMMdd
     */
    private static String refreshedDay = "";

    /**
     * Each service instance has its own HttpService; only refreshedDay is shared.
     */
    private HttpService requester = new HttpService();

    public static boolean needRefresh() {
        // The initial empty string never equals a date, so the first check always asks for a
        // refresh.
        return !today().equals(refreshedDay);
    }

    public static void clearRefreshFlag() {
        refreshedDay = today();
    }

    private static String today() {
        // A new formatter per call on the device's default time zone; e.g. a fetch at 23:50 marks
        // that day, and a check at 00:05 sees a new date and asks again.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /**
     * 获取首页三个tab的技能和推荐数据
     */
    public void queryHierarchyDetail(HierarchyCallback callback) {
        // The day is recorded when the request is sent, before any answer, so needRefresh stays
        // false for the rest of the day whatever the result.
        clearRefreshFlag();
        requester.request(new ApiRequest("txMainList") {
        }, callback);
    }

    /**
     * 获取本周未读新书数量
     */
    public void queryUnReadWeekBook(HierarchyCallback callback) {
        // This query leaves the refresh day unchanged.
        requester.request(new ApiRequest("txWeeklyNewBookNoticeNumber") {
        }, callback);
    }
}
