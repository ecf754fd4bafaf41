/*
 * Creates the connection object that carries out one request for a given request address.
 */
package com.belvodex.hmp_core.connection;

import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;

/**
 * 创建到服务器的连接.
 */
public class ConnecitonFactory {

	public static HlmipConnection createConnection(HlmipURL url) {
		return new HlmipConnection(url);
	}
}
