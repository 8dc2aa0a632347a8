/*
 * Carries mobile, smscode and ukey for one request; every setter returns this, so a caller can
 * build it in one chained expression after the base constructor has filled the shared static
 * fields.
 */
package com.talrevio.data.param;

public class VerifySmsCodeParam extends BaseParam {

    private String mobile;
    private String smscode;
    private String ukey;

    public String getMobile() {
        return mobile;
    }

    public VerifySmsCodeParam setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getSmscode() {
        return smscode;
    }

    public VerifySmsCodeParam setSmscode(String smscode) {
        this.smscode = smscode;
        return this;
    }

    public String getUkey() {
        return ukey;
    }

    public VerifySmsCodeParam setUkey(String ukey) {
        this.ukey = ukey;
        return this;
    }
}
