/*
 * Login response data: the user record, the token, price and count figures, plus imagecodeUrl and
 * ukey. Setters return this for chaining. getUserHeadImg and setUserImgUrl reach through to the
 * nested LoginDataUser's img_path, and both tolerate a null user.
 */
package com.talrevio.data.vo;

import android.text.TextUtils;

public class LoginData extends BaseData{

	private LoginDataUser user;
    private String token;
    private String registDate;
    /**
     * The prices are doubles, and all three read 0.0 when never set.
     */
    private double applePrice;
    private double payPrice;
    private int readCount;
    private double payPriceNormal; //原价
    /**
     * Public with no accessors, so it stays 0 until written directly.
     */
    public int haveTx;
    private String imagecodeUrl;//验证码路径
	private String ukey;// SImage方法返回的唯一key

	public String getUkey() {
		return ukey;
	}

	public LoginData setUkey(String ukey) {
		this.ukey = ukey;
		return this;
	}

	public String getImagecodeUrl() {
		return imagecodeUrl;
	}

    public String getUserHeadImg(){
        // Gives "" when user is null; otherwise it gives the user's img_path, which may itself be
        // null.
        return user == null ? "" : user.getImg_path();
    }

	public LoginData setImagecodeUrl(String imagecodeUrl) {
		this.imagecodeUrl = imagecodeUrl;
		return this;
	}

	public double getApplePrice() {
        return applePrice;
    }

    public LoginData setApplePrice(double applePrice) {
        this.applePrice = applePrice;
        return this;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public LoginData setPayPrice(double payPrice) {
        this.payPrice = payPrice;
        return this;
    }

    public int getReadCount() {
        return readCount;
    }

    public LoginData setReadCount(int readCount) {
        this.readCount = readCount;
        return this;
    }

    public LoginDataUser getUser() {
        return user;
    }

    public LoginData setUser(LoginDataUser user) {
        this.user = user;
        return this;
    }

    public String getToken() {
        return token;
    }

    public LoginData setToken(String token) {
        this.token = token;
        return this;
    }

    public String getRegistDate() {
        return registDate;
    }

    public LoginData setRegistDate(String registDate) {
        this.registDate = registDate;
        return this;
    }

    public double getPayPriceNormal() {
        return payPriceNormal;
    }

    public LoginData setPayPriceNormal(double payPriceNormal) {
        this.payPriceNormal = payPriceNormal;
        return this;
    }

    /**
     * 编辑用户头像
     * @param imgUrl 新头像地址
     * @return 是否已修改
     */
    public boolean setUserImgUrl(String imgUrl){
        // Stays false unless a user exists and imgUrl is neither null nor "". For example, imgUrl
        // "" with a user present returns false and keeps the old path.
        boolean edit = false;
        if (user != null && !TextUtils.isEmpty(imgUrl)) {
            user.setImg_path(imgUrl);
            edit = true;
        }
        return edit;
    }

}
