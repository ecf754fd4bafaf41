/*
 * Fetches a user's basic profile through RequestHelper.baseGetRequest, which adds the app id and
 * token and parses the reply as a BaseInputEntity of BaseUserInfo, or gives null on failure.
 */
package com.belvodex.hmp_setting.service;

import android.content.Context;

import com.belvodex.hmp_core.systemmgr.vo.BaseUserInfo;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.RequestHelper;
import com.google.gson.reflect.TypeToken;

/**
 * 个人信息服务.
 */
public class ProfileService {

	private RequestHelper requestHelper;

	public ProfileService(Context context) {
		requestHelper = new RequestHelper(context);
	}

	/**
	 * 取用户的基本信息(个人信息接口 Config.PERSONALINFORMATION); userName 为空时取当前登录用户.
	 * 返回 BaseInputEntity&lt;BaseUserInfo&gt;, 请求失败时为 null.
	 */
	public Object GetBaseUserInfo(String userName) {
		if (userName == null || userName.isEmpty()) {
			// A null or empty name falls back to the logged-in user's name from the session, which
			// needs a completed login.
			userName = LoginApplication.getInstance_2().getUserinfo().get_user().getUserName();
		}
		return requestHelper.baseGetRequest("HMP_005/api/GetMesUserInfo", "UserName=" + userName,
				new TypeToken<BaseInputEntity<BaseUserInfo>>() {
				}.getType());
	}
}
