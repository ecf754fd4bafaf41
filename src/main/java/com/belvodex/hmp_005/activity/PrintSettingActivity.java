/*
 * Holds a static, process-wide list of Bluetooth printer Device objects that any code can read or
 * add to.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;

import com.qs.helper.printer.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 收据打印机设置: 扫描发现的蓝牙打印机(各界面的发现回调按地址去重后加入).
 */
public class PrintSettingActivity extends Activity {

	public static List<Device> deviceList = new ArrayList<Device>();
}
