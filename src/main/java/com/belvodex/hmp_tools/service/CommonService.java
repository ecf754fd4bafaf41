/*
 * getMapUserName sends a GET to api/GetMapUserName with the session token and the target system
 * name. It parses the reply as a BaseInputEntity of String, or gives null on failure.
 */
package com.belvodex.hmp_tools.service;

import android.content.Context;

import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.RequestHelper;
import com.google.gson.reflect.TypeToken;

/**
 * 通用服务.
 */
public class CommonService extends BaseService {

	public CommonService(Context context) {
		super(context);
	}

	/**
	 * 取当前登录用户在外部系统(如 "MES")中映射的用户名; Tag "1" 时 Result 为该用户名.
	 */
	public BaseInputEntity<String> getMapUserName(String mapSys) {
		// The token comes from the session, so this needs a completed login.
		String query = "token=" + LoginApplication.getInstance_2().getToken() + "&mapSys=" + mapSys;
		return new RequestHelper(getContext()).getRequest("api/GetMapUserName", query, new TypeToken<BaseInputEntity<String>>() {
		}.getType());
	}
}
