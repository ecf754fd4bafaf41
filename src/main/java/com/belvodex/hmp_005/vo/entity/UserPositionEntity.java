/*
 * Serializable holder for one position number string, null until set; the fixed serialVersionUID
 * keeps old data readable if fields are added.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class UserPositionEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private String PositionNo;

	public String getPositionNo() {
		return PositionNo;
	}

	public void setPositionNo(String positionNo) {
		PositionNo = positionNo;
	}
	
}
