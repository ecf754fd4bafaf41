/*
 * Logged-in user from the login reply, filled by Gson by field name, with getters only.
 */
package com.belvodex.hmp_login.vo;

/**
 * 登录用户: 用户名, 姓名, 公司代码.
 */
public class User {

	private String UserName;

	private String RealName;

	private String Burks;

	public String getUserName() {
		return UserName;
	}

	public String getRealName() {
		return RealName;
	}

	public String getBurks() {
		return Burks;
	}
}
