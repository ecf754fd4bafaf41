package com.belvodex.hmp_005.vo.entity;

/**
 * One history row; the comment block below gives each field's meaning. Field names stay upper case
 * with underscores, and each accessor keeps that spelling after get or set, as in getSEND_DATE.
 */
public class WfHistoryDataListEntity {
//	采购订单号	EBELN
//	发送人ID	SENDER_ID
//	发送人姓名	SENDER_NAME
//	发送日期	SEND_DATE
//	发送时间	SEND_TIME
//	物料凭证号	FMBLNR
//	交货单号	VBELN
//	发送备注	SEND_MEMO
//	传输状态	SEND_EXCEPTION
//	送货方ID	CONSIGNOR_ID
//	送货方工厂	CONSIGNOR_NAME
//	发货单号	DELIVERY_ID
//	收货工厂	SWERKS
//	收货日期	RECEIPT_DATE
//	收货时间	RECEIPT_TIME
//	收货单号	SMBLNR

	private String EBELN;
	private String SENDER_ID;
	private String SENDER_NAME;
	/**
	 * Date and time are held in separate String fields with no format check; combining or
	 * comparing them is left to the caller.
	 */
	private String SEND_DATE;
	private String SEND_TIME;
	private String FMBLNR;
	private String VBELN;
	private String SEND_MEMO;
	/**
	 * WfHistoryEntity has its own SEND_EXCEPTION field; the two are separate, and setting one does
	 * not update the other.
	 */
	private String SEND_EXCEPTION;
	private String CONSIGNOR_ID;
	private String CONSIGNOR_NAME;
	private String DELIVERY_ID;
	private String SWERKS;
	private String RECEIPT_DATE;
	private String RECEIPT_TIME;
	private String SMBLNR;
	/**
	 * Created eagerly so getHistoryEntity returns a usable object on a new instance; it is null
	 * only after setHistoryEntity(null).
	 */
	private WfHistoryEntity historyEntity = new WfHistoryEntity();

	/**
	 * @return the historyEntity
	 */
	public WfHistoryEntity getHistoryEntity() {
		// Returns the held object itself, so changes made through it apply to this entity.
		return historyEntity;
	}

	/**
	 * @param historyEntity the historyEntity to set
	 */
	public void setHistoryEntity(WfHistoryEntity historyEntity) {
		this.historyEntity = historyEntity;
	}

	/**
	 * @return the dELIVERY_ID
	 */
	public String getDELIVERY_ID() {
		return DELIVERY_ID;
	}

	/**
	 * @param dELIVERY_ID the dELIVERY_ID to set
	 */
	public void setDELIVERY_ID(String dELIVERY_ID) {
		DELIVERY_ID = dELIVERY_ID;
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
	 * @return the sENDER_ID
	 */
	public String getSENDER_ID() {
		return SENDER_ID;
	}

	/**
	 * @param sENDER_ID the sENDER_ID to set
	 */
	public void setSENDER_ID(String sENDER_ID) {
		SENDER_ID = sENDER_ID;
	}

	/**
	 * @return the sENDER_NAME
	 */
	public String getSENDER_NAME() {
		return SENDER_NAME;
	}

	/**
	 * @param sENDER_NAME the sENDER_NAME to set
	 */
	public void setSENDER_NAME(String sENDER_NAME) {
		SENDER_NAME = sENDER_NAME;
	}

	/**
	 * @return the sEND_DATE
	 */
	public String getSEND_DATE() {
		return SEND_DATE;
	}

	/**
	 * @param sEND_DATE the sEND_DATE to set
	 */
	public void setSEND_DATE(String sEND_DATE) {
		SEND_DATE = sEND_DATE;
	}

	/**
	 * @return the sEND_TIME
	 */
	public String getSEND_TIME() {
		return SEND_TIME;
	}

	/**
	 * @param sEND_TIME the sEND_TIME to set
	 */
	public void setSEND_TIME(String sEND_TIME) {
		SEND_TIME = sEND_TIME;
	}

	/**
	 * @return the fMBLNR
	 */
	public String getFMBLNR() {
		return FMBLNR;
	}

	/**
	 * @param fMBLNR the fMBLNR to set
	 */
	public void setFMBLNR(String fMBLNR) {
		FMBLNR = fMBLNR;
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
	 * @return the sEND_MEMO
	 */
	public String getSEND_MEMO() {
		return SEND_MEMO;
	}

	/**
	 * @param sEND_MEMO the sEND_MEMO to set
	 */
	public void setSEND_MEMO(String sEND_MEMO) {
		SEND_MEMO = sEND_MEMO;
	}

	/**
	 * @return the sEND_EXCEPTION
	 */
	public String getSEND_EXCEPTION() {
		return SEND_EXCEPTION;
	}

	/**
	 * @param sEND_EXCEPTION the sEND_EXCEPTION to set
	 */
	public void setSEND_EXCEPTION(String sEND_EXCEPTION) {
		SEND_EXCEPTION = sEND_EXCEPTION;
	}

	/**
	 * @return the cONSIGNOR_ID
	 */
	public String getCONSIGNOR_ID() {
		return CONSIGNOR_ID;
	}

	/**
	 * @param cONSIGNOR_ID the cONSIGNOR_ID to set
	 */
	public void setCONSIGNOR_ID(String cONSIGNOR_ID) {
		CONSIGNOR_ID = cONSIGNOR_ID;
	}

	/**
	 * @return the cONSIGNOR_NAME
	 */
	public String getCONSIGNOR_NAME() {
		return CONSIGNOR_NAME;
	}

	/**
	 * @param cONSIGNOR_NAME the cONSIGNOR_NAME to set
	 */
	public void setCONSIGNOR_NAME(String cONSIGNOR_NAME) {
		CONSIGNOR_NAME = cONSIGNOR_NAME;
	}

	/**
	 * @return the sWERKS
	 */
	public String getSWERKS() {
		return SWERKS;
	}

	/**
	 * @param sWERKS the sWERKS to set
	 */
	public void setSWERKS(String sWERKS) {
		SWERKS = sWERKS;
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
	 * @return the sMBLNR
	 */
	public String getSMBLNR() {
		return SMBLNR;
	}

	/**
	 * @param sMBLNR the sMBLNR to set
	 */
	public void setSMBLNR(String sMBLNR) {
		SMBLNR = sMBLNR;
	};

}
