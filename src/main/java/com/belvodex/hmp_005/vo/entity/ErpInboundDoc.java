package com.belvodex.hmp_005.vo.entity;

import java.util.List;

/**
 * 入库单, posted as JSON to the WMS (syncInboundDoc). The JSON keys are the field names, and the
 * body is signed, so it holds no other fields.
 */
public class ErpInboundDoc {
	private String code;
	private String companyCode;
	private String companyName;
	private String warehouseCode;
	private List<ErpInboundDocDetail> details;

	public void setCode(String code) {
		this.code = code;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setWarehouseCode(String warehouseCode) {
		this.warehouseCode = warehouseCode;
	}

	public void setDetails(List<ErpInboundDocDetail> details) {
		this.details = details;
	}
}
