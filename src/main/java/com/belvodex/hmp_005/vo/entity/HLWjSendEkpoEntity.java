/*
 * Carries the same delivery, order, customer, quantity, plant, supplier, material, state and
 * binding-time fields as HLWjEkpoRcEntity_ad, but without table annotations or an id, and with
 * STATE as a String, so it works as a plain Serializable transfer object. Each field is reached
 * only through a getter and setter pair that stores the value as given, with no validation or
 * derived values. The class declares no constructor beyond the default, so values arrive only
 * through the setters, one field at a time.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

/**
 * 锁定委加解锁绑定传给sap
 *
 */
public class HLWjSendEkpoEntity implements Serializable {
	
	/**
	 * No serialVersionUID is declared, so Java computes one from the class shape, and any field
	 * change makes older serialized copies unreadable.
	 */
	private String BUKRS;//公司代码
	
	private String DEL_DATE;//实际办公时间
	
	private String DEL_TIME;//实际办公时间
	
	/**
	 * DELIVERY_ID and VBELN are separate strings with no rule tying them together, so each must be
	 * set on its own.
	 */
	private String DELIVERY_ID;//绑定id
	
	private String VBELN;//绑定id
	
	private String POSNR;//交货单项目号
	
	private String VBELN_SELL;//销售订单id
	
	private String KUNAG;//售达方
	
	private String KUNNR;//送达方
	
	private String KUNNRX;//最終客戶
	
	/**
	 * The two quantities are doubles defaulting to 0.0, so a value never copied in reads as zero
	 * rather than failing.
	 */
	private double PIKMG;//拣配数量
	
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
	 * STATE is a String here but an int in HLWjEkpoRcEntity_ad, so a state of 2 there becomes the
	 * text "2" here through String.valueOf.
	 */
	private String STATE;//状态
	
	private String REMARK;//备注
	
	private String USERNAME;//用户名
	
	/**
	 * The binding date and time are separate free-text strings, so nothing checks that both are
	 * filled or that they follow any format.
	 */
	private String BUD_DATE;//绑定时间
	
	private String BUD_TIME;//绑定时间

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

	public double getPIKMG() {
		return PIKMG;
	}

	public void setPIKMG(double pIKMG) {
		PIKMG = pIKMG;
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

	public String getBUD_DATE() {
		return BUD_DATE;
	}

	public void setBUD_DATE(String bUD_DATE) {
		BUD_DATE = bUD_DATE;
	}

	public String getBUD_TIME() {
		return BUD_TIME;
	}

	public void setBUD_TIME(String bUD_TIME) {
		BUD_TIME = bUD_TIME;
	}

}
