/*
 * Holds one row of an order list as strings: ids, number, date, customer, salesperson, urgency,
 * two state fields and the last operator. Its getters share their names with those of
 * DeliveryOrderDetailEntity.ItemEntity, except saleorder_state, which only this class has. The two
 * types are unrelated, though, so moving data between them means copying field by field.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;

public class DeliveryOrderListEntity implements Serializable{

	/**
	 * Held at 1L so that adding a field does not block reading instances serialised earlier; a
	 * field missing from the old data reads back as null.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	private String delivery_order_id; // 交货单ID
	private String vbeln;// 交货单号
	private String bedat;// 订单日期
	private String kunnr_num;// 客户号
	private String kunnr_name;// 客户名称
	private String saler_name;// 业务员名称
	private String degree;// 紧急度
	/**
	 * Both state fields are free strings. No set of allowed values is enforced here, so callers
	 * must agree on the values themselves.
	 */
	private String order_state;// 工厂发货确认
	private String saleorder_state;// 订单反馈预计时间
	private String operate_date;// 操作时间
	private String operate_user_name;// 操作人用户名
	private String operate_real_name;// 操作人昵称
	
	
	
	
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

	public String getSaleorder_state() {
		return saleorder_state;
	}

	public void setSaleorder_state(String saleorder_state) {
		this.saleorder_state = saleorder_state;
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
