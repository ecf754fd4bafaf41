/*
 * Describes one row of T_WGDD_C for the com.tt.android annotation library: the class annotation
 * names the table, @TTInjectColumn marks each field as a column and @TTInjectNotColumn keeps
 * serialVersionUID out. Apart from the int fields id and losmenge, every field is text, read and
 * written through plain getters and setters.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

@TTInjectTable(name = "T_WGDD_C")
public class Wgddc implements Serializable {
	@TTInjectNotColumn
	private static final long serialVersionUID = -3173249502604854089L;
	/**
	 * id is flagged as primary key with auto-increment, and as a primitive int it reads 0 on an
	 * instance that was never assigned one.
	 */
	@TTInjectColumn(isPK = true, autoIncreament = true)
	private int id;
	// 公司代码
	@TTInjectColumn
	private String bukrs;
	// 工厂
	@TTInjectColumn
	private String werk;
	// 检验批
	@TTInjectColumn
	private String prueflos;
	// 物料
	@TTInjectColumn
	private String matnr;
	// 物料描述输出短文本+输出长文本
	@TTInjectColumn
	private String ktextmat;
	// 供应商帐号
	@TTInjectColumn
	private String lifnr;
	/**
	 * The annotation sits above the comment but still applies to zqmname1, since comments do not
	 * separate an annotation from its field.
	 */
	@TTInjectColumn
	// 供应商名称
	private String zqmname1;
	// 产品规格（检验批批量）
	@TTInjectColumn
	private int losmenge;
	// 基本计量单位
	@TTInjectColumn
	private String mengeneinh;
	// 产品批次 (LGOBE长文本)
	@TTInjectColumn
	private String zlgobe;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBukrs() {
		return bukrs;
	}

	public void setBukrs(String bukrs) {
		this.bukrs = bukrs;
	}

	public String getWerk() {
		return werk;
	}

	public void setWerk(String werk) {
		this.werk = werk;
	}

	public String getPrueflos() {
		return prueflos;
	}

	public void setPrueflos(String prueflos) {
		this.prueflos = prueflos;
	}

	public String getMatnr() {
		return matnr;
	}

	public void setMatnr(String matnr) {
		this.matnr = matnr;
	}

	public String getKtextmat() {
		return ktextmat;
	}

	public void setKtextmat(String ktextmat) {
		this.ktextmat = ktextmat;
	}

	public String getLifnr() {
		return lifnr;
	}

	public void setLifnr(String lifnr) {
		this.lifnr = lifnr;
	}

	public String getZqmname1() {
		return zqmname1;
	}

	public void setZqmname1(String zqmname1) {
		this.zqmname1 = zqmname1;
	}

	public int getLosmenge() {
		return losmenge;
	}

	/**
	 * Takes an int, so a value with a fraction can't be stored, and 0 is also what a row shows
	 * when this was never set.
	 */
	public void setLosmenge(int losmenge) {
		this.losmenge = losmenge;
	}

	public String getMengeneinh() {
		return mengeneinh;
	}

	public void setMengeneinh(String mengeneinh) {
		this.mengeneinh = mengeneinh;
	}

	public String getZlgobe() {
		return zlgobe;
	}

	public void setZlgobe(String zlgobe) {
		this.zlgobe = zlgobe;
	}

}
