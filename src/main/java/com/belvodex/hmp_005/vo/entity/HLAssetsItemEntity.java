/*
 * Holds one asset record as a serializable bean. Each field is written only by its own setter and
 * read only by its own getter, with no validation, conversion or link between fields, so a caller
 * fills the object from whatever source it reads and passes it on as one unit. Apart from the
 * Menge quantity and the selection flag, every value is a String, so dates and codes keep whatever
 * text format the caller supplied.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class HLAssetsItemEntity implements Serializable{

	/**
	 * Changing this number makes objects serialized under the old value fail to deserialize.
	 * HLMateriaItemEntity declares the same value, which does not matter because the two are
	 * distinct classes.
	 */
	private static final long serialVersionUID = -659144576075905599L;
	private String Aktiv;
	private String Anlkl;
	private String Anln1;
	private String Bukrs;
	private String Invnr;
	private String Invzu;
	private String Ivdat;
	private String Kostl;
	private String Kostlv;
	private String Ktext;
	private String Ktogr;
	/**
	 * A primitive double, so an unset quantity reads as 0.0 rather than null, unlike the String
	 * fields, which read null until set.
	 */
	private double Menge;
	private String Meins;
	private String Sernr;
	private String Stort;
	private String Txk20;
	private String Txt50;
	private String Txa50;
	/**
	 * The selection flag starts false for every new object. It is not transient, so it is written
	 * out together with the data fields when the object is serialized.
	 */
	private boolean isChecked=false;
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	private String assertpicsrc;
	private String collectperson;
	private String storttext;
	private String raumn;
	/**
	 * These collect dates are Strings. Nothing here parses them or checks that the renew values
	 * come after the first values.
	 */
	private String FirstCollectDate;
	private String FirstCollectPerson;
	private String RenewCollectDate;
	private String RenewCollectPerson;
	public String getCollectperson() {
		return collectperson;
	}
	public void setCollectperson(String collectperson) {
		this.collectperson = collectperson;
	}
	public String getFirstCollectDate() {
		return FirstCollectDate;
	}
	public void setFirstCollectDate(String firstCollectDate) {
		// This assignment needs no "this." because the parameter name differs from the field only
		// in the case of its first letter. The other capitalised fields follow the same pattern.
		FirstCollectDate = firstCollectDate;
	}
	public String getFirstCollectPerson() {
		return FirstCollectPerson;
	}
	public void setFirstCollectPerson(String firstCollectPerson) {
		FirstCollectPerson = firstCollectPerson;
	}
	public String getRenewCollectDate() {
		return RenewCollectDate;
	}
	public void setRenewCollectDate(String renewCollectDate) {
		RenewCollectDate = renewCollectDate;
	}
	public String getRenewCollectPerson() {
		return RenewCollectPerson;
	}
	public void setRenewCollectPerson(String renewCollectPerson) {
		RenewCollectPerson = renewCollectPerson;
	}
	public String getBukrs() {
		return Bukrs;
	}
	public void setBukrs(String bukrs) {
		Bukrs = bukrs;
	}
	public String getAnlkl() {
		return Anlkl;
	}
	public void setAnlkl(String anlkl) {
		Anlkl = anlkl;
	}
	public String getAnln1() {
		return Anln1;
	}
	public void setAnln1(String anln1) {
		Anln1 = anln1;
	}
	public String getInvnr() {
		return Invnr;
	}
	public void setInvnr(String invnr) {
		Invnr = invnr;
	}
	public String getSernr() {
		return Sernr;
	}
	public void setSernr(String sernr) {
		Sernr = sernr;
	}
	public String getTxt50() {
		return Txt50;
	}
	public void setTxt50(String txt50) {
		Txt50 = txt50;
	}
	public String getTxa50() {
		return Txa50;
	}
	public void setTxa50(String txa50) {
		Txa50 = txa50;
	}
	public double getMenge() {
		return Menge;
	}
	/**
	 * Any double is stored as given, including negative values or NaN, because no range check is
	 * made.
	 */
	public void setMenge(double menge) {
		Menge = menge;
	}
	public String getMeins() {
		return Meins;
	}
	public void setMeins(String meins) {
		Meins = meins;
	}
	public String getInvzu() {
		return Invzu;
	}
	public void setInvzu(String invzu) {
		Invzu = invzu;
	}
	public String getAktiv() {
		return Aktiv;
	}
	public void setAktiv(String aktiv) {
		Aktiv = aktiv;
	}
	public String getIvdat() {
		return Ivdat;
	}
	public void setIvdat(String ivdat) {
		Ivdat = ivdat;
	}
	public String getKtogr() {
		return Ktogr;
	}
	public void setKtogr(String ktogr) {
		Ktogr = ktogr;
	}
	public String getKostl() {
		return Kostl;
	}
	public void setKostl(String kostl) {
		Kostl = kostl;
	}
	public String getStort() {
		return Stort;
	}
	public void setStort(String stort) {
		Stort = stort;
	}
	public String getKostlv() {
		return Kostlv;
	}
	public void setKostlv(String kostlv) {
		Kostlv = kostlv;
	}
	public String getKtext() {
		return Ktext;
	}
	public void setKtext(String ktext) {
		Ktext = ktext;
	}
	public String getTxk20() {
		return Txk20;
	}
	public void setTxk20(String txk20) {
		Txk20 = txk20;
	}
	public String getAssertpicsrc() {
		return assertpicsrc;
	}
	public void setAssertpicsrc(String assertpicsrc) {
		this.assertpicsrc = assertpicsrc;
	}
	public String getStorttext() {
		return storttext;
	}
	public void setStorttext(String storttext) {
		this.storttext = storttext;
	}
	public String getRaumn() {
		return raumn;
	}
	public void setRaumn(String raumn) {
		this.raumn = raumn;
	}
	
}
