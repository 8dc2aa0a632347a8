package com.talrevio.data.vo;

/**
 * Reply to an SMS-code request; when an image code is needed it carries its URL and the ukey.
 */
public class SendSMSData extends BaseData {

    private String imagecodeUrl;
    private String ukey;

    public String getImagecodeUrl() {
        return imagecodeUrl;
    }

    public void setImagecodeUrl(String imagecodeUrl) {
        this.imagecodeUrl = imagecodeUrl;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }
}
