/*
 * Holds two order identifiers, a user name, a real name and a handled marker as plain text, with
 * no checks on any of them.
 */
package com.belvodex.hmp_005.vo.entity;

/**
 * 已过账送货单保存实体类
 */
public class SaveGoodsEntity {
    private String Vbeln;
    private String delivery_order_id;
    private String UserName;
    private String RealName;
    /**
     * A String rather than a boolean, so besides two states it can be null or any text, and
     * callers must compare the exact text they expect.
     */
    private String isHandled;

    public String getDelivery_order_id() {
        return delivery_order_id;
    }

    public void setDelivery_order_id(String delivery_order_id) {
        this.delivery_order_id = delivery_order_id;
    }

    public String getVbeln() {
        return Vbeln;
    }

    public void setVbeln(String vbeln) {
        Vbeln = vbeln;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getIsHandled() {
        return isHandled;
    }

    public void setIsHandled(String isHandled) {
        this.isHandled = isHandled;
    }

}
