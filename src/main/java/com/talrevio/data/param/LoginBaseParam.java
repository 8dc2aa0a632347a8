/*
 * Adds static userid and token, copied from LoginService once, when this class is first
 * initialized.
 */
package com.talrevio.data.param;

import com.talrevio.services.login.LoginService;

public class LoginBaseParam extends BaseParam {


	public static String userid = LoginService.userId;
	public static String token = LoginService.token;

}
