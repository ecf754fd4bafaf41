package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.vo.entity.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every call returns a raw String, and none declares an exception, so the caller has to parse the
 * result and detect errors.
 */
public interface IServerHelper {


	/**
	 * 根据版号检测版本信息
	 * @param version 版本号
	 * @return 版本信息
	 */
	String getVersionInof(String version);
	
	/**
	 * 用户邮箱验证判断
	 * @param userName 用户名 
	 * @param password 密码
	 */
	String UserRegistLogin(String userName, String password);
	
	/**
	 * 网络连接测试
	 */
	String netWorkLineTest();
	
	/**
	 * 注册用户
	 * @param strEmail
	 */
	String Register(String strEmail);
	
	/**
	 * 公告查询
	 */
	String CallWS();
	
	/**
	 * 获取公告列表
	 * @param strUserID
	 */
	String GetMessageList(String strUserID);
	
	/**
	 * 设置公告已读状态
	 * @param strMsgID
	 */
	String SetMsgIsReaded(String strMsgID);
	
	/**
	 * 获取新闻列表
	 * @param lastNewID 
	 * @param topnum 
	 */
	String GetNewsList(int lastNewID, int topnum);
	
	/**
	 * 获取图片新闻列表
	 * @param lastNewID 
	 * @param topnum 
	 */
	String GetNewsPicList(int lastNewID, int topnum);
	
	/**
	 * 根据物料代码和过账日期搜索需要点收的单号
	 * @param realName
	 * @param ebeln
	 * @param matnr
	 * @param b_date
	 * @param e_date
	 */
	String searPartWork(String realName, String ebeln, String matnr,
			String b_date, String e_date);
	
	/**
	 * 消耗配件信息提交后台
	 * @param spareJson
	 */
	String spartFinishWorkBG(String spareJson);
	
	/**
	 * 消耗配件信息 SAP消账
	 * @param realName
	 * @param orderNo
	 * @param matnr
	 * @param b_date
	 * @param e_date
	 * @param spareJson
	 */
	String spartFinishSubmitSAP(String realName, String orderNo, String matnr,
			String b_date, String e_date, String spareJson);
	
	/**
	 * 将同步数据提交SAP
	 * @param pLIFNR
	 * @param pLGORT
	 * @param pBWKEY
	 * @param pTO_DATE
	 */
	String syncPartWork(String pLIFNR, String pLGORT, String pBWKEY,
			ArrayList<String> pTO_DATE);
	
	/**
	 * pda放回单或签收后，提交返回数据给后台
	 * */
	String docFinishSubmitSAP(String orderNo, HashMap<String,String> params);
}
