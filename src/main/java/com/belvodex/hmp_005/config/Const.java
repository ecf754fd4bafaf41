/*
 * Fixed codes shared across the app: integer result types and outcome states for one workflow,
 * plus four-character string codes for return reasons.
 */
package com.belvodex.hmp_005.config;

public final class Const{
	public final static int WGZJ_TYPE_PASS = 0;//合格通过
	public final static int WGZJ_TYPE_GIVE_WAY = 1;//偏差让步
	public final static int WGZJ_TYPE_RETURN_ITEM = 2;//返回项目
	public final static int WGZJ_TYPE_PART_RETURN = 3;//部分返回项目
	public final static int WGZJ_STATE_SUCCEED = 0;//成功
	public final static int WGZJ_STATE_FAILED = 1;//失败

	public final static String RETURN_REASON_PRICE_POOR = "0001";//价格差
	public final static String RETURN_REASON_UNFINISHED = "0002";//未完成
	public final static String RETURN_REASON_DAMAGED = "0003";//损坏
	
}
