/*
 * Runs a stock count for one plant (WERKS) and storage location (LGORT) passed in by the launching
 * intent. A material number is typed in, scanned by the device's hardware scanner through a
 * broadcast, or read with CaptureActivity; search() then starts GetInvListTask, which calls the
 * remote function ZBPM_PINGZHENG_DOWNLOAD in the background. The first returned row fills the form
 * and the shared entity en, and every row not yet listed is added to the pending or done fragment.
 * Submit scales the entered count by the spinner's pack size and uploads en through ReceiptTask.
 * On success the booked line is dropped from both lists and the form is reset.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.UserinfoAsyncTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.fragment.HLInventoryDoneFgm;
import com.belvodex.hmp_005.fragment.HLInventoryPendingFgm;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.HLInvServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener; onClick dispatches on view id for every control wired up
 * in initGUI.
 */
public class HLInventoryActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mBackImageView, sysSetting, img_minus, img_add,img_item;
	private TextView title_name, lb_unit, tv_maktx, tv_werks, tv_lgort,
			tv_sobkz, tv_iblnr, tv_btext, tv_menge;
	private ImageButton btnScanner, ibOrderSearch;
	private EditText edt_matnr, edt_count, edt_spnum;
	/**
	 * Both come from the launching intent and are never changed afterwards; they title the screen,
	 * go into every lookup and upload, and parameterise both fragments.
	 */
	private String LGORT, WERKS;
	private Button btn_submit, btn_shibie;
	private HLInvServiceImpl hlInvServiceImpl;
	/**
	 * One entity is shared by lookup and submit. A submit sends the row the last search loaded; it
	 * is blank before a search and again after a successful submit.
	 */
	private HLInventoryEntity en = new HLInventoryEntity();
	/** The loaded lines still to count (待盘点) and those already counted (已盘点). */
	private HLInventoryPendingFgm pendingFgm;
	private HLInventoryDoneFgm doneFgm;
	/**
	 * The scanner service is told to broadcast with this action, and scanReceiver filters on the
	 * same value, so the two must stay identical.
	 */
	private String SCANACTION = "com.android.server.hmp_005_inventory";
	private Spinner sp_spinner;
	Spinner sp_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlinventory);

		Intent intent = getIntent();
		intent.getIntExtra("flag", 0);
		WERKS = intent.getStringExtra("WERKS");
		LGORT = intent.getStringExtra("LGORT");

		TTLogUtil.i("WERKS=" + WERKS + "---LGORT" + LGORT);
		initGUI();
		BoardCastSetting();
	}

	/**
	 * Switches the hardware scanner to broadcast mode, with results sent under SCANACTION and the
	 * code in the extra "scannerdata". That key must match the extra scanReceiver reads, or scans
	 * arrive empty.
	 */
	private void BoardCastSetting() {
		Intent intent = new Intent("com.android.scanner.service_settings");
		intent.putExtra("action_barcode_broadcast", SCANACTION);
		intent.putExtra("barcode_send_mode", "BROADCAST");

		intent.putExtra("key_barcode_broadcast", "scannerdata");
		intent.putExtra("sound_play", true);
		intent.putExtra("viberate", true);

		sendBroadcast(intent);
	}

	/**
	 * A scan does exactly what the search button does: it overwrites the material field and starts
	 * a lookup at once.
	 */
	BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SCANACTION)) {
				String code = intent.getStringExtra("scannerdata");
				edt_matnr.setText(code);
				search();
			}
		}
	};

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter(SCANACTION);
		// With the highest priority, this receiver comes first when the broadcast is sent as an
		// ordered broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		// Registered here and unregistered in onPause, so scans only reach the activity while it
		// is in the foreground. The two calls must stay paired, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		registerReceiver(scanReceiver, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(scanReceiver);
		super.onPause();
	}

	private void initGUI() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(WERKS + "-" + LGORT);
		sysSetting = (ImageView) findViewById(R.id.SysSetting);
		sysSetting.setVisibility(View.GONE);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mBackImageView.setOnClickListener(this);
		btnScanner = (ImageButton) findViewById(R.id.btnScanner);
		ibOrderSearch = (ImageButton) findViewById(R.id.ibOrderSearch);
		btnScanner.setOnClickListener(this);
		ibOrderSearch.setOnClickListener(this);
		img_minus = (ImageView) findViewById(R.id.img_minus);
		img_add = (ImageView) findViewById(R.id.img_add);
		img_minus.setOnClickListener(this);
		img_add.setOnClickListener(this);
		edt_matnr = (EditText) findViewById(R.id.edt_matnr);
		tv_maktx = (TextView) findViewById(R.id.tv_maktx);
		tv_werks = (TextView) findViewById(R.id.tv_werks);
		tv_lgort = (TextView) findViewById(R.id.tv_lgort);
		tv_sobkz = (TextView) findViewById(R.id.tv_sobkz);
		tv_iblnr = (TextView) findViewById(R.id.tv_iblnr);
		tv_btext = (TextView) findViewById(R.id.tv_btext);
		lb_unit = (TextView) findViewById(R.id.lb_unit);
		tv_menge = (TextView) findViewById(R.id.tv_menge);
		hlInvServiceImpl = new HLInvServiceImpl(this);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		edt_count = (EditText) findViewById(R.id.edt_count);
		edt_spnum = (EditText) findViewById(R.id.edt_spnum);
		sp_spinner = (Spinner) findViewById(R.id.sp_unit);
		// Pack sizes; the chosen value multiplies the count at submit. Index 0 is "1", which the
		// reset after a successful submit selects again.
		final String[] arrModel = { "1", "2", "3", "4", "5", "6", "8", "10",
				"12", "15", "20", "30", "40", "50", "100", "200" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, arrModel);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_spinner.setAdapter(adapter);
		sp_spinner.setVisibility(View.VISIBLE);
		btn_shibie = (Button) findViewById(R.id.btn_shibie);
		btn_shibie.setOnClickListener(this);
		// Both fragments are created and added here in onCreate, before any search can run,
		// because listed() and GetInvListTask read their lists.
		pendingFgm = new HLInventoryPendingFgm(WERKS, LGORT);
		doneFgm = new HLInventoryDoneFgm(WERKS, LGORT);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_pending, pendingFgm)
				.add(R.id.fl_done, doneFgm).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnScanner:
			scanCode(this, 1);
			break;
		case R.id.ibOrderSearch:
			search();
			break;
		case R.id.img_minus:
			try {
				// An empty or non-numeric count is ignored silently. There is no lower bound, so
				// pressing minus at 0 gives -1.
				int num = Integer.parseInt(edt_count.getText().toString());
				edt_count.setText(String.valueOf(num - 1));
			} catch (Exception e) {
			}
			break;
		case R.id.img_add:
			try {
				int num = Integer.parseInt(edt_count.getText().toString());
				edt_count.setText(String.valueOf(num + 1));
			} catch (Exception e) {
			}
			break;
		case R.id.btn_shibie:
			// Passes the raw text of the material field, whether or not a search has loaded it.
			Intent intent = new Intent();
			intent.setClass(this, HLStockInfoActivity.class);
			intent.putExtra("itemcode", edt_matnr.getText().toString());
			startActivity(intent);
			break;
		case R.id.btn_submit:
			// Checks the loaded entity, not the text field. A typed but unsearched number is
			// rejected, and so is a second submit after a successful one, since en is then blank.
			if (TTStringUtil.isNullorEmpty(en.getMATNR())) {
				TTDialogUtil.showMyToast(this, "请输入物料号");
				return;
			}
			ArrayList<HLInventoryEntity> params = new ArrayList<HLInventoryEntity>();
			int count;
			try {
				count = Integer.parseInt(edt_count.getText().toString());
			} catch (Exception e) {
				TTDialogUtil.showMyToast(this, "请输入数字!");
				return;
			}
			// Every spinner entry is a plain integer, so this parse cannot fail.
			int num = Integer.parseInt(sp_spinner.getSelectedItem().toString());
			// For example, count 5 with pack size 20 sends M_NUM "100". The int product wraps on
			// overflow, which needs a count above about 10.7 million at pack size 200.
			en.setM_NUM(String.valueOf(count * num));
			en.setBLDAT(TTStringUtil.getCurrentDate());
			en.setSPNUM(edt_spnum.getText().toString());
			params.add(en);
			// The task gets its own copy of WERKS in its constructor.
			new ReceiptTask(this, WERKS).execute(params);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** The listed lines (待盘点 and 已盘点) of the same document line (IBLNR and ZEILE) as the given one. */
	private List<HLInventoryEntity> listed(HLInventoryEntity line) {
		// The pending list is copied first so that addAll does not grow the fragment's own list.
		List<HLInventoryEntity> all = new ArrayList<HLInventoryEntity>(pendingFgm.getInvList());
		all.addAll(doneFgm.getInvList());
		List<HLInventoryEntity> found = new ArrayList<HLInventoryEntity>();
		for (HLInventoryEntity e : all) {
			// Listed entries need non-null IBLNR and ZEILE, because equals is called on them.
			if (e.getIBLNR().equals(line.getIBLNR()) && e.getZEILE().equals(line.getZEILE())) {
				found.add(e);
			}
		}
		return found;
	}

	private void search() {
		// Spaces are stripped only for the emptiness check; the untrimmed text is what gets sent.
		if (TTStringUtil.isNullorEmpty(edt_matnr.getText().toString()
				.replace(" ", ""))) {
			TTDialogUtil.showMyToast(this, "请输入物料号");
		} else {
			if (TTNetWorkUtil.isNetworkConnected(this))
				new GetInvListTask(this).execute(edt_matnr.getText().toString());
			else {
				TTDialogUtil.showMyToast(this, "请检查网络");
			}
		}

	}

	public void back(View view) {
		onBackPressed();
	}

	/**
	 * onActivityResult acts only on requestCode 1, which the scan button passes. A failure to
	 * start the capture screen shows the exception message as a toast.
	 */
	public void scanCode(Activity mActivity, int requestCode) {
		Intent intent = null;
		try {
			intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			startActivityForResult(intent, requestCode);

		} catch (Exception ex) {
			TTDialogUtil.showMyToast(this, ex.getMessage());
		}
	}

	/**
	 * 接收回传的扫描结果
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取扫描结果
		String barCode = "";
		// barCode stays empty without the extra. With RESULT_OK, search() then finds an empty
		// field and asks for a material number.
		if (null != data && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		}
		TTLogUtil.i("barCode:" + barCode + "|" + "resultCode:" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			// 获取成功的barCode
			// 执行扫描后的业务操作
			switch (requestCode) {
			case 1:
				edt_matnr.setText(barCode);
				search();
				break;
			default:

				break;
			}
		}
	}

	class GetInvListTask extends AsyncTask<String, Void, ResultEntity> {

		WaitLayer waitLayer = null;

		public GetInvListTask(Context mContext) {
			// 初始化进度框
			waitLayer = new WaitLayer(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 让进度框显示
			waitLayer.show();

		}

		@Override
		protected ResultEntity doInBackground(String... params) {
			// Any exception from the call is swallowed and leaves result null, which onPostExecute
			// reports as 接口调用失败.
			ResultEntity result = null;
			Map<String, String> inField = new HashMap<String, String>();
			// Runs before the try block, so UserinfoAsyncTask.baseinfo must already be loaded;
			// otherwise the exception escapes doInBackground.
			inField.put("MOBILE", UserinfoAsyncTask.baseinfo.getMobileNum());
			inField.put("WERKS", WERKS);
			inField.put("LGORT", LGORT);
			inField.put("MATNR", params[0]);
			String[] outField = { "RETVAL", "RETMSG" };
			// Columns requested from the output table WT_ALVLIST; initthis reads rows keyed by
			// these names.
			String[] values = { "NUM", "IBLNR", "ZEILE", "WERKS", "LGORT",
					"MATNR", "MAKTX", "MENGE", "M_NUM", "ERFME", "BTEXT",
					"SOTXT", "BLDAT", "KDAUF", "KDPOS", "SERNP", "ZEINR",
					"KTEXT", "MEINS", "MSEHL", "SOBKZ", "SPNUM", "LIFNR",
					"PS_PSP_PNR"

			};
			// Only one output table is requested, which is why onPostExecute can read it as
			// getOutTable().get(0).
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			outTable.put("WT_ALVLIST", values);
			InputEntity inputEntity = new InputEntity(
					"ZBPM_PINGZHENG_DOWNLOAD", inField, null, outField,
					outTable);

			try {
				OtherManager otherManager = new OtherManager();
				result = otherManager.sapCall(GlobleAPP.getInstance_3()
						.getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			if (result != null) {
				// Tag "1" means the call itself went through. RETVAL "S" then marks a business
				// success; any other value shows RETMSG.
				if (result.getTag().equals("1")) {
					Map<String, String> resultlist = result.getResult()
							.getOutField();
					if (resultlist.get("RETVAL").equals("S")) {
						// 读取WT_ALVLIST表
						List<Map<String, String>> materiallist = (List) result
								.getResult().getOutTable().get(0);
						if (materiallist.size() > 0) {
							// Only the first row loads en, so a submit always books that row even
							// when the material has several lines.
							en.initthis(materiallist.get(0));
							tv_maktx.setText(en.getMAKTX());
							tv_werks.setText(en.getWERKS());
							tv_lgort.setText(en.getLGORT());
							tv_sobkz.setText(en.getSOBKZ());
							tv_iblnr.setText(en.getIBLNR());
							tv_btext.setText(en.getBTEXT());
							lb_unit.setText(en.getMEINS());
							tv_menge.setText(en.getMENGE());
							// Every loaded line goes to the lists, where its M_NUM is the quantity
							// to add to MENGE, as the count above is (the upload sends M_NUM + MENGE).
							for (Map<String, String> row : materiallist) {
								HLInventoryEntity item = new HLInventoryEntity();
								item.initthis(row);
								item.setM_NUM("0");
								// A line already listed keeps what was entered on it.
								if (!listed(item).isEmpty()) {
									continue;
								}
								// An empty special-stock indicator sends the line to pending; any
								// value sends it to done.
								if (TTStringUtil.isNullorEmpty(item.getSOBKZ())) {
									pendingFgm.ListAddItem(item);
								} else {
									doneFgm.ListAddItem(item);
								}
							}
						} else {
							TTDialogUtil.showMyToast(HLInventoryActivity.this,
									"未查到该物料信息");
						}

					} else {
						TTDialogUtil.showMyToast(HLInventoryActivity.this,
								resultlist.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(HLInventoryActivity.this,
							result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(HLInventoryActivity.this, "接口调用失败");
			}

			// Every branch above falls through to here, so the wait dialog closes on all outcomes.
			waitLayer.closeDialog();
		}
	}

	class ReceiptTask extends
			AsyncTask<ArrayList<HLInventoryEntity>, Void, CommitResult> {

		WaitLayer waitLayer = null;

		/**
		 * Shadows the activity's WERKS; the value is the one passed to the constructor.
		 */
		private String WERKS;

		public ReceiptTask(Context mContext, String WERKS) {
			// 初始化进度框
			waitLayer = new WaitLayer(mContext);
			this.WERKS = WERKS;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 让进度框显示
			waitLayer.show("正在提交，请稍后");

		}

		@Override
		protected CommitResult doInBackground(
				ArrayList<HLInventoryEntity>... params) {
			// A null CommitResult from the upload is shown as 操作失败 in onPostExecute.
			return hlInvServiceImpl.zbpm_pingzheng_upload(params[0], WERKS);
		}

		@Override
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			waitLayer.closeDialog();
			if (null != result) {
				// A result with empty content shows nothing and leaves the form and lists
				// untouched.
				if (!TextUtils.isEmpty(result.getContent())) {
					if (result.isSucceed()) {

						TTDialogUtil.showMyToast(HLInventoryActivity.this,
								"提交成功");
						// Resets the form for the next item: count back to 1 and the multiplier
						// back to "1". Plant, location and unit labels stay; the entity is blank
						// until the next search. The booked line leaves both lists, where its MENGE
						// is now stale; a search lists it again.
						List<HLInventoryEntity> booked = listed(en);
						// listed() returns the very objects held by the fragments' lists, so
						// removeAll finds them by identity even if HLInventoryEntity does not
						// override equals.
						pendingFgm.getInvList().removeAll(booked);
						doneFgm.getInvList().removeAll(booked);
						pendingFgm.updateui();
						doneFgm.updateui();
						// A fresh entity is assigned rather than cleared in place, so the list
						// handed to this task keeps the submitted object unchanged.
						en = new HLInventoryEntity();
						edt_count.setText("1");
						edt_matnr.setText("");
						edt_spnum.setText("");
						tv_maktx.setText("");
						tv_iblnr.setText("");
						tv_sobkz.setText("");
						tv_btext.setText("");
						tv_menge.setText("");
						sp_spinner.setSelection(0);

					} else {
						TTDialogUtil.showMyToast(HLInventoryActivity.this,
								result.getContent());
					}
					result.isSucceed();
				}
			} else {
				TTDialogUtil.showMyToast(HLInventoryActivity.this, "操作失败");
			}
		}

	}
}
