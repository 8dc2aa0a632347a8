/*
 * User record held inside RegisterData. Most fields are private, with a getter and a void setter
 * each, while headimgurl and img_path are public with no accessors and are read or written
 * directly. Compared with LoginDataUser, it lacks deviceID and pushID.
 */
package com.talrevio.data.vo;

public class RegisterDataUser {

    private String reg_date; //注册时间
    private String account_type;
    private String encry;
    private String create_time;
    private String loginname;
    /**
     * type has accessors here, as in LoginDataUser; ResetPwdDataUser has no type field.
     */
    private String type;
    private String userid;
    /**
     * coupons, init_coupons and regChannel are ints, so unset values read 0 instead of null.
     */
    private int coupons;
    private int init_coupons;
    private String nickname;//用户昵称
    /**
     * An int here and in LoginDataUser; ResetPwdDataUser holds regChannel as a String.
     */
    private int regChannel;//注册渠道
    /**
     * No method here touches these public fields, unlike LoginDataUser, where img_path sits behind
     * getImg_path and setImg_path.
     */
    public String headimgurl;
    public String img_path;
    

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(int regChannel) {
        this.regChannel = regChannel;
    }
}
