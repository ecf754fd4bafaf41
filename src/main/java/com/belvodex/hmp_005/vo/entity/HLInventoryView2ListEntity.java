/*
 * Holds a reduced list row with an id and five display strings, using plain accessors. Unlike
 * HLInventoryView1ListEntity, it has no selection flag and no count.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class HLInventoryView2ListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A primitive int, so the id reads 0 until setId is called.
	 */
	private int id;
	private String tv_pdrq;
	private String tv_pzbh;
	private String tv_wlbh;
	private String tv_wlms;
	/**
	 * The quantity is kept as a String, so any text, including empty, is accepted unchanged.
	 */
	private String tv_MENGE;
	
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

	public String getTv_pzbh() {
		return tv_pzbh;
	}

	public void setTv_pzbh(String tv_pzbh) {
		this.tv_pzbh = tv_pzbh;
	}

	public String getTv_pdrq() {
		return tv_pdrq;
	}

	public void setTv_pdrq(String tv_pdrq) {
		this.tv_pdrq = tv_pdrq;
	}

	public String getTv_MENGE() {
		return tv_MENGE;
	}

	public void setTv_MENGE(String tv_MENGE) {
		this.tv_MENGE = tv_MENGE;
	}

}
