/*
 * User record that mixes private fields, each with a getter and a void setter, with public fields
 * that have no accessors. Unlike LoginDataUser, it carries exp_date and has no type, deviceID or
 * pushID.
 */
package com.talrevio.data.vo;

public class ResetPwdDataUser {

    private String reg_date; //注册时间
    /**
     * nickname, create_time and regChannel are public and have no accessors, so they are read and
     * set directly.
     */
    public String nickname;
    public String create_time;
    private String account_type;

    private String encry;
    private String loginname;
    /**
     * A String here, whereas LoginDataUser and RegisterDataUser hold regChannel as an int.
     */
    public String regChannel;
    private String userid;
    /**
     * coupons and init_coupons read 0 when unset.
     */
    private int coupons;
    private String exp_date;
    private int init_coupons;

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getEncry() {
        return encry;
    }

    public void setEncry(String encry) {
        this.encry = encry;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public int getInit_coupons() {
        return init_coupons;
    }

    public void setInit_coupons(int init_coupons) {
        this.init_coupons = init_coupons;
    }

    public int getCoupons() {
        return coupons;
    }

    public void setCoupons(int coupons) {
        this.coupons = coupons;
    }

    public String getExp_date() {
        return exp_date;
    }

    public void setExp_date(String exp_date) {
        this.exp_date = exp_date;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
