/*
 * Result of the login reply: token, user and menu list; LoginApplication stores it whole and also
 * keeps the token separately.
 */
package com.belvodex.hmp_login.vo;

import com.belvodex.hmp_tools.entity.Menu;

import java.util.List;

/**
 * 登录返回的 Result: 令牌, 用户和菜单列表(Gson 按字段名填充).
 */
public class UserInfo {

	private String Token;

	private User _user;

	private List<Menu> _menulist;

	public String getToken() {
		return Token;
	}

	public User get_user() {
		return _user;
	}

	public List<Menu> get_menulist() {
		return _menulist;
	}
}
