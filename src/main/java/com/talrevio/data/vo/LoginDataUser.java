/*
 * Plain holder for a logged-in user's fields, with a getter and a void setter per field, named
 * exactly after it with underscores included (getImg_path for img_path). LoginData reads and
 * writes img_path through getUserHeadImg and setUserImgUrl.
 */
package com.talrevio.data.vo;

public class LoginDataUser {

	private String account_type;
	private String encry;
	private String create_time;
	private String loginname;
	private String type;
	private String userid;
	/**
	 * Unlike RegisterDataUser, this class also carries deviceID and pushID.
	 */
	private String deviceID;
	private String pushID;
	/**
	 * coupons, init_coupons and regChannel are ints, so an unset value reads 0 rather than null.
	 */
	private int coupons;
	private String reg_date;
	private String img_path;//用户头像
	private int init_coupons;
	private String nickname;//用户昵称
	/**
	 * An int here and in RegisterDataUser, but a String in ResetPwdDataUser.
	 */
	private int regChannel;//注册渠道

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

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}


    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

	public String getImg_path() {
		// LoginData.getUserHeadImg returns this value unchanged when a user is present.
		return img_path;
	}

	public void setImg_path(String img_path) {
		// LoginData.setUserImgUrl calls this only with a non-empty value; direct callers may pass
		// anything, including null.
		this.img_path = img_path;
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

	public int getRegChannel() {
		return regChannel;
	}

	public void setRegChannel(int regChannel) {
		this.regChannel = regChannel;
	}
}
