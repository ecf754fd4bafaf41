package com.belvodex.hmp_005.vo.entity;

import java.util.List;

/**
 * 装箱打印记录, posted to SavePrintOrderCartonNo: the delivery, its carton number and the printed items.
 */
public class PrintOrderCartonNoEntity {
	private String Vbeln;// 交货单号
	private String KunnrName;// 客户名称
	private String WithPrice;// 1 打印价格, 0 不打印
	private String CartonNo;// 箱位号
	private List<DetailEntity> DetailList;

	public void setVbeln(String vbeln) {
		Vbeln = vbeln;
	}

	public void setKunnrName(String kunnrName) {
		KunnrName = kunnrName;
	}

	public void setWithPrice(String withPrice) {
		WithPrice = withPrice;
	}

	public void setCartonNo(String cartonNo) {
		CartonNo = cartonNo;
	}

	public void setDetailList(List<DetailEntity> detailList) {
		DetailList = detailList;
	}

	public static class DetailEntity {
		private String Posnr;// 行项目号
		private String Matnr;// 物料号
		private String Maktx;// 物料描述

		public void setPosnr(String posnr) {
			Posnr = posnr;
		}

		public void setMatnr(String matnr) {
			Matnr = matnr;
		}

		public void setMaktx(String maktx) {
			Maktx = maktx;
		}
	}
}
