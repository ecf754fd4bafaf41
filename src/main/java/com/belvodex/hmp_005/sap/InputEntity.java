/*
 * Serializable request description for an SAP call, made of a function name, single input fields,
 * input tables as lists of row maps keyed by name, and output field and table names. When an
 * instance is passed to OtherService.sapCall, Gson uses these field names as the JSON keys.
 * Renaming a field therefore changes the request.
 */
package com.belvodex.hmp_005.sap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 传递参数给Sap 数据实体类
 *
 */
public class InputEntity implements Serializable
{

	/**
	 * Only SAPName has a default, the empty string. The other fields stay null until they are set.
	 */
	private String SAPName = "";

	private Map<String, String> InField;

	private Map<String, List<Map<String, String>>> InTable;

	private String[] OutField;

	private Map<String, String[]> OutTable;

	public InputEntity()
	{
	}

	/**
	 * Stores the given maps and array as references. Note that the outFill argument becomes
	 * OutField.
	 */
	public InputEntity(String sAPName, Map<String, String> inField, Map<String, List<Map<String, String>>> inTable,
			String[] outFill, Map<String, String[]> outTable)
	{
		super();
		SAPName = sAPName;
		InField = inField;
		InTable = inTable;
		OutField = outFill;
		OutTable = outTable;
	}

	public String getSAPName()
	{
		return SAPName;
	}

	public void setSAPName(String sAPName)
	{
		SAPName = sAPName;
	}

	public Map<String, String> getInField()
	{
		return InField;
	}

	public void setInField(Map<String, String> inField)
	{
		InField = inField;
	}

	public String[] getOutField()
	{
		return OutField;
	}

	public void setOutField(String[] outField)
	{
		OutField = outField;
	}

	public Map<String, List<Map<String, String>>> getInTable()
	{
		return InTable;
	}

	public void setInTable(Map<String, List<Map<String, String>>> inTable)
	{
		InTable = inTable;
	}

	public Map<String, String[]> getOutTable()
	{
		return OutTable;
	}

	public void setOutTable(Map<String, String[]> outTable)
	{
		OutTable = outTable;
	}

}
