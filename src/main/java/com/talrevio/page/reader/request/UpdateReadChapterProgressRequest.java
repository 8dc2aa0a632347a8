/*
 * Posts chapter reading progress to "addchapterprogress" as a signed JSON body. The setters only
 * store transtype and the list. prepareRequest then builds the URL, the sign and the body from
 * those values plus the device id and LoginService token and user id, so both setters must run
 * before it.
 */
package com.talrevio.page.reader.request;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.DigestUtils;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class UpdateReadChapterProgressRequest extends ApiRequest {

    public UpdateReadChapterProgressRequest(){
        apiName = "addchapterprogress";
    }

    public void setTranstype(String transtype){
        this.transtype = transtype;
    }

    public void setChapterProgressList(List<ChapterProgressData> list){
        this.chapterList = list;
    }


    public List<ChapterProgressData> getNoteList(){
        return this.chapterList;
    }

    public String getTranstype(){
        return this.transtype;
    }

    /**
     * The URL carries q, t, p and v, with t fixed to "A". The sign is the MD5 of
     * q=apiName&v=AppConfig.getVersion()&t=A&p=API_VERSION&key=salt. Changing any part, or the
     * order of the parts, changes the digest.
     */
    @Override
    public ApiRequest prepareRequest(){
        String key = AppConfig.saltString;
        this.data = String.format("%s?q=%s&t=%s&p=%s&v=%s", new Object[]{
                AppConfig.getBaseURL(), this.apiName, "A", API_VERSION, VERSION
        });
        //value=MD5("q="+q+"&v="+v+"&t="+t+"&p="+p+"&key="+密钥)
        String sign = DigestUtils.getMD5(String.format("q=%s&v=%s&t=%s&p=%s&key=%s", new Object[]{
                this.apiName, AppConfig.getVersion(), "A", API_VERSION, key
        }));
        // The setters here add no parameters, so params may still be null at this point; it is
        // then given an empty map.
        if(this.params == null){
            this.params = new HashMap();
        }
        // fastjson writes each public field under its own name, so renaming a field of
        // UpdateChapterProgressRequestData changes the JSON keys that are sent.
        UpdateChapterProgressRequestData data = new UpdateChapterProgressRequestData();
        data.terminfo = AppConfig.deviceId;
        data.sign = sign;
        data.token = LoginService.token;
        data.userid = LoginService.userId;
        data.transtype = this.transtype;
        data.chapterList = this.chapterList;

        try {
            this.context = JSON.toJSONString(data);
        } catch (Exception e) {
            this.context = "";
        }

        return this;
    }


    private String transtype;
    private List<ChapterProgressData> chapterList;

    public static class UpdateChapterProgressRequestData {
        public String terminfo;
        public String sign;
        public String token;
        public String userid;
        public String transtype;
        public List<ChapterProgressData> chapterList;
    }

    public static class ChapterProgressData{
        public String bookid;//书本ID
        public String chapterid;//章节ID
        public String progress;//阅读进度
    }
}
