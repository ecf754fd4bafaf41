/*
 * Plain holder for two string values, EBELN and BLDAT, each with a getter and a setter.
 */
package com.belvodex.hmp_005.vo.entity;

public class DataListEntity {

	private String EBELN;
	private String BLDAT;

	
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
	
	
}
