/*
 * Base for services; it holds the Context passed in, which subclasses read through getContext.
 */
package com.belvodex.hmp_tools.service;

import android.content.Context;

/**
 * 服务基类: 保存上下文.
 */
public class BaseService {

	private Context context;

	public BaseService(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
