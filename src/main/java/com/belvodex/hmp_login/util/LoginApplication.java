/*
 * Keeps session state on the application object: the UserInfo and token that LoginActivity stores
 * after login. getInstance_2 casts the shared BaseApplication instance, so it fails unless the
 * running Application is this class.
 */
package com.belvodex.hmp_login.util;

import com.belvodex.hmp_login.vo.UserInfo;
import com.belvodex.hmp_tools.util.BaseApplication;

/**
 * 登录会话: 登录界面成功登录后保存的用户信息(用户, 菜单)和令牌.
 */
public class LoginApplication extends BaseApplication {

	private UserInfo userinfo;

	private String token;

	public static LoginApplication getInstance_2() {
		return (LoginApplication) getInstance();
	}

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
