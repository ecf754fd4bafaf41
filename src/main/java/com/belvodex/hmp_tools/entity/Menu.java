/*
 * Menu item from the login reply's _menulist, filled by Gson by field name; it is Serializable, so
 * it can be put in Intent extras.
 */
package com.belvodex.hmp_tools.entity;

import java.io.Serializable;

/**
 * 登录用户的菜单项(来自登录返回的 _menulist). _pmenuid "1" 为顶级菜单.
 */
public class Menu implements Serializable {

	private String _menuid;

	private String _pmenuid;

	private String _menuname;

	public String get_menuid() {
		return _menuid;
	}

	public String get_pmenuid() {
		return _pmenuid;
	}

	public String get_menuname() {
		return _menuname;
	}
}
