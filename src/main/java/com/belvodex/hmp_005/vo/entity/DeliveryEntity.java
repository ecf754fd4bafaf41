/*
 * Holds string fields that callers fill through setters, plus a user name and real name taken from
 * LoginApplication. Those two are set when the object is built and have getters only, so they stay
 * fixed for the object's life.
 */
package com.belvodex.hmp_005.vo.entity;

import com.belvodex.hmp_login.util.LoginApplication;

public class DeliveryEntity {

	private String Bedat;// 订单日期
	private String KunnrNum;// 客户号
	private String KunnrName;// 客户名称
	private String SalerName;// 业务员名称
	private String RoleId;// 用户角色
	private String Degree;// 紧急度
	/**
	 * Field initialisers run on every construction. getInstance_2(), getUserinfo() and get_user()
	 * must all return non-null, or building this object throws a NullPointerException.
	 */
	private String UserName = LoginApplication.getInstance_2().getUserinfo()
			.get_user().getUserName();// 用户名
	private String RealName = LoginApplication.getInstance_2().getUserinfo()
			.get_user().getRealName();//昵称
	private String Vbeln;

	public String getUserName() {
		return UserName;
	}

	public String getBedat() {
		return Bedat;
	}

	public void setBedat(String bedat) {
		Bedat = bedat;
	}

	public String getKunnrNum() {
		return KunnrNum;
	}

	public void setKunnrNum(String kunnrNum) {
		KunnrNum = kunnrNum;
	}

	public String getKunnrName() {
		return KunnrName;
	}

	public void setKunnrName(String kunnrName) {
		KunnrName = kunnrName;
	}

	public String getSalerName() {
		return SalerName;
	}

	public void setSalerName(String salerName) {
		SalerName = salerName;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
	}

	public String getRealName() {
		return RealName;
	}

	public String getVbeln() {
		return Vbeln;
	}

	public void setVbeln(String vbeln) {
		Vbeln = vbeln;
	}

	public String getRoleId() {
		return RoleId;
	}

	public void setRoleId(String roleId) {
		RoleId = roleId;
	}
	
	

}
