package com.belvodex.hmp_005.vo.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged web-API list: the rows of the page and the total row count.
 */
public class BaseListEntity<T> {
	@SerializedName(value = "Total", alternate = {"total"})
	private int total;
	@SerializedName(value = "List", alternate = {"list"})
	private List<T> list;

	public int getTotal() {
		return total;
	}

	public List<T> getList() {
		return list;
	}
}
