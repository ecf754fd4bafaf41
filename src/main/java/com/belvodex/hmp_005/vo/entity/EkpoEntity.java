/*
 * Describes one line mapped to TB_EKPO through @TTInjectTable and also passed around as a
 * Serializable object. Most fields carry @TTInjectColumn: string codes and the quantities MENGE,
 * OBMNG, WEMNG and SPEME, held as doubles. The int id is flagged isPK with autoIncreament. COUNT
 * and serialVersionUID carry @TTInjectNotColumn, while checked and LGPBE have no annotation, so
 * those differ from the column set in how the TT annotations treat them.
 */
package com.belvodex.hmp_005.vo.entity;

import com.tt.android.annotation.TTInjectColumn;
import com.tt.android.annotation.TTInjectNotColumn;
import com.tt.android.annotation.TTInjectTable;

import java.io.Serializable;

@TTInjectTable(name = "TB_EKPO")
public class EkpoEntity implements Serializable {
    @TTInjectNotColumn
    private static final long serialVersionUID = -4221537025990742695L;

    /**
     * Flagged isPK and autoIncreament. As a primitive int it reads 0 on a new object until a value
     * is set.
     */
    @TTInjectColumn(autoIncreament = true, isPK = true)
    private int id;

    /**
     * Starts false on every new instance and has no annotation. It is not transient, so it travels
     * with the object when serialised.
     */
    private boolean checked = false;

    @TTInjectColumn
    private String EBELN;// 采购单号

    @TTInjectColumn
    private String BUKRS;// 公司代码

    @TTInjectColumn
    private String BSART;// 采购凭证类型

    @TTInjectColumn
    private String EKGRP;// 采购组

    @TTInjectColumn
    private String LIFNR;// 供应商码

    @TTInjectColumn
    private String LIFNRNAME;// 供应商名称

    @TTInjectColumn
    private String FWERKS;// 供货工厂

    @TTInjectColumn
    private String EBELP;// 采购订单项目编号

    @TTInjectColumn
    private String MATNR;// 物料编号

    @TTInjectColumn
    private String MAKTX;// Text

    /**
     * The quantities are primitive doubles, so an unset value reads 0.0 rather than null. Decimal
     * fractions may not add up exactly, for example 0.1 + 0.2 gives 0.30000000000000004.
     */
    @TTInjectColumn
    private double MENGE;// 采购订单项目数量

    @TTInjectColumn
    private double OBMNG;// 订单缺数（？）

    @TTInjectColumn
    private double WEMNG;// 实收数量

    @TTInjectColumn
    private double SPEME;// 数量+1(查询未提交字段)

    @TTInjectNotColumn
    private double COUNT;// 实收数累加(明细查询)

    @TTInjectColumn
    private String MEINS;// 基本计量单位

    @TTInjectColumn
    private String SWERKS;// 收货工厂

    @TTInjectColumn
    private String LGOBE;// 仓库名称

    private String LGPBE;// 仓库货位

    @TTInjectColumn
    private String EINDT;// 指定行交货日期

    @TTInjectColumn
    private String REMARK;// 备注

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEBELN() {
        return EBELN;
    }

    public void setEBELN(String eBELN) {
        EBELN = eBELN;
    }

    public String getBUKRS() {
        return BUKRS;
    }

    public void setBUKRS(String bUKRS) {
        BUKRS = bUKRS;
    }

    public String getBSART() {
        return BSART;
    }

    public void setBSART(String bSART) {
        BSART = bSART;
    }

    public String getEKGRP() {
        return EKGRP;
    }

    public void setEKGRP(String eKGRP) {
        EKGRP = eKGRP;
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

    public String getFWERKS() {
        return FWERKS;
    }

    public void setFWERKS(String fWERKS) {
        FWERKS = fWERKS;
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

    public double getOBMNG() {
        return OBMNG;
    }

    public void setOBMNG(double oBMNG) {
        OBMNG = oBMNG;
    }

    public String getMEINS() {
        return MEINS;
    }

    public void setMEINS(String mEINS) {
        MEINS = mEINS;
    }

    public String getSWERKS() {
        return SWERKS;
    }

    public void setSWERKS(String sWERKS) {
        SWERKS = sWERKS;
    }

    public String getLGOBE() {
        return LGOBE;
    }

    public void setLGOBE(String lGOBE) {
        LGOBE = lGOBE;
    }

    public String getEINDT() {
        return EINDT;
    }

    public void setEINDT(String eINDT) {
        EINDT = eINDT;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String rEMARK) {
        REMARK = rEMARK;
    }

    public double getWEMNG() {
        return WEMNG;
    }

    public void setWEMNG(double wEMNG) {
        WEMNG = wEMNG;
    }

    public double getSPEME() {
        return SPEME;
    }

    public void setSPEME(double sPEME) {
        SPEME = sPEME;
    }

    public String getLGPBE() {
        return LGPBE;
    }

    public void setLGPBE(String lGPBE) {
        LGPBE = lGPBE;
    }

    public double getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(double cOUNT) {
        COUNT = cOUNT;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

}
