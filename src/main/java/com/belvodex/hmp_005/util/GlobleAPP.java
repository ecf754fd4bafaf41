/*
 * Application object that tracks open activities and holds the selection maps shared by the
 * screens. addActivity drops finishing activities before adding the new one, and exit finishes
 * every tracked activity, then kills the process. The getters return the maps themselves, so every
 * caller reads and changes the same objects.
 */
package com.belvodex.hmp_005.util;

import android.app.Activity;

import com.belvodex.hmp_005.vo.entity.EkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoEntity;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity_ad;
import com.belvodex.hmp_login.util.LoginApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 应用全局对象: 打开的界面(退出时一并关闭) 和各列表当前选中的行(按行号).
 */
public class GlobleAPP extends LoginApplication {

	private List<Activity> activities = new ArrayList<Activity>();

	private HashMap<Integer, EkpoEntity> selWgddcMap = new HashMap<Integer, EkpoEntity>();

	private HashMap<Integer, HLSendEkpoEntity> selHlddcMap = new HashMap<Integer, HLSendEkpoEntity>();

	private HashMap<Integer, HLRecEkpoEntity> selHlRecddcMap = new HashMap<Integer, HLRecEkpoEntity>();

	private HashMap<Integer, HLRsvEkpoEntity> selHlRsvddcMap = new HashMap<Integer, HLRsvEkpoEntity>();

	private HashMap<Integer, HLWjEkpoEntity_ad> selHlddcMap_wj = new HashMap<Integer, HLWjEkpoEntity_ad>();

	public static GlobleAPP getInstance_3() {
		// The cast only works when the app's application class is GlobleAPP.
		return (GlobleAPP) getInstance();
	}

	/** 记录打开的界面, 同时丢掉已关闭的 */
	public void addActivity(Activity activity) {
		// Pruning on each add keeps the list from growing with closed screens.
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}

	/** 退出系统: 关闭所有记录的界面并结束进程(同主界面的退出), 下次启动从登录开始, 不留上个用户的数据 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		// Killing the process also drops these maps and all other in-memory state.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public HashMap<Integer, EkpoEntity> getSelWgddcMap() {
		return selWgddcMap;
	}

	public HashMap<Integer, HLSendEkpoEntity> getSelHlddcMap() {
		return selHlddcMap;
	}

	public HashMap<Integer, HLRecEkpoEntity> getSelHlRecddcMap() {
		return selHlRecddcMap;
	}

	public HashMap<Integer, HLRsvEkpoEntity> getSelHlRsvddcMap() {
		return selHlRsvddcMap;
	}

	public HashMap<Integer, HLWjEkpoEntity_ad> getSelHlddcMap_wj() {
		return selHlddcMap_wj;
	}
}
