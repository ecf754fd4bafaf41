/*
 * Holds one material record as a serializable bean, with supplier, plant, storage, collect-history
 * and picture fields stored as Strings, plus numeric maxval and minval limits and a selection
 * flag. Each setter stores its argument unchanged and the matching getter returns it. No field is
 * derived from another and nothing is validated, so the caller alone decides what a consistent
 * record looks like.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class HLMateriaItemEntity implements Serializable{

	/**
	 * This value matches the one in HLAssetsItemEntity, which is harmless because serialization
	 * checks it per class. Changing it makes previously serialized material objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -659144576075905599L;
	private String supplieraccount;
	private String suppliername;
	private String deliveryplant;
	private String materialno;
	private String materialname;
	private String stocksite;
	private String stockwarehouse;
	/**
	 * The collect dates and persons are free text. Nothing enforces a date format or that the
	 * renew values follow the first values.
	 */
	private String firstcollectdate;
	private String firstcollectperson;
	private String renewcollectdate;
	private String renewcollectperson;
	private String materialpicsrc;
	/**
	 * materialnum is text, unlike the double limits below, so comparing it against maxval or
	 * minval needs parsing by the caller.
	 */
	private String materialnum;
	private String factorycode;
	private String factorydesc;
	/**
	 * Both limits are primitive doubles that read 0.0 until set, and no ordering is enforced. For
	 * example, calling setMinval(5) and then setMaxval(2) stores minval 5.0 and maxval 2.0 as
	 * given.
	 */
	private double maxval;
	private double minval;
	/**
	 * The selection flag starts false and is not transient, so a serialized copy keeps it.
	 */
	private boolean isChecked=false;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getSupplieraccount() {
		return supplieraccount;
	}

	public void setSupplieraccount(String supplieraccount) {
		this.supplieraccount = supplieraccount;
	}

	public String getSuppliername() {
		return suppliername;
	}

	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

	public String getDeliveryplant() {
		return deliveryplant;
	}

	public void setDeliveryplant(String deliveryplant) {
		this.deliveryplant = deliveryplant;
	}

	public String getMaterialno() {
		return materialno;
	}

	public void setMaterialno(String materialno) {
		this.materialno = materialno;
	}

	public String getMaterialname() {
		return materialname;
	}

	public void setMaterialname(String materialname) {
		this.materialname = materialname;
	}

	public String getStocksite() {
		return stocksite;
	}

	public void setStocksite(String stocksite) {
		this.stocksite = stocksite;
	}

	public String getStockwarehouse() {
		return stockwarehouse;
	}

	public void setStockwarehouse(String stockwarehouse) {
		this.stockwarehouse = stockwarehouse;
	}

	public String getFirstcollectdate() {
		return firstcollectdate;
	}

	public void setFirstcollectdate(String firstcollectdate) {
		this.firstcollectdate = firstcollectdate;
	}

	public String getFirstcollectperson() {
		return firstcollectperson;
	}

	public void setFirstcollectperson(String firstcollectperson) {
		this.firstcollectperson = firstcollectperson;
	}

	public String getRenewcollectdate() {
		return renewcollectdate;
	}

	public void setRenewcollectdate(String renewcollectdate) {
		this.renewcollectdate = renewcollectdate;
	}

	public String getRenewcollectperson() {
		return renewcollectperson;
	}

	public void setRenewcollectperson(String renewcollectperson) {
		this.renewcollectperson = renewcollectperson;
	}

	public String getMaterialpicsrc() {
		return materialpicsrc;
	}

	public void setMaterialpicsrc(String materialpicsrc) {
		this.materialpicsrc = materialpicsrc;
	}

	public String getMaterialnum() {
		return materialnum;
	}

	public void setMaterialnum(String materialnum) {
		this.materialnum = materialnum;
	}

	public String getFactorycode() {
		return factorycode;
	}

	public void setFactorycode(String factorycode) {
		this.factorycode = factorycode;
	}

	public String getFactorydesc() {
		return factorydesc;
	}

	public void setFactorydesc(String factorydesc) {
		this.factorydesc = factorydesc;
	}

	public double getMaxval() {
		return maxval;
	}

	public void setMaxval(double maxval) {
		this.maxval = maxval;
	}

	public double getMinval() {
		return minval;
	}

	public void setMinval(double minval) {
		this.minval = minval;
	}

	
}
