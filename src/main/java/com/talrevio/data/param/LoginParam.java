/*
 * Login request parameters. The public deviceID and channelID declared here hide the inherited
 * static fields, so inside this class those names mean per-instance values: addChannel sets
 * channelID, and callers assign deviceID.
 */
package com.talrevio.data.param;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talrevio.component.LatteReadApplication;

public class LoginParam extends BaseParam {

	private String loginname;// 登录账号名
	private String password;// 密码
	/**
	 * Starts null on each instance; the base constructor fills BaseParam.deviceID, not this field.
	 */
	public String deviceID;// 终端唯一串
	private String pushID;// 推送服务唯一串
	public String channelID;// 渠道

	private String imagecode;// 验证码
	private String ukey;// SImage方法返回的唯一key

	public String getPushID() {
		return pushID;
	}

	public LoginParam setPushID(String pushID) {
		this.pushID = pushID;
		return this;
	}

	/*
	 * 获取渠道ID
	 */
	public void addChannel() {
		// Reads the LATTEREAD_CHANNEL meta-data entry into this instance's channelID; on
		// NameNotFoundException the field keeps its previous value.
		try {
			ApplicationInfo appInfo = LatteReadApplication
					.getInstance().getPackageManager().getApplicationInfo(
							LatteReadApplication.getInstance()
									.getPackageName(),
							PackageManager.GET_META_DATA);
			channelID = appInfo.metaData.getString("LATTEREAD_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public String getPassword() {
		return password;
	}

	public LoginParam setPassword(String password) {
		this.password = password;
		return this;
	}

	public String getLoginname() {
		return loginname;
	}

	/**
	 * Returns void, unlike the other setters, so it can't sit inside a setter chain.
	 */
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getImagecode() {
		return imagecode;
	}

	public LoginParam setImagecode(String imagecode) {
		this.imagecode = imagecode;
		return this;
	}

	public String getUkey() {
		return ukey;
	}

	public LoginParam setUkey(String ukey) {
		this.ukey = ukey;
		return this;
	}

}
