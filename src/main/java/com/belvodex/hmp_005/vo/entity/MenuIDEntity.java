/*
 * Wraps a single MenuID string, which stays null until setMenuID is called.
 */
package com.belvodex.hmp_005.vo.entity;

public class MenuIDEntity {

	private String MenuID;

	public void setMenuID(String MenuID) {
		this.MenuID = MenuID;
	}

	public String getMenuID() {
		return MenuID;
	}
}
