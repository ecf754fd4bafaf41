/*
 * Holds one record mapped through TTInjectTable to TB_HLEKPORC_WJ, where each data field is marked
 * TTInjectColumn and the int id carries the primary-key and auto-increment flags. It has every
 * field of HLWjEkpoRcEntity plus PIKMG, BUD_DATE and BUD_TIME, with STATE stored as an int instead
 * of a String. All access goes through plain getter and setter pairs that store values unchanged,
 * so nulls and any numbers pass through without checks. Being Serializable, whole objects can be
 * handed between components or written to a stream.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

/**
 * 委加职场动作
 *
 */
@TTInjectTable(name ="TB_HLEKPORC_WJ")
public class HLWjEkpoRcEntity_ad implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized objects readable after the field list changes,
	 * as long as the value itself is left alone.
	 */
	private static final long serialVersionUID = 5547049367184302304L;
	
	/**
	 * A new object has id 0 until setId is called; the isPK and autoIncreament flags mark this
	 * field as the record key.
	 */
	@TTInjectColumn(isPK=true,autoIncreament=true)
	private int id;
	
	@TTInjectColumn
	private String DELIVERY_ID;//交货id
	
	@TTInjectColumn
	private String VBELN;//交货单号
	
	@TTInjectColumn
	private String POSNR;//行项目号
	
	/**
	 * The date and time parts are kept as two separate strings with no format enforced, so readers
	 * must combine them themselves, and either may be null.
	 */
	@TTInjectColumn
	private String DEL_DATE;//实际办公时间
	
	@TTInjectColumn
	private String DEL_TIME;//实际办公时间
	
	@TTInjectColumn
	private String BUKRS;//公司代码
	
	@TTInjectColumn
	private String VBELN_SELL;//销售订单id
	
	@TTInjectColumn
	private String KUNAG;//售达方
	
	@TTInjectColumn
	private String KUNNR;//送达方
	
	@TTInjectColumn
	private String KUNNRX;//最終客戶
	
	/**
	 * PIKMG and LFIMG are doubles defaulting to 0.0, so a quantity that was never set reads the
	 * same as an explicit zero.
	 */
	@TTInjectColumn
	private double PIKMG;//拣配数量
	
	@TTInjectColumn
	private double LFIMG;//数量
	
	@TTInjectColumn
	private String WADAT;//实际交货时间
	
	@TTInjectColumn
    private String EKGRP;//采购组
	
	@TTInjectColumn
	private String FWERKS;//工厂
	
	@TTInjectColumn
	private String FLGOBE;//工厂描述
	
	@TTInjectColumn
	private String LIFNR;//供应商
	
	@TTInjectColumn
	private String LIFNRNAME;//供应商名称
	
	@TTInjectColumn
	private String MATNR;//物料号
	
	@TTInjectColumn
	private String MAKTX;//物料描述
	
	@TTInjectColumn
	private String MEINS;//单位
	
	/**
	 * STATE is an int defaulting to 0, whereas HLWjEkpoRcEntity and HLWjSendEkpoEntity keep it as
	 * a String. Moving a value across therefore needs Integer.parseInt or String.valueOf, and
	 * parseInt throws on non-numeric text.
	 */
	@TTInjectColumn
	private int STATE;//状态
	
	@TTInjectColumn
	private String REMARK;//备注
	
	@TTInjectColumn
	private String USERNAME;//用户名
	
	/**
	 * BUD_DATE and BUD_TIME, like DEL_DATE and DEL_TIME, split one moment into two free-text
	 * strings, with no check that both are set together.
	 */
	@TTInjectColumn
	private String BUD_DATE;//绑定时间
	
	@TTInjectColumn
	private String BUD_TIME;//绑定时间
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int sTATE) {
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
