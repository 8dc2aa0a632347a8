/*
 * Parameters holding mobile, ukey and the two fields pwd1 and pwd2, each set through a chained
 * setter that returns this.
 */
package com.talrevio.data.param;

public class ResetPwdParam extends BaseParam {

    /**
     * Both are sent as given; pwd1 and pwd2 are not compared anywhere in this class.
     */
    private String pwd1;
    private String pwd2;
    private String mobile;
    private String ukey;

    public String getMobile() {
        return mobile;
    }

    public ResetPwdParam setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getPwd1() {
        return pwd1;
    }

    public ResetPwdParam setPwd1(String pwd1) {
        this.pwd1 = pwd1;
        return this;
    }

    public String getPwd2() {
        return pwd2;
    }

    public ResetPwdParam setPwd2(String pwd2) {
        this.pwd2 = pwd2;
        return this;
    }

    public String getUkey() {
        return ukey;
    }

    public ResetPwdParam setUkey(String ukey) {
        this.ukey = ukey;
        return this;
    }
}
