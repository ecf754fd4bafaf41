/*
 * Holds one line of item data, with quantities as doubles, text fields as strings and a checked
 * flag for selection, all read and written through plain getters and setters that store values
 * unchanged. Unlike the other records nearby, it is neither Serializable nor marked with table
 * annotations.
 */
package com.belvodex.hmp_005.vo.entity;

public class InfoEntity {
	private String EBELP;
	private String MATNR;
	private String MAKTX;
	/**
	 * MENGE, WAMNG, WEMNG and LABST default to 0.0 until set, so an unset quantity cannot be told
	 * apart from zero.
	 */
	private double MENGE;
	private String TXDIM;
	private String FGOBE;
	private String LGORT;
	private double WAMNG;
	private double WEMNG;
	private double LABST;
	private String ZEINR;
	private String LFDAT;
	private String WERKS;
	/**
	 * checked starts false, and only setChecked changes it.
	 */
	private boolean checked = false;// 用于记录单选的状况
	public void setZEINR(String ZEINR) {
		this.ZEINR = ZEINR;
	}
	
	public String getZEINR() {
		return ZEINR;
	}
	
	public void setLGORT(String LGORT) {
		this.LGORT = LGORT;
	}
	
	public String getLGORT() {
		return LGORT;
	}

	public void setWAMNG(double WAMNG) {
		this.WAMNG = WAMNG;
	}

	public double getWAMNG() {
		return WAMNG;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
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

	public double getWEMNG() {
		return WEMNG;
	}

	public void setWEMNG(double WEMNG) {
		this.WEMNG = WEMNG;
	}

	public String getTXDIM() {
		return TXDIM;
	}

	public void setTXDIM(String tXDIM) {
		TXDIM = tXDIM;
	}

	public String getWERKS() {
		return WERKS;
	}

	public void setWERKS(String WERKS) {
		this.WERKS = WERKS;
	}

	public String getFGOBE() {
		return FGOBE;
	}

	public void setFGOBE(String FGOBE) {
		this.FGOBE = FGOBE;
	}

	public String getLFDAT() {
		return LFDAT;
	}

	public void setLFDAT(String LFDAT) {
		this.LFDAT = LFDAT;
	}

	public double getLABST() {
		return LABST;
	}

	public void setLABST(double LABST) {
		this.LABST = LABST;
	}

	@Override
	public String toString() {
		// toString reports only checked, EBELP, WAMNG and LGORT, so log lines built from it leave
		// out the material, quantity and plant fields.
		return "InfoEntity [checked=" + checked + ", EBELP=" + EBELP
				+ ", WAMNG=" + WAMNG + ", LGORT=" + LGORT
				+ "]";
	}

}
