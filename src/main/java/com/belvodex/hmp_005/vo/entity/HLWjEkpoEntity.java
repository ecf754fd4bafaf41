package com.belvodex.hmp_005.vo.entity;

/**
 * 委加待发货行项目: a TB_LIPS row of ZMES_SELL_FETCH_DATA, held in memory only. FLGOBE is the plant
 * description that HLWjEkpoEntity_ad names FGOBE, so both names share one field.
 */
public class HLWjEkpoEntity extends HLWjEkpoEntity_ad {

	private static final long serialVersionUID = 6405861938512003467L;

	private double RLFIMG;//本次发货数量

	private boolean cheack = false;//是否勾选

	public String getFLGOBE() {
		return getFGOBE();
	}

	public void setFLGOBE(String fLGOBE) {
		setFGOBE(fLGOBE);
	}

	public double getRLFIMG() {
		return RLFIMG;
	}

	public void setRLFIMG(double rLFIMG) {
		RLFIMG = rLFIMG;
	}

	public boolean isCheack() {
		return cheack;
	}

	public void setCheack(boolean cheack) {
		this.cheack = cheack;
	}
}
