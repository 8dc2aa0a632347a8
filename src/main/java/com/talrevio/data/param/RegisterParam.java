/*
 * Registration request parameters, built through chained setters that each return this.
 * Construction first runs BaseParam's constructor, which may fill the static channelID from
 * JPUSH_CHANNEL. This constructor then fills the instance channelID from LATTEREAD_CHANNEL, so the
 * two names hold separate values. deviceID has no instance field here and maps to the shared
 * static one.
 */
package com.talrevio.data.param;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talrevio.component.LatteReadApplication;

public class RegisterParam extends BaseParam {

    private String loginname;//登录名
    private String type; //登录类型
    private String pushID;//推送服务唯一串
    private String password;//密码
    private String smscode;//手机短信验证码
    private String txTwoIDs;//腾讯二重鉴权码
    private String ukey;// SImage方法返回的唯一key
    /**
     * Hides the static BaseParam.channelID; reads of channelID through a RegisterParam reference
     * see this field.
     */
    public String channelID;// 渠道

    public RegisterParam(){
        try {
            ApplicationInfo appInfo = LatteReadApplication.getInstance().getPackageManager()
                    .getApplicationInfo(LatteReadApplication.getInstance().getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key gives null; on NameNotFoundException the field also stays null, and
            // construction still succeeds.
            channelID = appInfo.metaData.getString("LATTEREAD_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getLoginname() {
        return loginname;
    }

    public RegisterParam setLoginname(String loginname) {
        this.loginname = loginname;
        return this;
    }

    public String getType() {
        return type;
    }

    public RegisterParam setType(String type) {
        this.type = type;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    /**
     * Writes the static field, so the value applies to every BaseParam instance, and a non-null
     * value stops the base constructor from looking it up again.
     */
    public RegisterParam setDeviceID(String deviceID) {
        RegisterParam.deviceID = deviceID;
        return this;
    }

    public String getPushID() {
        return pushID;
    }

    public RegisterParam setPushID(String pushID) {
        this.pushID = pushID;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public RegisterParam setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSmscode() {
        return smscode;
    }

    public RegisterParam setSmscode(String smscode) {
        this.smscode = smscode;
        return this;
    }

    public String getTxTwoIDs() {
        return txTwoIDs;
    }

    public RegisterParam setTxTwoIDs(String txTwoIDs) {
        this.txTwoIDs = txTwoIDs;
        return this;
    }

    public String getUkey() {
        return ukey;
    }

    public RegisterParam setUkey(String ukey) {
        this.ukey = ukey;
        return this;
    }
}
