/*
 * Pairs a menu identifier with a user name as two plain strings, each null until its setter is
 * called.
 */
package com.belvodex.hmp_005.vo.entity;

public class MenuEntity {

	private String MenuID;
	private String UserName;
	
	public void setUserName(String UserName) {
		this.UserName = UserName;
	}
	public String getUserName() {
		return UserName;
	}

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}
	public String getMenuID() {
		return MenuID;
	}
	
}
