/*
 * Holds one order's detail as strings: the returned line count, address, consignee, contact and
 * contract number, with a list of ItemEntity rows. Each row repeats the order-level fields such as
 * vbeln, customer, salesperson and degree next to its own line data, so a row can be read on its
 * own. Both classes implement Serializable, and serialising the outer object also serialises every
 * row in the list.
 */
package com.belvodex.hmp_005.vo.entity;

import java.io.Serializable;
import java.util.List;

public class DeliveryOrderDetailEntity implements Serializable{

	/**
	 * Fixed at 1L, so adding a field does not stop instances serialised earlier from reading back;
	 * the new field then reads as null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a string and set apart from item; nothing here keeps it equal to the list size or
	 * checks that it is numeric.
	 */
	private String Lines;// 返回行数
	private String Delivery_Address; // 收货地址
	private String Consignee; // 收货人
	private String Contact_Way; // 联系方式
	private String ContractNum;//合同号
	/**
	 * Null until setItem is called. The getter hands back the stored list itself, so changes a
	 * caller makes to it show up in this object.
	 */
	private List<ItemEntity> item;//送货明细
	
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

	public List<ItemEntity> getItem() {
		return item;
	}

	public void setItem(List<ItemEntity> item) {
		this.item = item;
	}

	/*
	 * 以下为内部类
	 */
	public static class ItemEntity implements Serializable {
		/**
		 * ItemEntity is a static nested class, so it holds no reference to the outer object and
		 * can be serialised alone. It sets no serialVersionUID, so Java derives one from the class
		 * shape. Adding, removing or retyping a field here breaks reading copies serialised before
		 * that change.
		 */
		private String delivery_orderlist_id;
		private String delivery_order_id; // 交货单ID
		private String vbeln;// 交货单号
		private String bedat;// 订单日期
		private String kunnr_num;// 客户号
		private String kunnr_name;// 客户名称
		private String saler_name;// 业务员名称
		private String degree;// 紧急度
		/**
		 * Starts with a capital letter unlike its siblings, but the accessors are still
		 * getOrder_state and setOrder_state, so callers do not see the difference.
		 */
		private String Order_state;// 工厂发货确认
		private String posnr; // 行项目号
		private String matnr;// 物料号
		private String maktx;// 物料描述
		private String lgpbe; // 存储仓岗位
		private String vspvb;// 生产版本
		/**
		 * Quantity and price stay strings. Any sum or product needs parsing by the caller, and
		 * nothing here checks the format.
		 */
		private String menge;// 数量
		private String txdim; // 基本计量单位
		private String price;// 订单单价
		private String werks;// 工厂
		private String fgobe;// 地点名称
		private String lfdat;// 实际交货日期
		private String operate_date;// 操作时间
		private String operate_user_name;// 操作人用户名
		private String operate_real_name;// 操作人昵称
		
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
		
		public void setOrder_state(String order_state) {
			Order_state = order_state;
		}

		public String getOrder_state() {
			return Order_state;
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
	}
	

}
