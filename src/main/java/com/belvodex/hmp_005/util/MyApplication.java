/*
 * Keeps one shared object for the warehouse list. getInstance builds it on the first call, under
 * the class lock, and then always returns that same object.
 */
package com.belvodex.hmp_005.util;

import com.belvodex.hmp_005.vo.entity.WarehouseEntity;

import java.util.List;

/**
 * 用户仓库列表的缓存(未加载时为 null).
 */
public class MyApplication {

	private static MyApplication instance;

	private List<WarehouseEntity> warehouseEntities;

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public List<WarehouseEntity> getWarehouseEntities() {
		return warehouseEntities;
	}
}
