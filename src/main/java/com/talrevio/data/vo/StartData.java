/*
 * Start data: an appVersion record from the welcome page data package, a leadpic string, and a
 * dictList of StartDataDictList entries.
 */
package com.talrevio.data.vo;

import com.talrevio.page.welcome.data.StartDataAppVersion;

import java.util.List;

public class StartData extends BaseData {

    private StartDataAppVersion appVersion;
    private String leadpic;
    /**
     * A List rather than an array, unlike the list fields of BannerData and MyData; it stays null
     * until set.
     */
    private List<StartDataDictList> dictList;

    public StartDataAppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(StartDataAppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public String getLeadpic() {
        return leadpic;
    }

    public void setLeadpic(String leadpic) {
        this.leadpic = leadpic;
    }

    public List<StartDataDictList> getDictList() {
        return dictList;
    }

    public void setDictList(List<StartDataDictList> dictList) {
        this.dictList = dictList;
    }
}
