/*
 * Holds one list row's values: strings with tv_ prefixes, an edt_MNUM string, an id, a count and a
 * selection flag. Nothing is derived or checked. Each setter stores its argument unchanged and the
 * matching getter returns it, so the row is only as consistent as the code that fills it.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class HLInventoryView1ListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id and count are primitive ints, so they read 0 until set, and nothing here keeps id unique
	 * between rows.
	 */
	private int id;
	private String tv_pdrq;
	private String tv_pzbh;
	private String tv_wlbh;
	private String tv_wlms;
	private String tv_kczt;
	private String tv_dw;
	private String tv_remark;
	private int count;
	/**
	 * The selection flag starts false and is not transient, so serializing the row keeps whether
	 * it was chosen.
	 */
	private boolean isChoosed=false;
	/**
	 * Quantity-like values such as edt_MNUM and tv_MENGE are plain Strings. An empty or
	 * non-numeric value is stored without complaint, and parsing is left to the caller.
	 */
	private String edt_MNUM;
	private String tv_MENGE;
	private String tv_LGORT;
	private String tv_ZEILE;
	private String tv_WERKS;
	private String tv_BLDAT;
	public String getTv_MENGE() {
		return tv_MENGE;
	}
	public void setTv_MENGE(String tv_MENGE) {
		this.tv_MENGE = tv_MENGE;
	}
	public String getEdt_MNUM() {
		return edt_MNUM;
	}
	public void setEdt_MNUM(String edt_MNUM) {
		this.edt_MNUM = edt_MNUM;
	}
	public String getTv_pdrq() {
		return tv_pdrq;
	}
	public void setTv_pdrq(String tv_pdrq) {
		this.tv_pdrq = tv_pdrq;
	}
	public String getTv_LGORT() {
		return tv_LGORT;
	}
	public void setTv_LGORT(String tv_LGORT) {
		this.tv_LGORT = tv_LGORT;
	}
	public String getTv_pzbh() {
		return tv_pzbh;
	}
	public void setTv_pzbh(String tv_pzbh) {
		this.tv_pzbh = tv_pzbh;
	}
	public String getTv_ZEILE() {
		return tv_ZEILE;
	}
	public void setTv_ZEILE(String tv_ZEILE) {
		this.tv_ZEILE = tv_ZEILE;
	}
	public String getTv_WERKS() {
		return tv_WERKS;
	}
	public void setTv_WERKS(String tv_WERKS) {
		this.tv_WERKS = tv_WERKS;
	}
	public String getTv_BLDAT() {
		return tv_BLDAT;
	}
	public void setTv_BLDAT(String tv_BLDAT) {
		this.tv_BLDAT = tv_BLDAT;
	}
	public String getTv_remark() {
		return tv_remark;
	}
	public void setTv_remark(String tv_remark) {
		this.tv_remark = tv_remark;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTv_wlbh() {
		return tv_wlbh;
	}
	public void setTv_wlbh(String tv_wlbh) {
		this.tv_wlbh = tv_wlbh;
	}
	public String getTv_wlms() {
		return tv_wlms;
	}
	public void setTv_wlms(String tv_wlms) {
		this.tv_wlms = tv_wlms;
	}
	public String getTv_kczt() {
		return tv_kczt;
	}
	public void setTv_kczt(String tv_kczt) {
		this.tv_kczt = tv_kczt;
	}
	public String getTv_dw() {
		return tv_dw;
	}
	public void setTv_dw(String tv_dw) {
		this.tv_dw = tv_dw;
	}
	
	public boolean isChoosed() {
		return isChoosed;
	}
	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
	
}
