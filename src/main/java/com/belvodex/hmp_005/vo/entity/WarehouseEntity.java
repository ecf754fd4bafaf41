/*
 * Holds a warehouse number and its description as text, null until set.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape, and any member change
 * makes earlier serialized instances unreadable.
 */
public class WarehouseEntity implements Serializable {
	/**
	 * 工厂编号
	 */
	private String WarehouseNum;
	/**
	 * 工厂描述
	 */
	private String WarehouseDescrible;

	public String getWarehouseNum() {
		return WarehouseNum;
	}

	public void setWarehouseNum(String warehouseNum) {
		WarehouseNum = warehouseNum;
	}

	public String getWarehouseDescrible() {
		return WarehouseDescrible;
	}

	public void setWarehouseDescrible(String warehouseDescrible) {
		WarehouseDescrible = warehouseDescrible;
	};
}
