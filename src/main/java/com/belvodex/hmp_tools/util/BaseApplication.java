/*
 * onCreate stores the running Application in a static field that getInstance returns.
 * getNetWorkURL rebuilds the address from Config.ORIGINAL_HOST plus "/" on each call, so host
 * changes apply to the next request.
 */
package com.belvodex.hmp_tools.util;

import android.app.Application;

import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_tools.entity.NetWorkURL;

/**
 * 应用基类: 保存唯一的 Application 实例, 提供服务器连接地址.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	/** 服务器地址(随 Config.changeNetWork 变化), 以 "/" 结尾 */
	public NetWorkURL getNetWorkURL() {
		return new NetWorkURL(Config.ORIGINAL_HOST + "/");
	}
}
