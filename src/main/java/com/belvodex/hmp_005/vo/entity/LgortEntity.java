/*
 * Adds one string field, LGOBE, with a plain getter and setter, to HLInventoryMaterialEntity.
 */
package com.belvodex.hmp_005.vo.entity;

/**
 * 库存查询使用的子项
 */
public class LgortEntity extends HLInventoryMaterialEntity{
	private String LGOBE;

	public String getLGOBE() {
		return LGOBE;
	}

	public void setLGOBE(String LGOBE) {
		this.LGOBE = LGOBE;
	}
	
}
