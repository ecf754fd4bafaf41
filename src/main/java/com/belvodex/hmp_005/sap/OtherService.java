/*
 * Talks to a connector service through connections from ConnecitonFactory, and each method waits
 * for the reply. getMapUserName reads the "Result" value of a JSON reply. sapCall turns any object
 * into JSON with Gson, posts it and maps the reply onto ResultEntity. sapCall2Str posts the same
 * way to Config.SAPCALL and returns the raw reply text.
 */
package com.belvodex.hmp_005.sap;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvodex.hmp_005.config.Config;
import com.belvodex.hmp_core.connection.ConnecitonFactory;
import com.belvodex.hmp_core.systemmgr.vo.HlmipURL;
import com.belvodex.hmp_tools.entity.NetWorkURL;
import com.belvodex.hmp_tools.util.BaseApplication;
import com.tt.android.database.TTDataBaseManager;
import com.tt.android.util.TTLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SAP调用-数据交互类
 *
 */
public class OtherService
{

	// 数据库管理
	private TTDataBaseManager dbmanager;

	// json解析容器
	private Gson gson;

	private Context context;

	public OtherService()
	{
		dbmanager = new TTDataBaseManager(context, Config.dbName, Config.DB_VER);
		gson = new Gson();
	}
	
	public OtherService(Context context)
	{
		dbmanager = new TTDataBaseManager(context, Config.dbName, Config.DB_VER);
		this.context = context;
		gson = new Gson();
	}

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
		NetWorkURL netWorkUrl = BaseApplication.getInstance().getNetWorkURL();
		// token and mapSys are joined into the URL as they are, without URL encoding.
		String url = netWorkUrl.getConnectorURL() + Config.GETMAPUSERNAME + "token=" + token + "&mapSys=" + mapSys;
		// 日志中隐藏token
		Log.i("sapusername_url", netWorkUrl.getConnectorURL() + Config.GETMAPUSERNAME + "token=***&mapSys=" + mapSys);
		HlmipURL hu = new HlmipURL(url, "", "", 1, Config.CONNECTIONWAY);
		// 发送请求
		String resultStr = ConnecitonFactory.createConnection(hu).commonRequest(new HashMap());
		String result = "";
		// If the reply is not a JSON object or lacks "Result", org.json throws JSONException. The
		// stack trace is printed and "" is returned.
		try
		{
			JSONObject obj = new JSONObject(resultStr);
			result = obj.getString("Result");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;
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
	public ResultEntity sapCall(String token, Object obj) throws Exception
	{
		NetWorkURL netWorkUrl = BaseApplication.getInstance().getNetWorkURL();
		String url = netWorkUrl.getConnectorURL() + Config.SAP_METHOD + "?token=" + token;
		// 解析输入参数成json串
		String jsonstr = gson.toJson(obj);
		// The full request and reply bodies are written to the log.
		TTLogUtil.i("输入参数:" + jsonstr);
		HlmipURL hu = new HlmipURL(url, "", "", 0, Config.CONNECTIONWAY);
		// 发送请求
		String returnStr = ConnecitonFactory.createConnection(hu).commonRequest(jsonstr);
		TTLogUtil.i("返回值:" + returnStr);
		ResultEntity resultEntity = new ResultEntity();
		// 解析返回数据
		resultEntity = gson.fromJson(returnStr, new TypeToken<ResultEntity>()
		{
		}.getType());
		return resultEntity;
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
		// Unlike sapCall, this URL is Config.SAPCALL alone, with no connector base in front of it.
		String url = Config.SAPCALL + "?token=" + token;
		// 解析输入参数成json串
		String jsonstr = gson.toJson(obj);
		TTLogUtil.i("输入参数:" + jsonstr);
		HlmipURL hu = new HlmipURL(url, "", "", 0, Config.CONNECTIONWAY);
		// 发送请求
		String returnStr = ConnecitonFactory.createConnection(hu).commonRequest(jsonstr);
		TTLogUtil.i("返回值:" + returnStr);
		return returnStr;

	}
}
