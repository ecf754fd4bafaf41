/*
 * Carries one record with the same delivery, order, customer, plant, supplier and material fields
 * as the table-mapped records, but with no table annotations and no id, so it works as a plain
 * Serializable transfer object. Every field is private and reached only through a getter and
 * setter pair that stores the value as given, without validation or derived values. Compared with
 * HLWjEkpoRcEntity_ad, STATE is a String, and there is no PIKMG, BUD_DATE or BUD_TIME field.
 * Copying between the two classes therefore needs a conversion for STATE and drops those fields.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

/**
 * 委加职场历史
 *
 */
public class HLWjEkpoRcEntity implements Serializable{
	/**
	 * Because no serialVersionUID is declared, Java derives one from the class shape, so adding or
	 * removing a field changes it and earlier serialized copies no longer read back.
	 */
	private String DELIVERY_ID;//交货id
	
	private String VBELN;//交货单号
	
	private String POSNR;//行项目号
	
	/**
	 * DEL_DATE and DEL_TIME are two separate free-text strings, so nothing checks that both are
	 * filled or that either follows a format.
	 */
	private String DEL_DATE;//实际办公时间
	
	private String DEL_TIME;//实际办公时间
	
	private String BUKRS;//公司代码
	
	private String VBELN_SELL;//销售订单id
	
	private String KUNAG;//售达方
	
	private String KUNNR;//送达方
	
	private String KUNNRX;//最終客戶
	
	/**
	 * LFIMG is the only numeric field here; as a double it defaults to 0.0 when never set.
	 */
	private double LFIMG;//数量
	
	private String WADAT;//实际交货时间
	
    private String EKGRP;//采购组
	
	private String FWERKS;//工厂
	
	private String FLGOBE;//工厂描述
	
	private String LIFNR;//供应商
	
	private String LIFNRNAME;//供应商名称
	
	private String MATNR;//物料号
	
	private String MAKTX;//物料描述
	
	private String MEINS;//单位
	
	/**
	 * STATE is free text here, while the table-mapped HLWjEkpoRcEntity_ad stores an int, so a
	 * value such as "1" must be parsed before it is copied across.
	 */
	private String STATE;//状态
	
	private String REMARK;//备注
	
	private String USERNAME;//用户名

	public String getBUKRS() {
		return BUKRS;
	}

	public void setBUKRS(String bUKRS) {
		BUKRS = bUKRS;
	}

	public String getDEL_DATE() {
		return DEL_DATE;
	}

	public void setDEL_DATE(String dEL_DATE) {
		DEL_DATE = dEL_DATE;
	}

	public String getDEL_TIME() {
		return DEL_TIME;
	}

	public void setDEL_TIME(String dEL_TIME) {
		DEL_TIME = dEL_TIME;
	}

	public String getDELIVERY_ID() {
		return DELIVERY_ID;
	}

	public void setDELIVERY_ID(String dELIVERY_ID) {
		DELIVERY_ID = dELIVERY_ID;
	}

	public String getVBELN() {
		return VBELN;
	}

	public void setVBELN(String vBELN) {
		VBELN = vBELN;
	}

	public String getPOSNR() {
		return POSNR;
	}

	public void setPOSNR(String pOSNR) {
		POSNR = pOSNR;
	}

	public String getVBELN_SELL() {
		return VBELN_SELL;
	}

	public void setVBELN_SELL(String vBELN_SELL) {
		VBELN_SELL = vBELN_SELL;
	}

	public String getKUNAG() {
		return KUNAG;
	}

	public void setKUNAG(String kUNAG) {
		KUNAG = kUNAG;
	}

	public String getKUNNR() {
		return KUNNR;
	}

	public void setKUNNR(String kUNNR) {
		KUNNR = kUNNR;
	}

	public String getKUNNRX() {
		return KUNNRX;
	}

	public void setKUNNRX(String kUNNRX) {
		KUNNRX = kUNNRX;
	}

	public double getLFIMG() {
		return LFIMG;
	}

	public void setLFIMG(double lFIMG) {
		LFIMG = lFIMG;
	}

	public String getWADAT() {
		return WADAT;
	}

	public void setWADAT(String wADAT) {
		WADAT = wADAT;
	}

	public String getEKGRP() {
		return EKGRP;
	}

	public void setEKGRP(String eKGRP) {
		EKGRP = eKGRP;
	}

	public String getFWERKS() {
		return FWERKS;
	}

	public void setFWERKS(String fWERKS) {
		FWERKS = fWERKS;
	}

	public String getFLGOBE() {
		return FLGOBE;
	}

	public void setFLGOBE(String fLGOBE) {
		FLGOBE = fLGOBE;
	}

	public String getLIFNR() {
		return LIFNR;
	}

	public void setLIFNR(String lIFNR) {
		LIFNR = lIFNR;
	}

	public String getLIFNRNAME() {
		return LIFNRNAME;
	}

	public void setLIFNRNAME(String lIFNRNAME) {
		LIFNRNAME = lIFNRNAME;
	}

	public String getMAKTX() {
		return MAKTX;
	}

	public void setMAKTX(String mAKTX) {
		MAKTX = mAKTX;
	}

	public String getMATNR() {
		return MATNR;
	}

	public void setMATNR(String mATNR) {
		MATNR = mATNR;
	}

	public String getMEINS() {
		return MEINS;
	}

	public void setMEINS(String mEINS) {
		MEINS = mEINS;
	}

	public String getSTATE() {
		return STATE;
	}

	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

}
