/*
 * Describes one inventory record whose fields carry TT injection annotations. Every data field is
 * marked @TTInjectColumn, and only serialVersionUID is marked @TTInjectNotColumn. The accessors
 * only store and return values.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;

import java.io.Serializable;

public class HLInventoryRcEntity implements Serializable{

	@TTInjectNotColumn
	private static final long serialVersionUID = 4534322122031862951L;
	/**
	 * NUM is the only field flagged with isPK and autoIncreament. As a primitive int, it reads 0
	 * until it is assigned.
	 */
	@TTInjectColumn(autoIncreament=true,isPK=true)
	private int NUM;
	/**
	 * STATE is a primitive int, so an unset state reads 0 rather than null.
	 */
	@TTInjectColumn
	private int STATE;
	@TTInjectColumn
	private String MATNR;
	@TTInjectColumn
	private String MAKTX;
	@TTInjectColumn
	private String IBLNR;
	/**
	 * The quantity is stored as a String, the same type HLInventoryEntity uses for its M_NUM, so
	 * no numeric conversion happens here.
	 */
	@TTInjectColumn
	private String M_NUM;
	@TTInjectColumn
	private String ERFME;
	@TTInjectColumn
	private String ZEILE;
	@TTInjectColumn
	private String WERKS;
	@TTInjectColumn
	private String LGORT;
	@TTInjectColumn
	private String BLDAT;
	public String getBLDAT() {
		return BLDAT;
	}
	public void setBLDAT(String bLDAT) {
		BLDAT = bLDAT;
	}
	public int getNUM() {
		return NUM;
	}
	public void setNUM(int nUM) {
		NUM = nUM;
	}
	public int getSTATE() {
		return STATE;
	}
	public void setSTATE(int sTATE) {
		STATE = sTATE;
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
	public String getIBLNR() {
		return IBLNR;
	}
	public void setIBLNR(String iBLNR) {
		IBLNR = iBLNR;
	}
	public String getM_NUM() {
		return M_NUM;
	}
	public void setM_NUM(String m_NUM) {
		M_NUM = m_NUM;
	}
	public String getERFME() {
		return ERFME;
	}
	public void setERFME(String eRFME) {
		ERFME = eRFME;
	}
	public String getZEILE() {
		return ZEILE;
	}
	public void setZEILE(String zEILE) {
		ZEILE = zEILE;
	}
	public String getWERKS() {
		return WERKS;
	}
	public void setWERKS(String wERKS) {
		WERKS = wERKS;
	}
	public String getLGORT() {
		return LGORT;
	}
	public void setLGORT(String lGORT) {
		LGORT = lGORT;
	}
}
