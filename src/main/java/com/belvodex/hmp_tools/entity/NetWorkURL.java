/*
 * Holds the server base address that RequestHelper.url puts before each relative path.
 */
package com.belvodex.hmp_tools.entity;

/**
 * 服务器连接地址, 以 "/" 结尾, 相对路径(api/...)直接拼在后面.
 */
public class NetWorkURL {

	private String connectorURL;

	public NetWorkURL(String connectorURL) {
		this.connectorURL = connectorURL;
	}

	public String getConnectorURL() {
		return connectorURL;
	}
}
