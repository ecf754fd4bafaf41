/*
 * Maps one reservation line for material issue to a row of TB_HLEKPO_RSV through the column
 * annotations, with plain accessors for the SAP fields. It shares the fields of HLSendEkpoEntity
 * except WAMNG and adds LGORT and MEMO3. Unlike HLRecEkpoEntity it defines no sort order. Two
 * values, COUNT and MNG01, exist only on the object and never reach the table.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

/**
 * 预留单行项目(领料). Columns are the fields the download requests from SAP, so the raw rows
 * of HLOrderYLSyncDownLoad insert as they are. COUNT and MNG01 live only in memory.
 */
@TTInjectTable(name = "TB_HLEKPO_RSV")
public class HLRsvEkpoEntity implements Serializable {

	/**
	 * Kept out of the columns by TTInjectNotColumn; it only fixes the version of the serialized
	 * form.
	 */
	@TTInjectNotColumn
	private static final long serialVersionUID = 396035958180001019L;

	/**
	 * Row key with autoIncreament set; this class offers no accessor for it.
	 */
	@TTInjectColumn(isPK = true, autoIncreament = true)
	private int id;

	/**
	 * HLRsvEkpoRcEntity stores RESERV_NO and RES_ITEM where this class has EBELN and EBELP.
	 */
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
	private String FLGOBE;// 供货仓库

	@TTInjectColumn
	private String EBELP;// 采购订单项目编号

	@TTInjectColumn
	private String MATNR;// 物料编号

	@TTInjectColumn
	private String MAKTX;// 物料描述

	/**
	 * Doubles such as MENGE, OBMNG and WEMNG default to 0.0, so an absent value is stored as zero,
	 * not as empty.
	 */
	@TTInjectColumn
	private double MENGE;// 采购订单项目数量

	@TTInjectColumn
	private double OBMNG;// 订单缺数

	@TTInjectColumn
	private String MEINS;// 基本计量单位

	@TTInjectColumn
	private String SWERKS;// 收货工厂

	@TTInjectColumn
	private String SLGOBE;// 收货仓库

	@TTInjectColumn
	private String EINDT;// 指定行交货日期

	@TTInjectColumn
	private String REMARK;// 备注

	@TTInjectColumn
	private double WEMNG;// 实收数量

	@TTInjectColumn
	private String AUFNR;// 生产订单号

	@TTInjectColumn
	private String MEMO1;// 备注1

	@TTInjectColumn
	private String MEMO2;// 备注2

	@TTInjectColumn
	private String MEMO3;// 备注3

	/**
	 * Storage location column; neither HLRecEkpoEntity nor HLSendEkpoEntity has a field of this
	 * name.
	 */
	@TTInjectColumn
	private String LGORT;// 库存地点

	/**
	 * Not a column, so a row read back from the table has COUNT 0.0 until setCOUNT runs again.
	 */
	@TTInjectNotColumn
	private double COUNT;// 本次数量(界面输入,不入库)

	/**
	 * Not a column either, so the stock figure is 0.0 after rows are read from the table, until
	 * setMNG01 is called again.
	 */
	@TTInjectNotColumn
	private double MNG01;// 库存数量(库存查询,不入库)

	public String getEBELN() {
		return EBELN;
	}

	public void setEBELN(String eBELN) {
		EBELN = eBELN;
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

	public String getEBELP() {
		return EBELP;
	}

	public void setEBELP(String eBELP) {
		EBELP = eBELP;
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

	public double getOBMNG() {
		return OBMNG;
	}

	public void setOBMNG(double oBMNG) {
		OBMNG = oBMNG;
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

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	public double getWEMNG() {
		return WEMNG;
	}

	public void setWEMNG(double wEMNG) {
		WEMNG = wEMNG;
	}

	public String getAUFNR() {
		return AUFNR;
	}

	public void setAUFNR(String aUFNR) {
		AUFNR = aUFNR;
	}

	public void setMEMO1(String mEMO1) {
		MEMO1 = mEMO1;
	}

	public void setMEMO2(String mEMO2) {
		MEMO2 = mEMO2;
	}

	public void setMEMO3(String mEMO3) {
		MEMO3 = mEMO3;
	}

	public String getLGORT() {
		return LGORT;
	}

	public void setLGORT(String lGORT) {
		LGORT = lGORT;
	}

	public double getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(double cOUNT) {
		COUNT = cOUNT;
	}

	public double getMNG01() {
		return MNG01;
	}

	public void setMNG01(double mNG01) {
		MNG01 = mNG01;
	}
}
