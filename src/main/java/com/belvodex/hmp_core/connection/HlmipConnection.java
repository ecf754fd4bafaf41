/*
 * Sends one HTTP request for an HlmipURL and returns the reply body as UTF-8 text. Both
 * commonRequest overloads build the address and body and then call send. send uses GET when there
 * is no body and POST otherwise, and it reads codes of 400 and up from the error stream. The
 * address first passes through ascii, so UTF-8 query text reaches URL as percent escapes.
 */
package com.belvodex.hmp_core.connection;

import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次 HTTP 请求: GET 时参数拼到查询串, POST 时作为请求体. 返回应答文本; 非 2xx 应答抛出 IOException.
 */
public class HlmipConnection {

	/**
	 * Connect and read timeouts, in milliseconds as HttpURLConnection takes them.
	 */
	private static final int TIMEOUT = 30000;

	private HlmipURL url;

	HlmipConnection(HlmipURL url) {
		this.url = url;
	}

	/** 表单参数请求(GET 拼到 url 后, POST 作为表单体) */
	public String commonRequest(Map params) throws IOException {
		// Keys and values are URL-encoded as UTF-8 and joined with '&', and a null value becomes
		// an empty value; for example, {a=1, b=null} gives a=1&b=.
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Object key : params.keySet()) {
				Object value = params.get(key);
				query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
			}
		}
		if (!url.isGet()) {
			return send(url.getUrl(), query.toString(), "application/x-www-form-urlencoded; charset=utf-8");
		}
		String u = url.getUrl();
		if (query.length() > 0) {
			// Appends with '&' when the url already carries a query and with '?' otherwise, so a
			// url with a query ending in x=1 and params {y=2} gives ?x=1&y=2.
			u += (u.contains("?") ? "&" : "?") + query;
		}
		return send(u, null, null);
	}

	/** JSON 请求体(POST) */
	public String commonRequest(String json) throws IOException {
		// For a GET address the JSON is dropped, so send issues a plain GET with no body.
		return send(url.getUrl(), url.isGet() ? null : json, "application/json; charset=utf-8");
	}

	private String send(String address, String body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii(address)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(body == null ? "GET" : "POST");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String text = read(in);
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + ": " + text);
			}
			return text;
		} finally {
			conn.disconnect();
		}
	}

	/** 地址中的空格和非 ASCII 字符(如中文查询值)按 UTF-8 百分号编码, 与 Android 的 HTTP 栈一样 */
	private static String ascii(String address) throws IOException {
		StringBuilder b = new StringBuilder();
		for (byte c : address.getBytes("UTF-8")) {
			// Each UTF-8 byte that is negative (part of a non-ASCII character) or a space becomes
			// %XX, so a space gives %20; other ASCII bytes pass through unchanged.
			b.append(c < 0 || c == ' ' ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
		}
		return b.toString();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
