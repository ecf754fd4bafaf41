/*
 * Wraps a single mobile number string, null until set, with no format check.
 */
package com.belvodex.hmp_005.vo.entity;

public class PhoneEntity {
    //电话号码
    private String Mobile_number;

    public String getMobile_number() {
        return Mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        Mobile_number = mobile_number;
    }
}
