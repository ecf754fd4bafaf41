/*
 * Records one submitted goods-receipt line as a row of TB_HLEKPORC_REC. The row holds the delivery
 * number, the submission date and time, the user and the outcome. It then carries the same SAP
 * fields as HLRecEkpoEntity, without OBMNG, WAMNG, AUFNR and COUNT, and keeps the received amount
 * in WEMNG. The class has no ordering of its own and is saved through the same column annotations
 * as the line classes.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

/**
 * 工厂收货提交记录. Saved on each submission; STATE 0 accepted, 1 failed (resubmitted later);
 * REMARK keeps the answer of SAP.
 */
@TTInjectTable(name = "TB_HLEKPORC_REC")
public class HLRecEkpoRcEntity implements Serializable {

	/**
	 * Kept out of the columns by TTInjectNotColumn; it only fixes the version of the serialized
	 * form.
	 */
	@TTInjectNotColumn
	private static final long serialVersionUID = -4532274015022746414L;

	/**
	 * Row key with autoIncreament set; this class offers no accessor for it.
	 */
	@TTInjectColumn(isPK = true, autoIncreament = true)
	private int id;

	@TTInjectColumn
	private String DELIVERY_ID;// 发货单号

	/**
	 * Date and time are two separate text columns, so sorting or filtering records by submission
	 * time depends on the format callers write into them.
	 */
	@TTInjectColumn
	private String DEL_DATE;// 提交日期

	@TTInjectColumn
	private String DEL_TIME;// 提交时间

	@TTInjectColumn
	private String USERNAME;// 操作人

	/**
	 * An int column that defaults to 0, so a record saved without a call to setSTATE counts as
	 * accepted.
	 */
	@TTInjectColumn
	private int STATE;// 状态 0提交成功 1提交失败

	/**
	 * EBELN and EBELP name the order line as in HLRecEkpoEntity, where they also drive sorting.
	 */
	@TTInjectColumn
	private String EBELN;// 采购单号

	@TTInjectColumn
	private String EBELP;// 采购订单项目编号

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
	private String FLGOBE;// 供货仓库

	@TTInjectColumn
	private String MATNR;// 物料编号

	@TTInjectColumn
	private String MAKTX;// 物料描述

	/**
	 * MENGE and WEMNG are doubles that default to 0.0, so an unset quantity is stored as zero, not
	 * as empty.
	 */
	@TTInjectColumn
	private double MENGE;// 采购订单项目数量

	@TTInjectColumn
	private String MEINS;// 基本计量单位

	@TTInjectColumn
	private String SWERKS;// 收货工厂

	@TTInjectColumn
	private String SLGOBE;// 收货仓库

	@TTInjectColumn
	private String EINDT;// 指定行交货日期

	@TTInjectColumn
	private double WEMNG;// 实收数量

	@TTInjectColumn
	private String MEMO1;// 备注1

	@TTInjectColumn
	private String MEMO2;// 备注2

	@TTInjectColumn
	private String REMARK;// 备注

	public String getDELIVERY_ID() {
		return DELIVERY_ID;
	}

	public void setDELIVERY_ID(String dELIVERY_ID) {
		DELIVERY_ID = dELIVERY_ID;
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

	public void setUSERNAME(String uSERNAME) {
		USERNAME = uSERNAME;
	}

	/**
	 * Only 0 and 1 carry a meaning, yet the setter stores any int unchanged.
	 */
	public void setSTATE(int sTATE) {
		STATE = sTATE;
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

	public String getBUKRS() {
		return BUKRS;
	}

	public void setBUKRS(String bUKRS) {
		BUKRS = bUKRS;
	}

	public String getBSART() {
		return BSART;
	}

	public void setBSART(String bSART) {
		BSART = bSART;
	}

	public String getEKGRP() {
		return EKGRP;
	}

	public void setEKGRP(String eKGRP) {
		EKGRP = eKGRP;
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

	public String getMATNR() {
		return MATNR;
	}

	public void setMATNR(String mATNR) {
		MATNR = mATNR;
	}

	public String getMAKTX() {
		return MAKTX;
	}

	public void setMAKTX(String mAKTX) {
		MAKTX = mAKTX;
	}

	public double getMENGE() {
		return MENGE;
	}

	public void setMENGE(double mENGE) {
		MENGE = mENGE;
	}

	public String getMEINS() {
		return MEINS;
	}

	public void setMEINS(String mEINS) {
		MEINS = mEINS;
	}

	public String getSWERKS() {
		return SWERKS;
	}

	public void setSWERKS(String sWERKS) {
		SWERKS = sWERKS;
	}

	public String getSLGOBE() {
		return SLGOBE;
	}

	public void setSLGOBE(String sLGOBE) {
		SLGOBE = sLGOBE;
	}

	public String getEINDT() {
		return EINDT;
	}

	public void setEINDT(String eINDT) {
		EINDT = eINDT;
	}

	public double getWEMNG() {
		return WEMNG;
	}

	public void setWEMNG(double wEMNG) {
		WEMNG = wEMNG;
	}

	public String getMEMO1() {
		return MEMO1;
	}

	public void setMEMO1(String mEMO1) {
		MEMO1 = mEMO1;
	}

	public String getMEMO2() {
		return MEMO2;
	}

	public void setMEMO2(String mEMO2) {
		MEMO2 = mEMO2;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
}
