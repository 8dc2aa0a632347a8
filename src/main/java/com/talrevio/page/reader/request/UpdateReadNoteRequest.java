/*
 * Posts note changes to "addnote". Unlike the progress requests, both setters also add transtype
 * and the JSON-encoded note list as request parameters right away. prepareRequest later builds the
 * URL, an MD5 sign and a JSON body. The body holds the device id, login token, user id, transtype
 * and the same list.
 */
package com.talrevio.page.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.DigestUtils;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;
import java.util.List;

public class UpdateReadNoteRequest extends ApiRequest {

    public UpdateReadNoteRequest(){
        apiName = "addnote";
    }

    public void setTranstype(String transtype){
        this.transtype = transtype;
        this.setParams("transtype", this.transtype);
    }

    /**
     * The parameter holds a snapshot of the list as it is now. The field keeps the live list,
     * which prepareRequest reads later.
     */
    public void setNoteList(List<UpDateNoteData> list){
        this.noteList = list;
        this.setParams("noteList", JSONArray.toJSONString(this.noteList));
    }


    public List<UpDateNoteData> getNoteList(){
        return this.noteList;
    }

    public String getTranstype(){
        return this.transtype;
    }

    /**
     * Uses the same URL and sign scheme as the progress requests. t is "A", and the sign is the
     * MD5 of q, v from AppConfig.getVersion(), t, p and AppConfig.saltString, in that order.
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
        // When params is null it gets an empty map, so later code always finds a map, even if no
        // setter ran.
        if(this.params == null){
            this.params = new HashMap();
        }
        UPdateNoteDataOfRequest data = new UPdateNoteDataOfRequest();
        data.terminfo = AppConfig.deviceId;
        data.sign = sign;
        data.token = LoginService.token;
        data.userid = LoginService.userId;
        data.transtype = this.transtype;
        data.noteList = this.noteList;

        try {
            this.context = JSON.toJSONString(data);
        } catch (Exception e) {
            // If serialisation fails, the body is empty but the request is still returned.
            this.context = "";
        }

        return this;
    }


    private String transtype;
    private List<UpDateNoteData> noteList;//笔记列表

    public static class UPdateNoteDataOfRequest {
        public String terminfo;
        public String sign;
        public String token;
        public String userid;
        public String transtype;
        public List<UpDateNoteData> noteList;
    }

    public static class UpDateNoteData{
        public String bookid;//书本ID
        public String chapterid;//章节ID
        public String noteid;//笔记ID

        /**
         * 操作类型  1添加笔记  2修改笔记  3删除笔记
         */
        public String type;

        public String mark;//笔记的标记内容
        public String note;//笔记的详细内容
    }
}
