/*
 * Base for the request parameter objects: the constructor fills the shared static deviceID and
 * channelID the first time either is null, and each instance carries its own sign and terminfo.
 * Every subclass runs this setup through its implicit super() call.
 */
package com.talrevio.data.param;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talrevio.component.AppConfig;
import com.talrevio.framework.NApplication;

import java.io.Serializable;

public class BaseParam implements Serializable {

	/**
	 * Static, so one value is shared by every instance and is left out of Java serialization.
	 */
	public static String deviceID;
	public static String channelID;

	public BaseParam() {
		if (deviceID == null) {
			deviceID = deviceID();
		}
		if (channelID == null) {
			channelID = channelID();
		}
	}

	private String sign;

	private String terminfo;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTerminfo() {
		return terminfo;
	}

	public void setTerminfo(String terminfo) {
		this.terminfo = terminfo;
	}

	private String deviceID() {
		return AppConfig.deviceId;
	}

	/**
	 * 获取渠道ID
	 */
	private String channelID() {
		String appKey = "default";
		try {
			ApplicationInfo appInfo = NApplication
					.getInstance().getPackageManager().getApplicationInfo(
							NApplication.getInstance().getPackageName(),
							PackageManager.GET_META_DATA);
			// getString gives null when the key is absent, which leaves channelID null, so the
			// next constructor call looks it up again.
			appKey = appInfo.metaData.getString("JPUSH_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}

}
