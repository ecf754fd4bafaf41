/*
 * Holds one record mapped through the TTInjectTable annotation to TB_HLEKPO_WJ. Every data field
 * is marked TTInjectColumn, and the int id carries the primary-key and auto-increment flags. Each
 * field is read and written only through a plain getter and setter pair that stores the value as
 * given, with no checks, copying or derived state, so null strings and any double pass straight
 * through. Being Serializable, whole objects can be handed between components or written to a
 * stream.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

/**
 * 委加计划
 *
 */
@TTInjectTable(name ="TB_HLEKPO_WJ")
public class HLWjEkpoEntity_ad implements Serializable{
	/**
	 * The fixed serialVersionUID keeps serialized objects readable after the field list changes,
	 * as long as the value itself is left alone, and TTInjectNotColumn marks this constant as not
	 * being a column.
	 */
	@TTInjectNotColumn
	private static final long serialVersionUID = -2411562830431972402L;
	
	/**
	 * A new object has id 0 until setId is called; the isPK and autoIncreament flags mark this
	 * field as the record key.
	 */
	@TTInjectColumn(isPK=true,autoIncreament=true)
	private int id;
	
	@TTInjectColumn
	private String VBELN;//交货id
	
	@TTInjectColumn
	private String BUKRS;//公司代码
	
	@TTInjectColumn
	private String LFART;//交货单类型
	
	@TTInjectColumn
	private String LIFNR;//供应商代码
	
	@TTInjectColumn
	private String LIFNRNAME;//供应商名称
	
	@TTInjectColumn
	private String KUNAG;//售达方
	
	@TTInjectColumn
	private String KUNNR;//送达方
	
	@TTInjectColumn
	private String KUNNRX;//最终客户名称
	
	/**
	 * Both quantities here are doubles, so fractional amounts fit, and a quantity that was never
	 * set reads as 0.0, the same as an explicit zero.
	 */
	@TTInjectColumn
	private double PIKMG;//拣配数量
	
	@TTInjectColumn
	private double LFIMG;//交货数量
	
	@TTInjectColumn
	private String BLDAT;//车牌号
	
	@TTInjectColumn
	private String MBDAT;//送货单号
	
	@TTInjectColumn
	private String POSNR;//项目
	
	@TTInjectColumn
	private String MATNR;//物料id
	
	@TTInjectColumn
	private String MAKTX;//物料名称
	
	@TTInjectColumn
	private String MEINS;//单位
	
	@TTInjectColumn
	private String FWERKS;//工厂
	
	@TTInjectColumn
	private String FGOBE;//工厂描述
	
	@TTInjectColumn
	private String REMARK;//备注
	
	@TTInjectColumn
	private String VBELN_SELL;//销售订单id
	
	/**
	 * Time values such as this are kept as plain strings with no format checked, so any text,
	 * including null, is stored and returned unchanged.
	 */
	@TTInjectColumn
	private String WADAT;//实际交货时间
	
	public String getWADAT() {
		return WADAT;
	}

	public void setWADAT(String wADAT) {
		WADAT = wADAT;
	}

	public String getVBELN() {
		return VBELN;
	}

	public void setVBELN(String vBELN) {
		VBELN = vBELN;
	}

	public String getVBELN_SELL() {
		return VBELN_SELL;
	}

	public void setVBELN_SELL(String vBELN_SELL) {
		VBELN_SELL = vBELN_SELL;
	}

	public String getBUKRS() {
		return BUKRS;
	}

	public void setBUKRS(String bUKRS) {
		BUKRS = bUKRS;
	}

	public String getLFART() {
		return LFART;
	}

	public void setLFART(String lFART) {
		LFART = lFART;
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

	public String getBLDAT() {
		return BLDAT;
	}

	public void setBLDAT(String bLDAT) {
		BLDAT = bLDAT;
	}

	public String getMBDAT() {
		return MBDAT;
	}

	public void setMBDAT(String mBDAT) {
		MBDAT = mBDAT;
	}

	public String getPOSNR() {
		return POSNR;
	}

	public void setPOSNR(String pOSNR) {
		POSNR = pOSNR;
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

	public String getMEINS() {
		return MEINS;
	}

	public void setMEINS(String mEINS) {
		MEINS = mEINS;
	}

	public String getFWERKS() {
		return FWERKS;
	}

	public void setFWERKS(String fWERKS) {
		FWERKS = fWERKS;
	}

	public String getFGOBE() {
		return FGOBE;
	}

	public void setFGOBE(String fGOBE) {
		FGOBE = fGOBE;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}

	/**
	 * setId overwrites the key directly, so a caller that changes it on an object already tied to
	 * a stored record breaks the link between the two.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
	
}
