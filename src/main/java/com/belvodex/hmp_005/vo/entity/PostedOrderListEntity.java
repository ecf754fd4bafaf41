/*
 * Holds one row of a posted order list as fourteen String fields behind plain getters and setters,
 * all null until set and never converted or checked. It is Serializable so a whole row can be
 * passed or stored as one object, and since every field is a String each one serializes without
 * extra work.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class PostedOrderListEntity implements Serializable {

    /**
     * Fixed at 1L, so adding or removing fields keeps old serialized rows readable, with absent
     * fields left null, while changing a field's type would break reading them.
     */
    private static final long serialVersionUID = 1L;

    private String delivery_order_id;
    private String vbeln;
    private String bedat;
    private String kunnr_num;
    private String kunnr_name;
    private String saler_name;
    private String degree;
    /**
     * order_state and sap_state are separate free-text values, and no code here keeps them
     * consistent with each other.
     */
    private String order_state;
    /**
     * operate_date and bedat hold dates as text, so sorting them compares characters, which
     * matches date order only if every value uses one fixed-width format.
     */
    private String operate_date;
    private String operate_user_name;
    private String operate_real_name;
    private String mblnr;
    private String sap_info;
    private String sap_state;

    public String getSap_state() {
        return sap_state;
    }

    public void setSap_state(String sap_state) {
        this.sap_state = sap_state;
    }

    public String getSap_info() {
        return sap_info;
    }

    public void setSap_info(String sap_info) {
        this.sap_info = sap_info;
    }

    public String getMblnr() {
        return mblnr;
    }

    public void setMblnr(String mblnr) {
        this.mblnr = mblnr;
    }

    public String getDelivery_order_id() {
        return delivery_order_id;
    }

    public void setDelivery_order_id(String delivery_order_id) {
        this.delivery_order_id = delivery_order_id;
    }

    public String getVbeln() {
        return vbeln;
    }

    public void setVbeln(String vbeln) {
        this.vbeln = vbeln;
    }

    public String getBedat() {
        return bedat;
    }

    public void setBedat(String bedat) {
        this.bedat = bedat;
    }

    public String getKunnr_num() {
        return kunnr_num;
    }

    public void setKunnr_num(String kunnr_num) {
        this.kunnr_num = kunnr_num;
    }

    public String getKunnr_name() {
        return kunnr_name;
    }

    public void setKunnr_name(String kunnr_name) {
        this.kunnr_name = kunnr_name;
    }

    public String getSaler_name() {
        return saler_name;
    }

    public void setSaler_name(String saler_name) {
        this.saler_name = saler_name;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOperate_date() {
        return operate_date;
    }

    public void setOperate_date(String operate_date) {
        this.operate_date = operate_date;
    }

    public String getOperate_user_name() {
        return operate_user_name;
    }

    public void setOperate_user_name(String operate_user_name) {
        this.operate_user_name = operate_user_name;
    }

    public String getOperate_real_name() {
        return operate_real_name;
    }

    public void setOperate_real_name(String operate_real_name) {
        this.operate_real_name = operate_real_name;
    }

}
