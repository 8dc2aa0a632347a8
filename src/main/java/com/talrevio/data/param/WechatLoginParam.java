/*
 * Extends LoginParam with profile fields (nickname, headimgurl, sex, country, province, city) and
 * a fixed type. The setters here return WechatLoginParam while the inherited ones return
 * LoginParam, so a chain must call these first. After an inherited setter the static type becomes
 * LoginParam, and these setters are out of reach without a cast.
 */
package com.talrevio.data.param;

public class WechatLoginParam extends LoginParam {

    /**
     * Final and initialized inline, so every instance holds "0" and no setter exists.
     */
    public final String type = "0";

    private String nickname; //微信昵称
    private String headimgurl;//用户头像url
    private String sex;    //用户性别
    private String country;//用户所在国家
    private String province;//用户所在省份
    private String city; //用户所在城市

    public String getNickname() {
        return nickname;
    }

    public WechatLoginParam setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public WechatLoginParam setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public WechatLoginParam setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public WechatLoginParam setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public WechatLoginParam setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getCity() {
        return city;
    }

    public WechatLoginParam setCity(String city) {
        this.city = city;
        return this;
    }
}
