/*
 * The class has only setters. Its field names become the JSON keys of the posted inbound document,
 * so renaming a field changes the request body.
 */
package com.belvodex.hmp_005.vo.entity;

/**
 * 入库单明细 of ErpInboundDoc: one material line with its planned quantity.
 */
public class ErpInboundDocDetail {
	private String productCode;
	private String productName;
	private double planQty;
	private String unit;

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setPlanQty(double planQty) {
		this.planQty = planQty;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
