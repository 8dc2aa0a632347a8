/*
 * Pairs an imagecodeUrl with a ukey, the same two fields LoginData carries; several param classes
 * also declare a ukey.
 */
package com.talrevio.data.vo;

public class SImageCodeData extends BaseData {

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
