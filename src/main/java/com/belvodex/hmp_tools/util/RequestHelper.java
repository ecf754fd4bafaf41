/*
 * Builds a full address from the server base, a relative path and an optional query, then sends it
 * through HlmipConnection. It uses GET when there is no JSON body and POST otherwise, and parses
 * the reply text with Gson into the caller's type. Any exception is logged with token values
 * masked and turns into null, which postRequest replaces with a failure envelope.
 */
package com.belvodex.hmp_tools.util;

import android.content.Context;
import android.util.Log;

import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Web API 请求: 地址为服务器地址 + 相对路径(HMP_005/api/...), 应答由 Gson 按给定类型解析.
 * base* 请求另外带上应用号和登录令牌(APP_ID, Token). 请求失败时 base* 和 getRequest 返回 null,
 * postRequest 返回 Tag "0" 的信封.
 */
public class RequestHelper {

	private static final String TAG = "RequestHelper";

	private Gson gson = new Gson();

	public RequestHelper(Context context) {
	}

	public <T> T baseGetRequest(String path, String query, Type type) {
		// The caller's query comes first, so "UserName=x" gives UserName=x&APP_ID=…&Token=….
		return request(url(path, query + "&" + baseParams()), null, type);
	}

	public <T> T getRequest(String path, String query, Type type) {
		return request(url(path, query), null, type);
	}

	public <T> T basePostRequest(Object body, String path, Type type) {
		return request(url(path, baseParams()), gson.toJson(body), type);
	}

	@SuppressWarnings("unchecked")
	public <T> T postRequest(Object body, String path, Type type) {
		T result = request(url(path, null), gson.toJson(body), type);
		// The fallback is a BaseInputEntity whatever T is, so callers must pass an envelope type.
		return result != null ? result : (T) new BaseInputEntity<Object>("0", "接口调用失败");
	}

	/** 服务器地址 + 相对路径 + 查询串 */
	public static String url(String path, String query) {
		String url = BaseApplication.getInstance().getNetWorkURL().getConnectorURL() + path;
		return query == null ? url : url + "?" + query;
	}

	/** 应用号和登录令牌 */
	public static String baseParams() {
		return "APP_ID=" + Config.APPID + "&Token=" + LoginApplication.getInstance_2().getToken();
	}

	private <T> T request(String url, String json, Type type) {
		try {
			HlmipURL hu = new HlmipURL(url, "", "", json == null ? HlmipURL.GET : HlmipURL.POST, Config.CONNECTIONWAY);
			String text = json == null ? ConnecitonFactory.createConnection(hu).commonRequest((Map) null)
					: ConnecitonFactory.createConnection(hu).commonRequest(json);
			return gson.fromJson(text, type);
		} catch (Exception e) {
			// Masks any token= value, in any letter case, before the address is logged.
			Log.e(TAG, url.replaceAll("(?i)(token=)[^&]*", "$1***"), e);
			return null;
		}
	}
}
