/*
 * Holds process-wide static state: slots where download and preview screens publish their handler
 * objects so other code can reach them, printer names and passwords matched during device search,
 * a search duration, and the prompt strings shown to users. Every field is static and mutable, so
 * any assignment replaces the value for all readers at once.
 */
package com.belvodex.hmp_005.common;

import com.belvodex.hmp_005.activity.HLOrderRecAllDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderRecAssignDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderRsvDownLoadActivity;
import com.belvodex.hmp_005.activity.HLOrderSendAllDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderSendAssignDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderWgAllDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderWgAssignDataFgmActivity;
import com.belvodex.hmp_005.activity.HLOrderWjAllDataFgm_Ad;
import com.belvodex.hmp_005.activity.HLOrderWjAssignDataFgm_Ad;

public class Common {
	/**
	 * Each handler slot starts null and stays null until some code assigns it, so a reader must
	 * check for null before posting to it.
	 */
	public static HLOrderWgAssignDataFgmActivity.MyHandle downloadhandle = null;				//零件交车历史数据下载Handle
	public static HLOrderRsvDownLoadActivity.HLOrderYLHandle hLOrderYLHandle = null;			//旧件发还预览Handle
	public static HLOrderWgAllDataFgmActivity.AllDataDownHandle allDataDownHandle = null;		//零件交车全部数据下载Handle
	public static HLOrderSendAllDataFgmActivity.HLOrderSendAllDataDownHandle hLOrderSendAllDataDownHandle = null;	//零件发车全部数据下载Handle
	public static HLOrderSendAssignDataFgmActivity.HLOrderSendAssignDataDownHandle hLOrderSendAssignDataDownHandle = null;//零件发车自定义数据下载Handle
	public static HLOrderWjAllDataFgm_Ad.HLOrderWjAllDataDownHandle hLOrderWjAllDataDownHandle = null;			//文件交车全部数据下载Handle
	public static HLOrderWjAssignDataFgm_Ad.HLOrderWjAssignDataDownHandle hLOrderWjAssignDataDownHandle = null;			//文件交车自定义数据下载Handle
	public static HLOrderRecAllDataFgmActivity.HLOrderRecAllDataDownHandle hLOrderRecAllDataDownHandle = null;						//收货全部数据下载Handle
	public static HLOrderRecAssignDataFgmActivity.HLOrderRecAssignDataDownHandle hLOrderRecAssignDataDownHandle = null;				//收货自定义数据下载Handle

	public static String mapUsername="";
	/**
	 * The device names and passwords form pairs: the MPK name goes with the MPK password, and the
	 * QSP name goes with the QSP password.
	 */
	public static String PRINT_DEVICE_MPK_NAME = "MPK1230E";// 打印机名
	public static String PRINT_DEVICE_QSP_NAME = "QSPrinter";// 打印机名
	public static String PRINT_DEVICE_MPK_PSW = "1234";// 打印密码
	public static String PRINT_DEVICE_QSP_PSW = "0000";// 打印密码

	public static long SEARCH_DEVICE_TIME = 5000;// 搜索打印机时间

	/**
	 * The messages below are shown to users as they are; the embedded newline characters split
	 * them into separate display lines.
	 */
	public static String PRINT_MSG_ALERT = "当前没有适配打印机";
	public static String PRINT_MSG_CONNECTED = "打印机已连接";
	public static String PRINT_MSG_NOT_CONNECTED = "打印机未连接,可单击'连接打印机'选择连接";
	public static String PRINT_MSG_INFO = "如没搜索到设备\n请先在设置中取消匹配";
	public static String MSG_NO_ROLE_INFO = "当前用户未分配角色,\n请联系管理员为其分配角色";
	public static String MSG_SEARCH_DEVICE = "正在搜索打印机,请稍后...\n如没搜索到设备,请到设置中搜索并配对";
	public static String MSG_COMMIT_INFO = "设备尚未连接打印机\n是否继续提交?";
	public static String MSG_PACKAGE_INGO = "由于最近对远航移动信息平台的升级调整，您更新至此版后，手机中可能会显示两个收发宝（如果之前你已安装过），烦请您手动删除之前的版本(启动界面有版本号)，给您带来的不便，我们深表歉意。";
}
