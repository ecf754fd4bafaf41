/*
 * Output part of a reply: OutField maps field names to values, and OutTable holds the tables in
 * order, each as a list of row maps.
 */
package com.belvodex.hmp_005.sap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Sap 返回数据实体类
 *
 */
public class OutputEntity implements Serializable
{

	private Map<String, String> OutField;

	private List<List<Map<String, String>>> OutTable;

	public OutputEntity()
	{
	}

	public Map<String, String> getOutField()
	{
		return OutField;
	}

	public void setOutField(Map<String, String> outField)
	{
		OutField = outField;
	}

	public List<List<Map<String, String>>> getOutTable()
	{
		return OutTable;
	}

	public void setOutTable(List<List<Map<String, String>>> outTable)
	{
		OutTable = outTable;
	}

}
