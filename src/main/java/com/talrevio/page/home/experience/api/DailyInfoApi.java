/*
 * Builds a daily request for one month string and a month offset, and hands it to the given
 * HttpService.
 */
package com.talrevio.page.home.experience.api;

import com.talrevio.services.request.HttpService;

public class DailyInfoApi {

    public static void queryMonthDailyInfo(HttpService httpService, String yMonth, int addMonth) {
        DailyInfoRequest request = new DailyInfoRequest();
        request.setYmonth(yMonth);
        request.setAddMonth(addMonth);
        httpService.request(request);
    }


}
