/*
 * Calls BluetoothDevice pairing methods by name through reflection on the given class and returns
 * their boolean result. A missing method or a failed call is thrown to the caller.
 */
package com.belvodex.hmp_005.util;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙配对: 通过反射调用 BluetoothDevice 的隐藏方法.
 */
public class ClsUtils {

	/** 设置配对密码 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
		// The PIN is turned into bytes with the platform default charset.
		return (Boolean) btClass.getMethod("setPin", byte[].class).invoke(device, pin.getBytes());
	}

	/** 发起配对 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
		return (Boolean) btClass.getMethod("createBond").invoke(device);
	}

	/** 取消用户输入(自动配对时不弹出输入框) */
	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice device) throws Exception {
		return (Boolean) btClass.getMethod("cancelPairingUserInput").invoke(device);
	}
}
