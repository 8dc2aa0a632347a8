/*
 * Request named daily: the ymonth value is kept in a field and also sent as a param, while
 * addMonth is only stored on the object and never passed to setParams.
 */
package com.talrevio.page.home.experience.api;

import com.talrevio.services.request.ApiRequest;

public class DailyInfoRequest extends ApiRequest {

    private int addMonth;

    public DailyInfoRequest() {
        this.apiName = "daily";
    }

    public void setYmonth(String ymonth) {
        this.yMonth = ymonth;
        setParams("ymonth", ymonth);
    }

    public String getYmonth() {
        return yMonth;
    }

    public String yMonth;

    public int getAddMonth() {
        return addMonth;
    }

    public void setAddMonth(int addMonth) {
        this.addMonth = addMonth;
    }
}
