package com.belvodex.hmp_005.vo.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Header of one received-goods record with its item list. All header values are Strings, and no
 * format is checked here.
 */
public class WsAlreadyEntity {
//	TH收货单号	RECEIPT_ID
//	采购订单号	EBELN
//	交货单号	VBELN
//	送货方工厂	FWERKS
//	收货日期	RECEIPT_DATE
//	收货时间	RECEIPT_TIME
//	物料凭证号	MBLNR
//	备注	RECEIPT_EXCEPTION
//	收货人	RECEIPT_MEMO

	private String EBELN;
	private String VBELN;
	private String FWERKS;
	private String RECEIPT_DATE;
	/**
	 * Date and time are kept in separate Strings; nothing here joins or validates them.
	 */
	private String RECEIPT_TIME;
	private String MBLNR;
	private String RECEIPT_EXCEPTION;
	private String RECEIPT_MEMO;
	private String RECEIPT_ID;

	/**
	 * Starts empty so items can be added through getInfoEntities(); the getter returns this same
	 * list, not a copy.
	 */
	private List<WsAlreadyInfoEntity> infoEntities = new ArrayList<WsAlreadyInfoEntity>();

	private String RECEIPTER_NAME;
	/**
	 * 送货方
	 */
	private String SENDER_NAME;

	/**
	 * @param infoEntities the infoEntities to set
	 */
	public void setInfoEntities(List<WsAlreadyInfoEntity> infoEntities) {
		this.infoEntities = infoEntities;
	}

	/**
	 * @return the infoEntities
	 */
	public List<WsAlreadyInfoEntity> getInfoEntities() {
		return infoEntities;
	}

	/**
	 * @param sENDER_NAME the sENDER_NAME to set
	 */
	public void setSENDER_NAME(String sENDER_NAME) {
		SENDER_NAME = sENDER_NAME;
	}

	/**
	 * @return the sENDER_NAME
	 */
	public String getSENDER_NAME() {
		return SENDER_NAME;
	}

	/**
	 * @param rECEIPTER_NAME the rECEIPTER_NAME to set
	 */
	public void setRECEIPTER_NAME(String rECEIPTER_NAME) {
		RECEIPTER_NAME = rECEIPTER_NAME;
	}

	/**
	 * @return the rECEIPTER_NAME
	 */
	public String getRECEIPTER_NAME() {
		return RECEIPTER_NAME;
	}

	/**
	 * @return the rECEIPT_ID
	 */
	public String getRECEIPT_ID() {
		return RECEIPT_ID;
	}

	/**
	 * @param rECEIPT_ID the rECEIPT_ID to set
	 */
	public void setRECEIPT_ID(String rECEIPT_ID) {
		RECEIPT_ID = rECEIPT_ID;
	}

	/**
	 * @return the eBELN
	 */
	public String getEBELN() {
		return EBELN;
	}

	/**
	 * @param eBELN the eBELN to set
	 */
	public void setEBELN(String eBELN) {
		EBELN = eBELN;
	}

	/**
	 * @return the vBELN
	 */
	public String getVBELN() {
		return VBELN;
	}

	/**
	 * @param vBELN the vBELN to set
	 */
	public void setVBELN(String vBELN) {
		VBELN = vBELN;
	}

	/**
	 * @return the fWERKS
	 */
	public String getFWERKS() {
		return FWERKS;
	}

	/**
	 * @param fWERKS the fWERKS to set
	 */
	public void setFWERKS(String fWERKS) {
		FWERKS = fWERKS;
	}

	/**
	 * @return the rECEIPT_DATE
	 */
	public String getRECEIPT_DATE() {
		return RECEIPT_DATE;
	}

	/**
	 * @param rECEIPT_DATE the rECEIPT_DATE to set
	 */
	public void setRECEIPT_DATE(String rECEIPT_DATE) {
		RECEIPT_DATE = rECEIPT_DATE;
	}

	/**
	 * @return the rECEIPT_TIME
	 */
	public String getRECEIPT_TIME() {
		return RECEIPT_TIME;
	}

	/**
	 * @param rECEIPT_TIME the rECEIPT_TIME to set
	 */
	public void setRECEIPT_TIME(String rECEIPT_TIME) {
		RECEIPT_TIME = rECEIPT_TIME;
	}

	/**
	 * @return the mBLNR
	 */
	public String getMBLNR() {
		return MBLNR;
	}

	/**
	 * @param mBLNR the mBLNR to set
	 */
	public void setMBLNR(String mBLNR) {
		MBLNR = mBLNR;
	}

	/**
	 * @return the rECEIPT_EXCEPTION
	 */
	public String getRECEIPT_EXCEPTION() {
		return RECEIPT_EXCEPTION;
	}

	/**
	 * @param rECEIPT_EXCEPTION the rECEIPT_EXCEPTION to set
	 */
	public void setRECEIPT_EXCEPTION(String rECEIPT_EXCEPTION) {
		RECEIPT_EXCEPTION = rECEIPT_EXCEPTION;
	}

	/**
	 * @return the rECEIPT_MEMO
	 */
	public String getRECEIPT_MEMO() {
		return RECEIPT_MEMO;
	}

	/**
	 * @param rECEIPT_MEMO the rECEIPT_MEMO to set
	 */
	public void setRECEIPT_MEMO(String rECEIPT_MEMO) {
		RECEIPT_MEMO = rECEIPT_MEMO;
	}

	/**
	 * Lists only the fields named here, so RECEIPTER_NAME and SENDER_NAME do not appear in the
	 * output. The list is printed through its own toString, so each item's format comes from
	 * WsAlreadyInfoEntity.
	 */
	@Override
	public String toString() {
		// Null fields print as the text null rather than failing.
		return "WsAlreadyEntity [RECEIPT_ID=" + RECEIPT_ID + ", EBELN="
				+ EBELN + ", VBELN=" + VBELN + ", FWERKS=" + FWERKS
				+ ", RECEIPT_DATE=" + RECEIPT_DATE + ", RECEIPT_TIME="
				+ RECEIPT_TIME + ", MBLNR=" + MBLNR + ", RECEIPT_EXCEPTION="
				+ RECEIPT_EXCEPTION + ", RECEIPT_MEMO=" + RECEIPT_MEMO
				+ ", infoEntities=" + infoEntities + "]";
	}

}
