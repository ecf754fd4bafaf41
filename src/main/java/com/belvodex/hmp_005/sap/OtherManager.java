package com.belvodex.hmp_005.sap;

/**
 * SAP调用-管理类
 *
 */
public class OtherManager
{
	/**
	 * Each method hands the call straight to this service; exceptions are passed on to the caller
	 * unchanged.
	 */
	private OtherService service = new OtherService();

	/**
	 * 获取SAP用户名
	 * 
	 * @param token
	 * @param mapSys
	 * @return
	 * @throws Exception
	 */
	public String getMapUserName(String token, String mapSys) throws Exception
	{
		return service.getMapUserName(token, mapSys);
	}

	/**
	 * SAP调用
	 * 
	 * @param token
	 *            公共加密参数
	 * @param params
	 *            SAP调用参数
	 * @return
	 * @throws Exception
	 */
	public ResultEntity sapCall(String token, Object params) throws Exception
	{
		return service.sapCall(token, params);
	}

	/**
	 * SAP调用
	 * 
	 * @param token
	 *            公共加密参数
	 * @param obj
	 *            SAP调用参数
	 * @return
	 * @throws Exception
	 */
	public String sapCall2Str(String token, Object obj) throws Exception
	{
		// Returns the raw response text without parsing it.
		return service.sapCall2Str(token, obj);
	}
}
