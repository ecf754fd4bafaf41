package com.belvodex.hmp_005.vo.entity;

/**
 * 盘点仓库: plant and storage location of a WT_ALVLIST row of ZBPM_PINGZHENG_LGORT.
 */
public class HLInventoryMaterialEntity {
	private String WERKS;// 工厂
	private String LGORT;// 库存地点

	public String getWERKS() {
		return WERKS;
	}

	public void setWERKS(String WERKS) {
		this.WERKS = WERKS;
	}

	public String getLGORT() {
		return LGORT;
	}

	public void setLGORT(String LGORT) {
		this.LGORT = LGORT;
	}
}
