package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.vo.entity.ErrorInfo;

public interface ILoginService {


	/**
	 * 根据版号检测版本信息
	 * @param version 版本号
	 * @return 版本信息
	 */
	String getVersionInfo(String version);
	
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
	String register(String strEmail);

	void postErrorInfo(ErrorInfo errorInfo);

	String CallWS_Login();
	
	/**
	 * Takes the spares data as a JSON string and returns a ResultEntity, unlike the
	 * String-returning login calls.
	 */
	ResultEntity spartFinishWorkBG(String sparesJson);
}
