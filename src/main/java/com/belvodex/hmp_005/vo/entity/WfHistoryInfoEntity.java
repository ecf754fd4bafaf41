package com.belvodex.hmp_005.vo.entity;

/**
 * 已发货明细: a TB_LIPS row of ZMES_SEND_GOODSDETAIL_SEARCH. Adds the item number and the storage
 * location name to the detail row InfoEntity.
 */
public class WfHistoryInfoEntity extends InfoEntity {
	private String POSNR;// 行项目号
	private String LGOBE;// 库存地点描述

	public String getPOSNR() {
		return POSNR;
	}

	public void setPOSNR(String pOSNR) {
		POSNR = pOSNR;
	}

	public void setLGOBE(String lGOBE) {
		LGOBE = lGOBE;
	}
}
