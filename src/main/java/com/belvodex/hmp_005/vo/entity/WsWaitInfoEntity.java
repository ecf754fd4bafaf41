package com.belvodex.hmp_005.vo.entity;

/**
 * 待收货明细: a TB_LIPS row of ZMES_GET_OUT_DELIVERYORDERITEM. The screen has no check box, and only
 * checked rows are received, so every row starts checked.
 */
public class WsWaitInfoEntity extends WfHistoryInfoEntity {
	private String RECEIPT_MEMO;// 收货备注
	private double shouhuoNum;// 收货数量

	public WsWaitInfoEntity() {
		setChecked(true);
	}

	public String getRECEIPT_MEMO() {
		return RECEIPT_MEMO;
	}

	public void setRECEIPT_MEMO(String rECEIPT_MEMO) {
		RECEIPT_MEMO = rECEIPT_MEMO;
	}

	public double getShouhuoNum() {
		return shouhuoNum;
	}

	public void setShouhuoNum(double shouhuoNum) {
		this.shouhuoNum = shouhuoNum;
	}
}
