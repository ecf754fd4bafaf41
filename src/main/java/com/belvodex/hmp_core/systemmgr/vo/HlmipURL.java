package com.belvodex.hmp_core.systemmgr.vo;

/**
 * 请求地址: 完整的 url(含查询串), 请求方式(1 = GET, 0 = POST) 和连接方式(http/https).
 * The two strings after the url are always empty in this app; the scheme is already part of the url.
 */
public class HlmipURL {

	public static final int POST = 0;

	public static final int GET = 1;

	private String url;

	private int method;

	public HlmipURL(String url, String unused1, String unused2, int method, String scheme) {
		this.url = url;
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public boolean isGet() {
		return method == GET;
	}
}
