/*
 * Posts whole-book reading progress to "addbookprogress". setTranstype and setNoteList only store
 * values. prepareRequest turns them, together with the device id and the LoginService token and
 * user id, into the request URL, an MD5 sign and a JSON body.
 */
package com.talrevio.page.reader.request;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.DigestUtils;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class UpdateReadProgressRequest extends ApiRequest {

    public UpdateReadProgressRequest(){
        apiName = "addbookprogress";
    }

    public void setTranstype(String transtype){
        this.transtype = transtype;
    }

    public void setNoteList(List<BookProgressData> list){
        this.bookList = list;
    }


    public List<BookProgressData> getNoteList(){
        return this.bookList;
    }

    public String getTranstype(){
        return this.transtype;
    }

    /**
     * With apiName "addbookprogress" the URL reads
     * base?q=addbookprogress&t=A&p=API_VERSION&v=VERSION. The sign hashes q, v from
     * AppConfig.getVersion(), t, p and the salt, in that order.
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
        if(this.params == null){
            this.params = new HashMap();
        }
        // The book list goes out under the JSON key "bookList", taken from the field name, even
        // though its setter is named setNoteList.
        UpdateReadProgressRequestData data = new UpdateReadProgressRequestData();
        data.terminfo = AppConfig.deviceId;
        data.sign = sign;
        data.token = LoginService.token;
        data.userid = LoginService.userId;
        data.transtype = this.transtype;
        data.bookList = this.bookList;

        try {
            this.context = JSON.toJSONString(data);
        } catch (Exception e) {
            // A failed serialisation leaves an empty body instead of throwing.
            this.context = "";
        }

        return this;
    }


    private String transtype;
    private List<BookProgressData> bookList;

    public static class UpdateReadProgressRequestData {
        public String terminfo;
        public String sign;
        public String token;
        public String userid;
        public String transtype;
        public List<BookProgressData> bookList;
    }

    public static class BookProgressData{
        public String bookid;//书本ID
        public String progress;//阅读进度
    }
}
