/*
 * Carries one inventory line as Strings, and initthis can fill it from a key/value map by copying
 * each field from the entry whose key equals the field name. The only derived value is M_NUM,
 * which falls back from MENGE to M_NUM to "0". Every other field is copied as-is, so an absent key
 * leaves that field null. The isChoosed flag holds selection state separately, and initthis never
 * touches it.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.util.TTStringUtil;

import java.io.Serializable;
import java.util.Map;

public class HLInventoryEntity implements Serializable{

	/**
	 * The flag starts false and is not transient, so a serialized copy keeps the selection.
	 */
	private boolean isChoosed=false;

	public boolean isChoosed() {
		return isChoosed;
	}

	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}

	private static final long serialVersionUID = -1310808291490904996L;
	private String NUM;
	private String IBLNR;
	private String ZEILE;
	private String WERKS;
	private String LGORT;
	private String MATNR;
	private String MAKTX;
	/**
	 * MENGE is kept as text, so a caller must parse it before doing any arithmetic on it.
	 */
	private String MENGE;
	private String M_NUM;
	private String ERFME;
	private String BTEXT;
	public String getNUM() {
		return NUM;
	}

	public void setNUM(String nUM) {
		NUM = nUM;
	}

	public String getIBLNR() {
		return IBLNR;
	}

	public void setIBLNR(String iBLNR) {
		IBLNR = iBLNR;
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

	public String getMENGE() {
		return MENGE;
	}

	public void setMENGE(String mENGE) {
		MENGE = mENGE;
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

	public String getBTEXT() {
		return BTEXT;
	}

	public void setBTEXT(String bTEXT) {
		BTEXT = bTEXT;
	}

	public String getSOTXT() {
		return SOTXT;
	}

	public void setSOTXT(String sOTXT) {
		SOTXT = sOTXT;
	}

	public String getBLDAT() {
		return BLDAT;
	}

	public void setBLDAT(String bLDAT) {
		BLDAT = bLDAT;
	}

	public String getKDAUF() {
		return KDAUF;
	}

	public void setKDAUF(String kDAUF) {
		KDAUF = kDAUF;
	}

	public String getKDPOS() {
		return KDPOS;
	}

	public void setKDPOS(String kDPOS) {
		KDPOS = kDPOS;
	}

	public String getSERNP() {
		return SERNP;
	}

	public void setSERNP(String sERNP) {
		SERNP = sERNP;
	}

	public String getZEINR() {
		return ZEINR;
	}

	public void setZEINR(String zEINR) {
		ZEINR = zEINR;
	}

	public String getKTEXT() {
		return KTEXT;
	}

	public void setKTEXT(String kTEXT) {
		KTEXT = kTEXT;
	}

	public String getMEINS() {
		return MEINS;
	}

	public void setMEINS(String mEINS) {
		MEINS = mEINS;
	}

	public String getMSEHL() {
		return MSEHL;
	}

	public void setMSEHL(String mSEHL) {
		MSEHL = mSEHL;
	}

	public String getSOBKZ() {
		return SOBKZ;
	}

	public void setSOBKZ(String sOBKZ) {
		SOBKZ = sOBKZ;
	}

	public String getSPNUM() {
		return SPNUM;
	}

	public void setSPNUM(String sPNUM) {
		SPNUM = sPNUM;
	}

	public String getLIFNR() {
		return LIFNR;
	}

	public void setLIFNR(String lIFNR) {
		LIFNR = lIFNR;
	}

	public String getPS_PSP_PNR() {
		return PS_PSP_PNR;
	}

	public void setPS_PSP_PNR(String pS_PSP_PNR) {
		PS_PSP_PNR = pS_PSP_PNR;
	}

	/**
	 * These fields are declared after their accessors, which Java allows because a field's
	 * position in the class does not affect access from methods.
	 */
	private String SOTXT;
	private String BLDAT;
	private String KDAUF;
	private String KDPOS;
	private String SERNP;
	private String ZEINR;
	private String KTEXT;
	private String MEINS;
	private String MSEHL;
	private String SOBKZ;
	private String SPNUM;
	private String LIFNR;
	private String PS_PSP_PNR;
	
	/**
	 * Each call overwrites every data field, so a reused object keeps nothing from an earlier map
	 * except isChoosed. Keys must match the field names exactly, including case. A null map throws
	 * NullPointerException at the first get.
	 */
	public void initthis(Map<String, String> map){
		this.BLDAT = map.get("BLDAT");
		this.BTEXT = map.get("BTEXT");
		this.ERFME = map.get("ERFME");
		this.IBLNR = map.get("IBLNR");
		this.KDAUF = map.get("KDAUF");
		this.KDPOS = map.get("KDPOS");
		this.KTEXT = map.get("KTEXT");
		this.LGORT = map.get("LGORT");
		this.LIFNR = map.get("LIFNR");
		// counted quantity: MENGE if present, else M_NUM, else "0"
		this.M_NUM = (!TTStringUtil.isNullorEmpty(map.get("MENGE")))?map.get("MENGE") :
						(!TTStringUtil.isNullorEmpty(map.get("M_NUM")))?map.get("M_NUM"):"0";
		this.MAKTX = map.get("MAKTX");
		this.MATNR = map.get("MATNR");
		this.MEINS = map.get("MEINS");
		// MENGE is copied unchanged even when M_NUM took its value. For {MENGE:"", M_NUM:"5"} the
		// result is MENGE "" and M_NUM "5". For {MENGE:"3", M_NUM:"5"} both fields become "3".
		// When neither key is present, MENGE is null and M_NUM is "0".
		this.MENGE = map.get("MENGE");
		this.MSEHL = map.get("MSEHL");
		this.NUM = map.get("NUM");
		this.PS_PSP_PNR = map.get("PS_PSP_PNR");
		this.SERNP = map.get("SERNP");
		this.SOBKZ = map.get("SOBKZ");
		this.SOTXT = map.get("SOTXT");
		this.SPNUM = map.get("SPNUM");
		this.WERKS = map.get("WERKS");
		this.ZEILE = map.get("ZEILE");
		this.ZEINR = map.get("ZEINR");
		
		
	}
}
