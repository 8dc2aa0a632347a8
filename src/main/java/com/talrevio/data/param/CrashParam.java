/*
 * Request parameter carrying one crash text, with the login fields inherited from LoginBaseParam.
 */
package com.talrevio.data.param;

public class CrashParam extends LoginBaseParam {

	private String crash;

	public String getCrash() {
		return crash;
	}

	public CrashParam setCrash(String crash) {
		this.crash = crash;
		return this;
	}
}
