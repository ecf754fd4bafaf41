/*
 * Holds four text values for one message, each behind a plain getter and setter with no checks or
 * conversion; all start as null.
 */
package com.belvodex.hmp_005.vo.entity;

public class MessageEntity {
    /**配送人*/
    private String DeliveryPerson;
    /**送货单单号*/
    private String OddNumbers;
    /**收货人*/
    private String ReceiverName;
    /**创建时间*/
    private String  CreateTime;
    public String getDeliveryPerson() {
        return DeliveryPerson;
    }

    /**
     * The parameter is lowercase while the field is capitalized, so the bare assignment reaches
     * the field, and every setter here relies on that difference.
     */
    public void setDeliveryPerson(String deliveryPerson) {
        DeliveryPerson = deliveryPerson;
    }

    public String getOddNumbers() {
        return OddNumbers;
    }

    public void setOddNumbers(String oddNumbers) {
        OddNumbers = oddNumbers;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

}
