/*
 * Describes a line mapped to TB_EKPO_RC. It has the same code and quantity fields as EkpoEntity
 * plus DEL_DATE, DEL_TIME, USERNAME, DELIVERY_ID, STATE and PINGZHENG. EkpoEntity's checked,
 * SPEME, COUNT, LGPBE and REMARK have no counterpart here. The key is named ID, not id, and the
 * class is a separate type, so copying from an EkpoEntity means setting each field by hand.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

@TTInjectTable(name = "TB_EKPO_RC")
public class EkpoRcEntity implements Serializable {
	
	@TTInjectNotColumn
	private static final long serialVersionUID = 4534322122031862951L;
	
	/**
	 * Flagged as an auto-incrementing primary key. It reads 0 on a new object until a value is
	 * set.
	 */
	@TTInjectColumn(autoIncreament = true, isPK = true)
	private int ID;
	
	@TTInjectColumn
	private String EBELN;// 采购单号
	
	@TTInjectColumn
	private String BUKRS;// 公司代码
	
	@TTInjectColumn
	private String BSART;// 采购凭证类型
	
	@TTInjectColumn
	private String EKGRP;// 采购组
	
	@TTInjectColumn
	private String LIFNR;// 供应商码
	
	@TTInjectColumn
	private String LIFNRNAME;// 供应商名称
	
	@TTInjectColumn
	private String FWERKS;// 供货工厂
	
	@TTInjectColumn
	private String EBELP;// 采购订单项目编号
	
	@TTInjectColumn
	private String MATNR;// 物料编号
	
	@TTInjectColumn
	private String MAKTX;// Text
	
	@TTInjectColumn
	private double MENGE;// 采购订单项目数量
	
	private double OBMNG;// 订单缺数（？）
	
	@TTInjectColumn
	private double WEMNG;// 实收数量
	
	@TTInjectColumn
	private String MEINS;// 基本计量单位
	
	@TTInjectColumn
	private String SWERKS;// 收货工厂
	
	@TTInjectColumn
	private String LGOBE;// 仓库名称
	@TTInjectColumn
	private String EINDT;// 指定行交货日期
	
	/**
	 * DEL_DATE and DEL_TIME are two separate strings. Nothing here checks their format or joins
	 * them, so callers must keep the pair consistent.
	 */
	@TTInjectColumn
	private String DEL_DATE;// 审核时间
	
	@TTInjectColumn
	private String DEL_TIME;// 审核时间
	
	@TTInjectColumn
	private String USERNAME;// 发货人
	
	@TTInjectColumn
	private String DELIVERY_ID;// 发货单号
	
	/**
	 * A primitive int, so a new object reads 0, which is neither of the two values in the comment.
	 * Code that tests for -1 or 1 will match neither until setSTATE is called.
	 */
	@TTInjectColumn
	private int STATE;//状态 -1过帐失败  1发货成功
	
	@TTInjectColumn
	private String PINGZHENG;//物料凭证编号
	
	public String getPINGZHENG() {
		return PINGZHENG;
	}

	public void setPINGZHENG(String pINGZHENG) {
		PINGZHENG = pINGZHENG;
	}

	public double getOBMNG() {
		return OBMNG;
	}

	public void setOBMNG(double oBMNG) {
		OBMNG = oBMNG;
	}

	public double getWEMNG() {
		return WEMNG;
	}

	public void setWEMNG(double wEMNG) {
		WEMNG = wEMNG;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getBSART() {
		return BSART;
	}

	public void setBSART(String bSART) {
		BSART = bSART;
	}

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

	public String getEBELN() {
		return EBELN;
	}

	public void setEBELN(String eBELN) {
		EBELN = eBELN;
	}

	public String getEBELP() {
		return EBELP;
	}

	public void setEBELP(String eBELP) {
		EBELP = eBELP;
	}

	public String getEINDT() {
		return EINDT;
	}

	public void setEINDT(String eINDT) {
		EINDT = eINDT;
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

	public String getLGOBE() {
		return LGOBE;
	}

	public void setLGOBE(String lGOBE) {
		LGOBE = lGOBE;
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

	public double getMENGE() {
		return MENGE;
	}

	public void setMENGE(double mENGE) {
		MENGE = mENGE;
	}

	public String getSWERKS() {
		return SWERKS;
	}

	public void setSWERKS(String sWERKS) {
		SWERKS = sWERKS;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}
	
	
	
}
