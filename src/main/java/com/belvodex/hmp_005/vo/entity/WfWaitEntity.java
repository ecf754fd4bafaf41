/*
 * Holds one waiting record's four text fields plus a list of InfoEntity rows, with plain getters
 * and setters and no validation.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfWaitEntity implements Serializable{
	private static final long serialVersionUID = 5425204389854320354L;
	// 采购订单
	private String EBELN;
	//抬头凭证日期
	private String BLDAT;
	//供应商姓名
	private String LIFNR_NAME;
	//送货方工厂
	private String CONSIGNEE_ID;
	/**
	 * Starts as an empty list, so getInfoEntities returns non-null unless setInfoEntities(null) is
	 * called, and the getter returns this same list, not a copy. Serializing this object
	 * serializes each element, so every InfoEntity must be Serializable.
	 */
	private List<InfoEntity> infoEntities = new ArrayList<InfoEntity>();

	public String getEBELN() {
		return EBELN;
	}

	public void setEBELN(String eBELN) {
		EBELN = eBELN;
	}

	public String getBLDAT() {
		return BLDAT;
	}

	public void setBLDAT(String bLDAT) {
		BLDAT = bLDAT;
	}

	public String getLIFNR_NAME() {
		return LIFNR_NAME;
	}

	public void setLIFNR_NAME(String lIFNR_NAME) {
		LIFNR_NAME = lIFNR_NAME;
	}

	public String getCONSIGNEE_ID() {
		return CONSIGNEE_ID;
	}

	public void setCONSIGNEE_ID(String cONSIGNEE_ID) {
		CONSIGNEE_ID = cONSIGNEE_ID;
	}

	public List<InfoEntity> getInfoEntities() {
		return infoEntities;
	}

	public void setInfoEntities(List<InfoEntity> infoEntities) {
		this.infoEntities = infoEntities;
	};
}
