/*
 * Builds every server endpoint URL the app calls from a few host and port pieces, all held in
 * static fields. At class load, the static block picks test or release ports, hosts and version
 * label from NET_TYPE. It then derives ORIGINAL_HOST, HOST and BG_HOST and appends fixed paths to
 * them. changeNetWork later swaps only the hosts and rebuilds the derived URLs, so callers must
 * read the URL fields after calling it instead of caching them. GetSysDefaultPassParams packages
 * the current identity fields as request parameters.
 */
package com.belvodex.hmp_005.config;

import android.os.Environment;
import android.util.Log;

import com.tt.android.database.TTDBHelper;

import java.io.File;
import java.util.HashMap;

public class Config {
    /**
     * Default database path; the release branch of the static block replaces it with a different
     * file name, so test and release data stay in separate databases.
     */
    public static String dbName = TTDBHelper.DB_DIR + File.separator + "heli_transceiver0310.db";

    public static int DB_VER = 1;

    /**
     * Selects the environment: 0 gives the test ports, and 1 gives the release ports and database.
     * Any other value leaves ports and hosts empty, so the derived URLs begin with a bare ':'.
     */
    private static int NET_TYPE = 1;

    private static String BASE_PORT = "";

    private static String BASE_HOST = "";

    public static String versionType = "";// 版本级别(测试版/正式版)

    private static String DOWNPIC_PORT = "";

    private static String DOW_HOST = "";

    public static String CONNECTIONWAY = "http";// 连接方式(http/https)

    public static String GETMAPUSERNAME = "";// 获取MPA用户名api/GetMapUserName

    public static String CHECKSTATE = "";// 验证网络api/CheckSAPStatus

    public static String SAPCALL = "";

    public static String SAP_METHOD = "api/SAPCall";

    public static String ORIGINAL_HOST = "";

    public static String DOWLOADPIC = "";

    public static String APPID = "HMP_005";

    public static String AppUrl = "";

    public static String NETWORKLINETEST = "";// 网络连接测试路径

    private static String HOST = "";// 请求路径host

    private static String BG_HOST = "";// 全局host

    public static String WSNameSpace = "http://tempuri.org/";

    public static String POSTERRORINFO = "";

    public static String APPQUICKMARKDOWNLOAD = "";

    public static String NameSpace = "urn:sap-com:document:sap:rfc:function";

    public static String MethodName = "ZMES_DELETEDAYS";

    /**
     * Concatenated once at class load, so later changes to NameSpace or MethodName do not update
     * this value.
     */
    public static String SOAP_ACTION = NameSpace + "/" + MethodName;

    public static String WEB_URL = "";

    public static String WS_USERINVALIDURL = "";// WebService链接

    public static String APPQUICKMARK = "";// 已下载的二维码

    public static String imagename = "";

    /**
     * Evaluated when the class loads; the static block then recomputes the same path.
     */
    public static String imagePath = Environment.getExternalStorageDirectory().getPath() + "/helimip/image/";

    public static String username = "";// 用户名

    public static String phoneNumber = "";// 用户电话

    public static String DEVICEID = "";// 手机设备号

    public static String PRODUCTSERCHURL = "";

    public static String USERLOGINURL = "";// 用户登录

    public static String USERREGIST = "";// 注册请求

    public static String USERREGISTLOGIN = "";// 注册后的登录请求

    public static String VERSIONUPDATE = "";// 版本更新

    public static String SPARTFINISHWORKBG = "";// 零件完工汇报获取BG信息

    public static String SPARTFINISHSUBSAP = "";// 零件工单完工/返工 提交SAP

    public static String SPART_RECODE_SEARCH = "";// 零件完工返工记录查询

    public static String SPART_SYNC_PATH = "";// 零件完工同步

    public static String DOC_RECODE_SEARCH = "";// 单证记录查询

    public static String DOC_SYNC_PATH = "";// 单证同步

    public static String DOCFINISHWORKBG = "";// 单证完工汇报获取bg信息

    public static String DOCFINISHWORKSUBSAP = "";// 单证工单完工 提交SAP

    public static String DOCRECORDQUERY = "";// 单证工单完工记录

    public static String PERSONALINFORMATION = "";// 个人信息

    public static String GETNEWSLIST = "";

    public static String GETNEWSPICLIST = "";

    static {
        // The field initializers above run before this block because they appear earlier in the
        // file, so every assignment here overwrites their defaults. Example with NET_TYPE 1:
        // ORIGINAL_HOST becomes BASE_HOST + ':18888', HOST appends '/api/', and BG_HOST appends
        // '/HMP_005/api/'.
        if (NET_TYPE == 0) {
            BASE_PORT = "17777";
            DOWNPIC_PORT = "16666";
            versionType = "测试版";
            Config.BASE_HOST = CONNECTIONWAY + "://app.corp.example";
            Config.DOW_HOST = CONNECTIONWAY + "://app.corp.example";
            GETMAPUSERNAME = "api/GetMapUserName?";
            // SAPCALL and CHECKSTATE are built only in this block, so changeNetWork leaves them on
            // the host chosen at load.
            SAPCALL = BASE_HOST + ":" + BASE_PORT + "/api/SAPCall";

            CHECKSTATE = BASE_HOST + ":" + BASE_PORT + "/api/CheckSAPStatus?";
        } else if (NET_TYPE == 1) {
            BASE_PORT = "18888";
            DOWNPIC_PORT = "15555";
            versionType = "正式版";
            Config.BASE_HOST = CONNECTIONWAY + "://app.corp.example";
            Config.DOW_HOST = CONNECTIONWAY + "://app.corp.example";
            GETMAPUSERNAME = "api/GetMapUserName?";
            CHECKSTATE = BASE_HOST + ":" + BASE_PORT + "/api/CheckSAPStatus?";

            SAPCALL = BASE_HOST + ":" + BASE_PORT + "/api/SAPCall";
            dbName = TTDBHelper.DB_DIR + File.separator + "heli_transceiver_release.db";
        }
        ORIGINAL_HOST = BASE_HOST + ":" + BASE_PORT;
        DOWLOADPIC = DOW_HOST + ":" + DOWNPIC_PORT + "/";

        APPID = "HMP_005";

        // AppUrl is likewise set only here, from DOW_HOST and DOWNPIC_PORT.
        AppUrl = DOWLOADPIC + "setup/android/" + APPID + "/";

        NETWORKLINETEST = ORIGINAL_HOST + "/api/CheckApiStatus?appId=" + APPID;// 网络连接测试路径

        HOST = ORIGINAL_HOST + "/api/";// 请求路径host

        // BG_HOST inserts APPID as a path segment, so endpoints built on it differ from those
        // built on HOST by that segment.
        BG_HOST = ORIGINAL_HOST + "/" + APPID + "/api/";// 全局host

        WSNameSpace = "http://tempuri.org/";//webservice

        POSTERRORINFO = HOST + "App/SaveAppException";
        // 文件下载路径
        APPQUICKMARKDOWNLOAD = HOST + "hlmip.apk";

        WEB_URL = ORIGINAL_HOST + "/home/app";//webview

        WS_USERINVALIDURL = HOST + "Validate.asmx";// WebService链接

        // 二维码保存路径
        APPQUICKMARK = "";
        imagename = "";
        imagePath = Environment.getExternalStorageDirectory().getPath() + "/helimip/image/";

        username = "";// 申请人姓名

        phoneNumber = "";// 申请人电话

        DEVICEID = "";// 手机设备号

        PRODUCTSERCHURL = HOST + "smp001_ashx/DP_SearchProdList.ashx";

        USERLOGINURL = HOST + "Login";// 用户登录接口

        USERREGIST = HOST + "register";// 用户注册接口

        USERREGISTLOGIN = HOST + "RegisterNext";// 用户注册后的登录接口

        VERSIONUPDATE = HOST + "App/GetVersion?appId=";// 版本更新

        SPARTFINISHWORKBG = BG_HOST + "GetPartInfo?";// 零件完工汇报获取BG信息

        // Paths ending in '=' or '?' are prefixes; callers append a token or a query string to
        // them.
        SPARTFINISHSUBSAP = BG_HOST + "SavePartWork?Token=";// 零件工单完工/返工汇报提交SAP

        SPART_RECODE_SEARCH = BG_HOST + "SearchPartWork?Token=";// 零件完工返工记录查询

        SPART_SYNC_PATH = BG_HOST + "SyncPartWork?Token=";// 零件完工同步

        DOC_RECODE_SEARCH = BG_HOST + "SearchForkmanWork?Token=";// 单证记录查询

        DOC_SYNC_PATH = BG_HOST + "SyncForkmanWork?Token=";// 单证同步

        DOCFINISHWORKBG = BG_HOST + "GetForkmanInfo?";// 单证完工汇报获取bg信息

        DOCFINISHWORKSUBSAP = BG_HOST + "SaveForkmanWork";// 单证工单完工 提交SAP

        DOCRECORDQUERY = BG_HOST + "SearchForkmanWork?";// 单证工单完工记录

        PERSONALINFORMATION = BG_HOST + "GetMesUserInfo?";// 个人信息

        GETNEWSLIST = HOST + "smp001_ashx/GetNewsList.ashx";

        GETNEWSPICLIST = HOST + "smp001_ashx/GetTopNNewsPicture.ashx";
    }

    /**
     * Declared after the static block, so it is set after that block runs. A wms.host system
     * property overrides the built-in default.
     */
    public static String WMS_HOST = System.getProperty("wms.host", "http://10.2.1.104:8080/hldzwms");// 仓库系统(WMS)地址, 运行和测试时指向本机

    /**
     * Switches between two host sets: state 0 chooses address-based hosts and state 1 the named
     * host, each varying by NET_TYPE. Any other state keeps the current hosts. Ports are never
     * changed here, and every URL derived from the hosts is rebuilt afterwards.
     */
    public static void changeNetWork(int state) {
        switch (state) {
            case 0:
                if (NET_TYPE == 0) {
                    BASE_HOST = CONNECTIONWAY + "://10.2.0.72";
                    DOW_HOST = CONNECTIONWAY + "://10.2.0.72";
                } else if (NET_TYPE == 1) {
                    BASE_HOST = CONNECTIONWAY + "://10.2.1.85";
                    DOW_HOST = CONNECTIONWAY + "://10.2.0.72";
                }
                break;
            case 1:
                // Logs ORIGINAL_HOST before it is rebuilt, so the log shows the host that was in
                // use before the switch.
                Log.e("请求验证网络", "操作步骤1.2" + ORIGINAL_HOST);
                if (NET_TYPE == 0) {
                    BASE_HOST = CONNECTIONWAY + "://app.corp.example";

                    DOW_HOST = CONNECTIONWAY + "://app.corp.example";
                } else if (NET_TYPE == 1) {
                    BASE_HOST = CONNECTIONWAY + "://app.corp.example";

                    DOW_HOST = CONNECTIONWAY + "://app.corp.example";
                }
                break;
            default:
                break;
        }
        // This rebuild repeats the derivation from the static block. An endpoint added there must
        // also be added here, or it keeps the old host after a switch.
        ORIGINAL_HOST = BASE_HOST + ":" + BASE_PORT;
        NETWORKLINETEST = ORIGINAL_HOST + "/api/CheckApiStatus?appId=" + APPID;// 网络连接测试路径
        DOWLOADPIC = DOW_HOST + ":" + DOWNPIC_PORT + "/";
        HOST = ORIGINAL_HOST + "/api/";// 请求路径host
        BG_HOST = ORIGINAL_HOST + "/" + APPID + "/api/";// 全局host
        APPQUICKMARKDOWNLOAD = HOST + "hlmip.apk";
        WS_USERINVALIDURL = HOST + "Validate.asmx";// WebService链接
        WEB_URL = ORIGINAL_HOST + "/home/app";
        PRODUCTSERCHURL = HOST + "smp001_ashx/DP_SearchProdList.ashx";
        USERLOGINURL = HOST + "Login";// 用户登录接口
        USERREGIST = HOST + "register";// 用户注册接口
        USERREGISTLOGIN = HOST + "RegisterNext";// 用户注册后的登录接口
        VERSIONUPDATE = HOST + "App/GetVersion?appId=";// 版本更新
        POSTERRORINFO = HOST + "App/SaveAppException";
        SPARTFINISHWORKBG = BG_HOST + "GetPartInfo?";// 零件完工汇报获取BG信息
        SPARTFINISHSUBSAP = BG_HOST + "SavePartWork?Token=";// 零件工单完工/返工汇报提交SAP
        SPART_RECODE_SEARCH = BG_HOST + "SearchPartWork?Token=";// 零件完工返工记录查询
        SPART_SYNC_PATH = BG_HOST + "SyncPartWork?Token=";// 零件完工同步
        DOC_RECODE_SEARCH = BG_HOST + "SearchForkmanWork?Token=";// 单证记录查询
        DOC_SYNC_PATH = BG_HOST + "SyncForkmanWork?Token=";// 单证同步
        DOCFINISHWORKBG = BG_HOST + "GetForkmanInfo?";// 单证完工汇报获取bg信息
        DOCFINISHWORKSUBSAP = BG_HOST + "SaveForkmanWork";// 单证工单完工 提交SAP
        DOCRECORDQUERY = BG_HOST + "SearchForkmanWork?";// 单证工单完工记录
        PERSONALINFORMATION = BG_HOST + "GetMesUserInfo?";// 个人信息
        GETNEWSLIST = HOST + "smp001_ashx/GetNewsList.ashx";
        GETNEWSPICLIST = HOST + "smp001_ashx/GetTopNNewsPicture.ashx";
    }

    /**
     * Returns a fresh map on each call, holding the current APPID, DEVICEID, username and
     * phoneNumber. These are empty strings until code assigns them, and loginplace is always
     * empty.
     */
    public static HashMap<String, String> GetSysDefaultPassParams() {
        HashMap<String, String> MapParms = new HashMap<String, String>();
        MapParms.put("appid", APPID);
        MapParms.put("equipmentid", DEVICEID);
        MapParms.put("username", username);
        MapParms.put("mobilenum", phoneNumber);
        MapParms.put("loginplace", "");
        return MapParms;
    }
}
