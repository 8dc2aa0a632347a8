/*
 * Registration response data that mirrors LoginData's token, registDate, price and readCount
 * fields, but holds a RegisterDataUser and has no imagecodeUrl or ukey. Its setters return void,
 * so they don't chain as LoginData's do.
 */
package com.talrevio.data.vo;

public class RegisterData extends BaseData {

    /**
     * Null until set; no helper here guards it the way LoginData.getUserHeadImg does.
     */
    private RegisterDataUser user;// 用户信息
    private String token;// 用户登录凭证
    private String registDate;
    /**
     * Doubles that read 0.0 when unset; payPriceNormal follows the same rule.
     */
    private double applePrice;
    private double payPrice;
    private int readCount;
    private double payPriceNormal; //原价
    /**
     * Public with no accessors; it stays 0 until assigned directly, as in LoginData.
     */
    public int haveTx;

    public double getApplePrice() {
        return applePrice;
    }

    public void setApplePrice(double applePrice) {
        this.applePrice = applePrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public RegisterDataUser getUser() {
        return user;
    }

    public void setUser(RegisterDataUser user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    public double getPayPriceNormal() {
        return payPriceNormal;
    }

    public void setPayPriceNormal(double payPriceNormal) {
        this.payPriceNormal = payPriceNormal;
    }
}
