/*
 * Holds the user's mobile number as Gson fills it from the profile reply.
 */
package com.belvodex.hmp_core.systemmgr.vo;

/**
 * 用户基本信息(个人信息接口返回), Gson 按字段名填充.
 */
public class BaseUserInfo {

	private String MobileNum;

	public String getMobileNum() {
		return MobileNum;
	}
}
