/*
 * Holds five text fields and a list of ItemEntity rows, each row with its own text fields and an
 * in-memory checked flag. Every scalar field is a String except that flag, so no parsing, trimming
 * or validation happens here, and callers read and write only through getters and setters. The
 * item list is kept by reference: no copy is made on set or get, so changes to the returned list
 * are seen by every holder of this object.
 */
package com.belvodex.hmp_005.vo.entity;

import java.util.List;

public class PostedOrderDetailEntity {
    private String Lines;
    private String Delivery_Address;
    private String Consignee;
    private String Contact_Way;
    private String ContractNum;
    /**
     * No initializer, so getItem returns null until setItem is called, and callers that iterate it
     * must handle that case.
     */
    private List<ItemEntity> item;

    public String getLines() {
        return Lines;
    }

    public void setLines(String lines) {
        Lines = lines;
    }

    public String getDelivery_Address() {
        return Delivery_Address;
    }

    public void setDelivery_Address(String delivery_Address) {
        Delivery_Address = delivery_Address;
    }

    public String getConsignee() {
        return Consignee;
    }

    public void setConsignee(String consignee) {
        Consignee = consignee;
    }

    public String getContact_Way() {
        return Contact_Way;
    }

    public void setContact_Way(String contact_Way) {
        Contact_Way = contact_Way;
    }

    public String getContractNum() {
        return ContractNum;
    }

    public void setContractNum(String contractNum) {
        ContractNum = contractNum;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this object's items
     * directly.
     */
    public List<ItemEntity> getItem() {
        return item;
    }

    /**
     * Stores the caller's list as is, including null, and later changes to that list show through
     * getItem.
     */
    public void setItem(List<ItemEntity> item) {
        this.item = item;
    }

    /**
     * Static, so a row can be created without an outer instance and carries no hidden reference to
     * one.
     */
    public static class ItemEntity{
        /**
         * Same field name as in PostedOrderListEntity and SaveGoodsEntity, but nothing here ties
         * the values together, so matching rows to other objects is up to callers.
         */
        private String delivery_order_id;
        private String delivery_orderlist_id;
        private String vbeln;
        private String posnr;
        private String matnr;
        private String maktx;
        private String lgpbe;
        private String vspvb;
        /**
         * Like every field here menge is a String, so any arithmetic on it, or on price, needs a
         * parse first, which fails on null, blank or non-numeric text.
         */
        private String menge;
        private String txdim;
        private String cmpre;
        private String price;
        private String fgobe;
        private String lfdat;
        private String werks;
        private String operate_date;
        private String operate_user_name;
        private String operate_real_name;
        /**
         * sap_state and sap_info also appear in PostedOrderListEntity, which has one pair per
         * object, while here each row carries its own pair.
         */
        private String sap_state;
        private String sap_info;
        /**
         * boxNum is text like the rest, so a value such as "03" keeps its leading zero because
         * nothing converts it.
         */
        private String boxNum;

        /**
         * The only field that does not start as null: a primitive defaulting to false, so
         * isChecked never throws on an unset row.
         */
        private boolean checked = false;

        /**
         * Changing this flag touches no other field, so two rows with the same values can carry
         * different checked states.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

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

        public String getDelivery_orderlist_id() {
            return delivery_orderlist_id;
        }

        public void setDelivery_orderlist_id(String delivery_orderlist_id) {
            this.delivery_orderlist_id = delivery_orderlist_id;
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

        public String getPosnr() {
            return posnr;
        }

        public void setPosnr(String posnr) {
            this.posnr = posnr;
        }

        public String getMatnr() {
            return matnr;
        }

        public void setMatnr(String matnr) {
            this.matnr = matnr;
        }

        public String getMaktx() {
            return maktx;
        }

        public void setMaktx(String maktx) {
            this.maktx = maktx;
        }

        public String getLgpbe() {
            return lgpbe;
        }

        public void setLgpbe(String lgpbe) {
            this.lgpbe = lgpbe;
        }

        public String getVspvb() {
            return vspvb;
        }

        public void setVspvb(String vspvb) {
            this.vspvb = vspvb;
        }

        public String getMenge() {
            return menge;
        }

        public void setMenge(String menge) {
            this.menge = menge;
        }

        public String getTxdim() {
            return txdim;
        }

        public void setTxdim(String txdim) {
            this.txdim = txdim;
        }

        public String getCmpre() {
            return cmpre;
        }

        public void setCmpre(String cmpre) {
            this.cmpre = cmpre;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getWerks() {
            return werks;
        }

        public void setWerks(String werks) {
            this.werks = werks;
        }

        public String getFgobe() {
            return fgobe;
        }

        public void setFgobe(String fgobe) {
            this.fgobe = fgobe;
        }

        public String getLfdat() {
            return lfdat;
        }

        public void setLfdat(String lfdat) {
            this.lfdat = lfdat;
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

        public String getBoxNum() {
            return boxNum;
        }

        public void setBoxNum(String boxNum) {
            this.boxNum = boxNum;
        }
    }
}
