/*
 * Main menu screen shown after login. It builds a grid from the signed-in user's top-level menu
 * entries and starts the matching screen when a cell is tapped. While it is being created it also
 * reads the start-screen choice that OthersActivity saves and may jump straight to that screen. It
 * offers to uninstall one named package if that package is installed. It starts a background task
 * that fills the shared Common.mapUsername. The back key and the return icon both lead to a
 * confirmation dialog that ends the process.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.config.Menuconfig;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.MyApplication;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_news.activity.NewsActivity;
import com.belvodex.hmp_tools.entity.Menu;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MasterActivity extends Activity implements View.OnClickListener {
	private LinearLayout master;
	private ImageView sysSetting;
	private ImageView returnBack;
	GridView gridView;
	ArrayList<HashMap<String, Object>> lstImageItem;

	private Runnable GetUserWarehouselist = new Runnable() {
		@Override
		public void run() {
		}
	};

	/**
	 * Runs on the OperateTask worker thread. The lookup is skipped when Common.mapUsername already
	 * holds a value, so once a non-empty name is cached in that static field, later calls succeed
	 * without calling OtherManager. The result starts out successful and is marked failed, with a
	 * message, only when the lookup returns an empty name or throws.
	 */
	private CommitResult CheckMapUserName() {
		CommitResult commitresult = new CommitResult();
		commitresult.setSucceed(true);
		if (Common.mapUsername.equals("")) {
			try {
				Common.mapUsername = new OtherManager().getMapUserName(
						GlobleAPP.getInstance_3().getToken(), "MES");
				// An empty answer is stored as is, so the next call repeats the lookup.
				if (Common.mapUsername.equals("")) {
					commitresult.setSucceed(false);
					commitresult.setContent(getString(R.string.not_find_mes_account));
				}
			} catch (Exception e) {
				commitresult.setSucceed(false);
				commitresult.setContent("sorry , have a error!");
			}
		}
		return commitresult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, and initGUI
		// needs the layout in place to find its views.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.master_menu_activity);
		initGUI();
		showFirstLoginDialog();
		// CheckMapUserName runs off the UI thread; onPostExecute reports the outcome back on the
		// UI thread.
		OperateTask task = new OperateTask();
		task.execute();
	}

	/**
	 * Scans every installed package and compares names ignoring case, returning true at the first
	 * match and false if none match.
	 */
	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The check runs on every resume, so a new thread is started each time this screen comes
		// back while the warehouse entities are still null.
		super.onResume();
		if (MyApplication.getInstance().getWarehouseEntities() == null) {
			new Thread(GetUserWarehouselist).start();
		}
	}

	/**
	 * The String parameters and progress type are never read; the task exists only to move
	 * CheckMapUserName off the UI thread.
	 */
	private class OperateTask extends AsyncTask<String, Integer, CommitResult> {

		public OperateTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected CommitResult doInBackground(String... params) {
			return CheckMapUserName();
		}

		@Override
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			// Only failures are shown; a successful lookup stays silent.
			if (!result.isSucceed()) {
				TTDialogUtil.showMyToast(MasterActivity.this,
						result.getContent());
			}
		}
	}


	/**
	 * Shows the dialog only when that package is installed. Its single button asks the system
	 * uninstaller, through ACTION_DELETE with a package: URI, to remove that same package.
	 */
	private void showFirstLoginDialog() {
		String packageName = "com.belvodex.transceiver";
		boolean isAvilibles = isAvilible(this, packageName);
		if (isAvilibles) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setMessage(Common.MSG_PACKAGE_INGO).setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_DELETE);
							Uri packageURI = Uri
									.parse("package:com.belvodex.transceiver");
							intent.setData(packageURI);
							startActivity(intent);
						}
					});
			builder.create().show();
		}
	}

	private void initGUI() {
		sysSetting = (ImageView) findViewById(R.id.sysSetting);
		master = (LinearLayout) findViewById(R.id.master);
		returnBack = (ImageView) findViewById(R.id.returnBack);
		// initMenu needs the grid view from the layout, which setContentView has already supplied.
		initMenu();
		sysSetting.setOnClickListener(this);
		returnBack.setOnClickListener(this);

		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"my_share_preference", Context.MODE_PRIVATE);
		// Index saved by OthersActivity.rememberChoose: 0 stays on this menu, 1 opens
		// HLOrderWgActivity, 2 opens HLOrderSendActivity, and any other value stays here. Because
		// this runs from onCreate, the jump happens only when the activity is created, not on
		// resume.
		int switchActivityIndex = sharedPreferences.getInt(
				"switchActivityIndex", 0);
		switch (switchActivityIndex) {
		case 0:
			break;
		case 1:
			Intent intent_1 = new Intent();
			intent_1.setClass(this, HLOrderWgActivity.class);
			startActivity(intent_1);
			break;
		case 2:
			Intent intent_4 = new Intent();
			intent_4.setClass(this, HLOrderSendActivity.class);
			startActivity(intent_4);
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps only entries whose parent id is "1". Entries with parent ids "1", "1" and "2"
	 * therefore yield two cells. The icon comes from Menuconfig by menu id, with R.drawable.menu1
	 * used when no icon is mapped. The map keys must match the from-array given to SimpleAdapter.
	 */
	private void initMenu() {
		gridView = (GridView) findViewById(R.id.menugridview);
		List<Menu> menulist = GlobleAPP.getInstance_3().getUserinfo()
				.get_menulist();
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		Menuconfig menuconfig = new Menuconfig();
		Map<String, Integer> mi = menuconfig.getMenuimage();
		for (int menuindex = 0; menuindex < menulist.size(); menuindex++) {
			if (menulist.get(menuindex).get_pmenuid().equals("1")) {
				map = new HashMap<String, Object>();
				map.put("TtemImage",
						mi.get(menulist.get(menuindex).get_menuid()) != null ? mi
								.get(menulist.get(menuindex).get_menuid())
								: R.drawable.menu1);
				map.put("ItemText", menulist.get(menuindex).get_menuname());
				map.put("MenuID", menulist.get(menuindex).get_menuid());
				lstImageItem.add(map);
			}
		}
		// With no top-level entries, no adapter or click listener is set, so the grid stays empty.
		if (lstImageItem.size() == 0) {
			TTDialogUtil.showMyToast(this, Common.MSG_NO_ROLE_INFO);
		} else {
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, lstImageItem,
					R.layout.master_menu_item, new String[] { "TtemImage",
							"ItemText" }, new int[] { R.id.image, R.id.text });
			gridView.setAdapter(simpleAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,
						View arg1,
						int arg2,
						long arg3) {
					// The position maps directly to lstImageItem because the adapter was built
					// from that same list in the same order.
					String menuid = (String) lstImageItem.get(arg2).get(
							"MenuID");
					Intent intent;
					// Menu ids with no case here, including HMP_005_M10, do nothing when tapped.
					switch (menuid) {
					case "HMP_005_M01":
						Intent intent_1 = new Intent();
						intent_1.setClass(MasterActivity.this,
								HLOrderWgActivity.class);
						startActivity(intent_1);
						break;
					case "HMP_005_M02":
						Intent intent_4 = new Intent();
						intent_4.setClass(MasterActivity.this,
								HLOrderSendActivity.class);
						startActivity(intent_4);
						break;
					case "HMP_005_M03":
						Intent intent_7 = new Intent();
						intent_7.setClass(MasterActivity.this,
								HLOrderRecActivity.class);
						startActivity(intent_7);
						break;

					case "HMP_005_M04":
						Intent intent_2 = new Intent();
						intent_2.setClass(MasterActivity.this,
								HLOrderRsvActivity.class);
						startActivity(intent_2);
						break;

					case "HMP_005_M05":
						Intent intent_21 = new Intent();
						intent_21.setClass(MasterActivity.this,
								HLOrderPsActivity.class);
						startActivity(intent_21);
						break;
					case "HMP_005_M06":
						intent = new Intent(MasterActivity.this,
								NewsActivity.class);
						// Only this entry reuses an existing NewsActivity instance and plays the
						// slide-in animation.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						MasterActivity.this.startActivity(intent);
						AnimUtils.bothActivityAnim(MasterActivity.this,
								R.anim.dialog_right_in, R.anim.dialog_left_out);
						break;
					case "HMP_005_M07":
						Intent intent_5 = new Intent();
						intent_5.setClass(MasterActivity.this,
								HLOrderWfActivity.class);
						startActivity(intent_5);
						break;
					case "HMP_005_M08":
						Intent intent_6 = new Intent();
						intent_6.setClass(MasterActivity.this,
								HLOrderWsActivity.class);
						startActivity(intent_6);
						break;
					case "HMP_005_M09":
						Intent intent2 = new Intent();
						intent2.setClass(MasterActivity.this,
								HLOrderWlCxActivity.class);
						startActivity(intent2);
						break;
					case "HMP_005_M10":
						break;
					case "HMP_005_M15":
						Intent intentInventory = new Intent(
								MasterActivity.this,
								HLInventoryMaterialActivity.class);
						startActivity(intentInventory);
						break;
					case "HMP_005_M16":
						Intent intent_11 = new Intent();
						intent_11.setClass(MasterActivity.this,
								HLStockInfoActivity.class);
						startActivity(intent_11);
						break;
					case "HMP_005_M17":
						Intent intentInventoryCollect = new Intent(
								MasterActivity.this,
								HLInventoryCollectActivity.class);
						startActivity(intentInventoryCollect);
						break;
					case "HMP_005_M18":
						Intent intentEquipmentCollect = new Intent(
								MasterActivity.this,
								HLEquipmentCollectActivity.class);
						startActivity(intentEquipmentCollect);
						break;
					case "HMP_005_M19":
						Intent intentEquipmentCheck = new Intent(
								MasterActivity.this,
								HLEquipmentCheckActivity.class);
						startActivity(intentEquipmentCheck);
						break;
					}
				}
			});
		}
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 11dp gives 16.5 +
	 * 0.5, which is 17.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse rounding: at density 1.5, 25px gives about 16.67 + 0.5, which truncates to 17.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sysSetting:
			Intent intent_setting = new Intent();
			intent_setting.setClass(this, SystemSettingActivity.class);
			startActivity(intent_setting);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in,
					R.anim.dialog_left_out);
			break;
		case R.id.returnBack:
			// The null event is never read by onKeyDown, so the icon behaves exactly like the
			// hardware back key.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for every key code, so all key presses are consumed, and only back does
	 * anything. Confirming calls System.exit(1), which ends the whole process. Cancel just
	 * dismisses the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			TTDialogUtil.createConfirmDialog(this, R.drawable.ic_launcher,
					"系统退出", "确认退出?", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(1);
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
