/*
 * One material stock row held as five strings: plant, storage location, unrestricted stock, bin
 * and KALAB, with no logic beyond getters and setters.
 */
package com.belvodex.hmp_005.util;

/**
 * 物料库存查询的一行: 工厂, 库存地点, 非限制库存, 仓位, KALAB 库存.
 */
public class MaterialInquiry {

	private String WERK;

	private String LGORT;

	private String LABST;

	private String LGPBE;

	private String KALAB;

	public String getWERK() {
		return WERK;
	}

	public void setWERK(String WERK) {
		this.WERK = WERK;
	}

	public String getLGORT() {
		return LGORT;
	}

	public void setLGORT(String LGORT) {
		this.LGORT = LGORT;
	}

	public String getLABST() {
		return LABST;
	}

	public void setLABST(String LABST) {
		this.LABST = LABST;
	}

	public String getLGPBE() {
		return LGPBE;
	}

	public void setLGPBE(String LGPBE) {
		this.LGPBE = LGPBE;
	}

	public void setKALAB(String KALAB) {
		this.KALAB = KALAB;
	}
}
