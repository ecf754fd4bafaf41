/*
 * Sends login-related requests to URLs from Config through ConnecitonFactory. Each call returns
 * the response body as a string, or null when anything throws. All calls go through the private
 * request helper, which uses GET or POST depending on whether a JSON body is given.
 * spartFinishWorkBG also parses the response into a ResultEntity with Gson.
 */
package com.belvodex.hmp_005.service.impl;

import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.ILoginService;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.ErrorInfo;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 登录相关的服务器请求(地址见 Config). 请求失败时返回 null.
 */
public class LoginService implements ILoginService {

	private Gson gson = new Gson();

	@Override
	public String getVersionInfo(String version) {
		return request(Config.VERSIONUPDATE + Config.APPID + "&version=" + version, null);
	}

	@Override
	public String UserRegistLogin(String userName, String password) {
		// gson.toJson on each string adds quotes and escapes, so a"b becomes "a\"b" and the
		// hand-built JSON stays valid for any user name or password.
		return request(Config.USERREGISTLOGIN, "{\"UserName\":" + gson.toJson(userName) + ",\"Password\":" + gson.toJson(password) + "}");
	}

	@Override
	public String netWorkLineTest() {
		return request(Config.NETWORKLINETEST, null);
	}

	@Override
	public String register(String strEmail) {
		return request(Config.USERREGIST, "{\"Email\":" + gson.toJson(strEmail) + "}");
	}

	@Override
	public void postErrorInfo(ErrorInfo errorInfo) {
		// The response is discarded.
		request(Config.POSTERRORINFO, gson.toJson(errorInfo));
	}

	@Override
	public String CallWS_Login() {
		return request(Config.WS_USERINVALIDURL, null);
	}

	/**
	 * 取当前登录用户的 BG 信息(工厂 WERKS 等, 在 Result.OutField 中).
	 */
	@Override
	public ResultEntity spartFinishWorkBG(String sparesJson) {
		GlobleAPP app = GlobleAPP.getInstance_3();
		// The token and user name come from GlobleAPP and are appended as query parameters.
		String text = request(Config.SPARTFINISHWORKBG + "Token=" + app.getToken() + "&UserName="
				+ app.getUserinfo().get_user().getUserName(), null);
		// A response that is not valid JSON makes Gson throw a RuntimeException, which is turned
		// into null.
		try {
			return gson.fromJson(text, ResultEntity.class);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** json 为 null 时 GET, 否则 POST json */
	private String request(String url, String json) {
		try {
			HlmipURL hu = new HlmipURL(url, "", "", json == null ? HlmipURL.GET : HlmipURL.POST, Config.CONNECTIONWAY);
			// The cast picks the Map overload of commonRequest for a GET.
			return json == null ? ConnecitonFactory.createConnection(hu).commonRequest((Map) null)
					: ConnecitonFactory.createConnection(hu).commonRequest(json);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
