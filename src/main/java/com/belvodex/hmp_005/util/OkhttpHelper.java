/*
 * One lazily created instance builds full URLs by handing the path and query to RequestHelper.
 */
package com.belvodex.hmp_005.util;

import android.content.Context;

import com.belvodex.hmp_tools.util.RequestHelper;

/**
 * 上传地址: 与 Web API 请求相同的地址和附加参数(应用号, 令牌).
 */
public class OkhttpHelper {

	private static OkhttpHelper instance;

	public static synchronized OkhttpHelper getOkhttpHelper(Context context) {
		if (instance == null) {
			instance = new OkhttpHelper();
		}
		return instance;
	}

	/** 服务器地址 + 相对路径 + "?" + 查询串 + 应用号和令牌 */
	public String createURL(String path, String query) {
		// Joined with '&': query "a=1" becomes "a=1&" followed by the base parameters, and a null
		// query becomes the text "null".
		return RequestHelper.url(path, query + "&" + RequestHelper.baseParams());
	}
}
