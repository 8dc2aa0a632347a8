/*
 * Carries mobile, type, imagecode and ukey, each set through a setter that returns this so calls
 * chain.
 */
package com.talrevio.data.param;

public class SendSMSParam extends BaseParam {

	private String mobile;
	/**
	 * Paired with ukey, matching the imagecode and ukey fields that LoginParam also carries.
	 */
	private String imagecode;
	private String ukey;
    private String type;

	public String getImagecode() {
		return imagecode;
	}

	public SendSMSParam setImagecode(String imagecode) {
		this.imagecode = imagecode;
		return this;
	}

	public String getMobile() {
		return mobile;
	}

	public SendSMSParam setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public String getUkey() {
		return ukey;
	}

	public SendSMSParam setUkey(String ukey) {
		this.ukey = ukey;
		return this;
	}

    public String getType() {
        return type;
    }

    public SendSMSParam setType(String type) {
        this.type = type;
        return this;
    }
}
