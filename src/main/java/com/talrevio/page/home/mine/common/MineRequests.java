/*
 * Static helpers for the "mine" pages. Each one builds an ApiRequest for a single API, sets its
 * params and passes it to the given HttpService. Most use the generic MineRequest with an api
 * name, while two have their own request classes. None of them return anything; results come back
 * through whatever listener the service was created with.
 */
package com.talrevio.page.home.mine.common;

import com.talrevio.page.home.mine.api.MyFreeBookListRequest;
import com.talrevio.page.home.mine.api.MyMainRequest;
import com.talrevio.services.request.ApiRequest;
import com.talrevio.services.request.HttpService;

/**
 * The requests of the "mine" pages, each sent through the page's HttpService; the answers reach
 * the page's listener under the request's api name.
 */
public class MineRequests {

    public static void queryMineData(HttpService service) {
        service.request(new MyMainRequest());
    }

    public static void queryMineTipData(HttpService service, int pageIndex) {
        // setParams returns the request, so several params can be chained on one line; the page
        // index is sent as a decimal string.
        service.request(new MineRequest("myCollectLKList").setParams("pageIndex", String.valueOf(pageIndex)));
    }

    public static void queryMineTokenFreeZoneData(HttpService service, int pageIndex) {
        service.request(new MyFreeBookListRequest(pageIndex));
    }

    public static void queryMineBookTokenData(HttpService service) {
        service.request(new MineRequest("coupondetail"));
    }

    public static void exCouponRequest(HttpService service, String fcode) {
        service.request(new MineRequest("exCoupon").setParams("fcode", fcode));
    }

    public static void verifyFCode(HttpService service, String fcode, int type) {
        // type goes with fcode as a decimal string.
        service.request(new MineRequest("checkf").setParams("fcode", fcode).setParams("type", String.valueOf(type)));
    }

    /**
     * upgrade: a new grade rather than a renewal; fcode, when given, goes with the order.
     */
    public static void queryOrderFormInfo(HttpService service, boolean upgrade, String payType, String fcode) {
        // type is "1" for an upgrade and "2" otherwise.
        ApiRequest request = new MineRequest("order").setParams("payType", payType).setParams("type", upgrade ? "1" : "2");
        // A null fcode leaves the param out of the request entirely.
        if (fcode != null) {
            request.setParams("fcode", fcode);
        }
        service.request(request);
    }

    public static void queryMineArticle(HttpService service, String articleId) {
        service.request(new MineRequest("article").setParams("articleid", articleId));
    }

    public static void queryShareableBookList(HttpService service) {
        service.request(new MineRequest("myBookToShare"));
    }

    public static void queryMineNoteList(HttpService service) {
        service.request(new MineRequest("myNoteList"));
    }

    /**
     * Exposes ApiRequest's api-name constructor for APIs with no request class of their own.
     * AllBookFragment and FavoriteBookFragment build requests with it too.
     */
    public static class MineRequest extends ApiRequest {
        public MineRequest(String apiName) {
            super(apiName);
        }
    }
}
