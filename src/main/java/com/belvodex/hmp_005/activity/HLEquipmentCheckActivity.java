/*
 * Screen for counting one fixed asset. An asset code can arrive from an "itemcode" intent extra, a
 * scanner broadcast or the camera capture screen, and each route ends in getItemList, which
 * queries the asset and fills the detail views. The first row of a successful query is kept in
 * hLAssetsItemEntity, and that object is what a later submit sends. A background thread loads the
 * role prefix into pandianRolename, the spinner sets pandian, and both are combined into the invzu
 * value on submit. A submit needs both a loaded role and a queried asset, then starts a write-back
 * task and a save task on the same entity.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.aynsTask.GetAssetsDataListTask;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.service.impl.HLInvServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.util.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.List;

public class HLEquipmentCheckActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mBackImageView;
	private ImageView sysSetting;
	private TextView title_name,tv_txt50,tv_txa50,tv_aktiv,tv_ktext,tv_raumn,tv_stort,tv_input,tv_invnr,tv_renewcollectperson,tv_renewcollectdate,tv_storttext;

	private Button btn_scan,btn_pandian;

	private String barCode;
	/**
	 * Starts as "1000" but is replaced in onCreate by the user's value, and is passed as the first
	 * argument of every asset query.
	 */
	private String bukrs = "1000";
	
	/**
	 * The same action is sent to the scanner service in BoardCastSetting and used as the
	 * receiver's filter in onResume, so both places rely on this one value.
	 */
	private String SCANACTION = "com.android.server.hmp_005_inventory";
	private Context context;
	private HLInvServiceImpl hlInvServiceImpl;
	private WaitLayer mWaitLayer;
	private HLAssetsItemEntity hLAssetsItemEntity;
	private EditText edt_invzu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobleAPP.getInstance_3().addActivity(this);
		bukrs = GlobleAPP.getInstance_3().getUserinfo().get_user().getBurks();
		setContentView(R.layout.activity_hlequipmentcheck);
		String itemCode = this.getIntent().getStringExtra("itemcode");
		btn_scan = (Button) findViewById(R.id.btn_scan);
		tv_input = (TextView) findViewById(R.id.tv_input);
		// The query runs at once only when the screen was opened with an "itemcode" extra;
		// otherwise the screen waits for a scan.
		if (itemCode!=null) {
			tv_input.setText(itemCode);
			getItemList(itemCode);
		}
		context=this;
		hlInvServiceImpl=new HLInvServiceImpl(this);

		tv_txt50=(TextView) findViewById(R.id.tv_txt50);
		tv_txa50=(TextView) findViewById(R.id.tv_txa50);
		tv_aktiv=(TextView) findViewById(R.id.tv_aktiv);
		tv_ktext=(TextView) findViewById(R.id.tv_ktext);
		tv_raumn=(TextView) findViewById(R.id.tv_raumn);
		tv_stort=(TextView) findViewById(R.id.tv_stort);
		tv_invnr=(TextView) findViewById(R.id.tv_invnr);
		edt_invzu=(EditText) findViewById(R.id.tv_invzu);
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				// pos indexes R.array.pandian, so the spinner is expected to list the same items
				// in the same order as that array.
				String[] languages = getResources().getStringArray(R.array.pandian);
				pandian = languages[pos];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		tv_renewcollectperson=(TextView) findViewById(R.id.tv_renewcollectperson);
		tv_renewcollectdate=(TextView) findViewById(R.id.tv_renewcollectdate);
		tv_storttext=(TextView) findViewById(R.id.tv_storttext);
		btn_pandian=(Button) findViewById(R.id.btn_pandian);
		btn_pandian.setOnClickListener(this);
		sysSetting = (ImageView) findViewById(R.id.SysSetting);
		sysSetting.setVisibility(View.GONE);
		btn_scan.setOnClickListener(this);
		mBackImageView = (ImageView) findViewById(R.id.title_back);
		mBackImageView.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("扫码盘点");
		mWaitLayer = new WaitLayer(HLEquipmentCheckActivity.this,true,false);
		BoardCastSetting();
		new Thread(getMapUser).start();
	}
	/**
	 * Default count result until the spinner reports a selection; onClick compares it by exact
	 * text.
	 */
	private String pandian = "账实相符";
	/**
	 * volatile because the getMapUser thread writes it and onClick reads it on the UI thread;
	 * empty means the role is not loaded yet or the lookup failed.
	 */
	private volatile String pandianRolename="";
	/**
	 * Started once from onCreate and again whenever a submit finds the role empty, so the lookup
	 * is retried on demand.
	 */
	private Runnable getMapUser = new Runnable() {

		@Override
		public void run() {
			getUserMap();
		}
	};
	private void getUserMap() {
		try {
			// On any exception the field keeps its previous value, so an empty role keeps blocking
			// submission.
			pandianRolename=new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "pandian");
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SCANACTION)) {
				// The "scannerdata" key matches key_barcode_broadcast as set in BoardCastSetting.
				String code = intent.getStringExtra("scannerdata");
				tv_input.setText(code);
				getItemList(code);
			}
		}
	};
	/**
	 * 广播设置
	 * */
	private void BoardCastSetting() {
		// Asks the scanner service to send each code as a broadcast with SCANACTION, storing the
		// code under "scannerdata", with sound and vibration turned on.
		Intent intent = new Intent("com.android.scanner.service_settings");
		intent.putExtra("action_barcode_broadcast", SCANACTION);// 发送条码的广播
		intent.putExtra("barcode_send_mode", "BROADCAST");
		intent.putExtra("key_barcode_broadcast", "scannerdata");// 设置存放条码的key为：scannerdata
		intent.putExtra("sound_play", true);// 开启提示声音
		intent.putExtra("viberate", true);// 开启震动
		sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so scans are only handled while this screen is
		// in the foreground.
		unregisterReceiver(scanReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter(SCANACTION);
		// The highest priority only matters when the scan is delivered as an ordered broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(scanReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//扫码
		case R.id.btn_scan:
			scanCode(this, 1);
			break;
		case R.id.btn_pandian:
			// Without a role the submit is cancelled and the lookup restarts in the background, so
			// the user has to tap again.
			if (TextUtils.isEmpty(pandianRolename)) {
				TTDialogUtil.showMyToast(this, "角色信息获取失败，请稍后重试");
				new Thread(getMapUser).start();
				break;
			}
			String addss="";
			// Builds the prefix from the role text plus "0" for the match value or "1" for any
			// other choice, e.g. role "A" with a mismatch gives "A1".
			if (pandian.equals("账实相符")) {
				addss=pandianRolename+"0";
			}else {
				addss=pandianRolename+"1";
			}
			// hLAssetsItemEntity is only set when a query returns at least one row.
			if (hLAssetsItemEntity == null) {
				TTDialogUtil.showMyToast(this, "请先扫码查询资产");
				break;
			}
			// The free text from edt_invzu is appended after the prefix, e.g. "A1" plus "234"
			// gives "A1234". This is why loading the record strips the first two characters.
			hLAssetsItemEntity.setInvzu(addss+edt_invzu.getText().toString());
			// Both tasks get the same entity object and report their results in separate toasts.
			new ReceiptTask(this).execute(hLAssetsItemEntity);
			new SaveAssetsDataTask(HLEquipmentCheckActivity.this,true).execute(hLAssetsItemEntity);
			break;
		//退回
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 调用扫码程序
	 * 
	 * @param mActivity
	 *            当前Activity
	 * @param requestCode
	 *            requestcode
	 */
	public void scanCode(Activity mActivity, int requestCode) {
		try {
			Intent intent = new Intent();
			intent.setClass(mActivity, CaptureActivity.class);
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			TTDialogUtil.showMyToast(this, e.getMessage());
		}
	}

	/**
	 * 得到扫码的信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// If the extra is missing, barCode keeps the previous scan's value.
		if (data != null && data.hasExtra("barCode")) {
			barCode = data.getStringExtra("barCode");
		}
		// A query starts only when the result is RESULT_OK and the request code is 1.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:

				getItemList(barCode);

				break;
			default:
				break;

			}
		}
	}
	/**
	 * 查询扫描到的资产数据
	 */
	private void getItemList(String itemCode) {

		// 查询扫描到的资产数据
		new GetAssetsDataListTask(HLEquipmentCheckActivity.this, true) {
			@Override
			protected void OnpostEx(BaseInputEntity<List<HLAssetsItemEntity>> result) {
				// Tag "1" means success; any other tag shows the returned message.
				if (result.getTag().equals("1")) {
					List<HLAssetsItemEntity>  list=result.getResult();
					if (list!=null&&list.size()>0) {
						// When several rows match, only the first one is used and later submitted.
						hLAssetsItemEntity=list.get(0);
						// Sets the company code to the current user's value before the entity can
						// be submitted.
						hLAssetsItemEntity.setBukrs(GlobleAPP.getInstance_3().getUserinfo().get_user().getBurks());
						// The input view is overwritten with the anln1 value returned by the
						// query, not the scanned text.
						tv_input.setText(hLAssetsItemEntity.getAnln1());
						tv_txt50.setText(hLAssetsItemEntity.getTxt50());
						tv_txa50.setText(hLAssetsItemEntity.getTxa50());
						tv_aktiv.setText(hLAssetsItemEntity.getAktiv());
						tv_ktext.setText(hLAssetsItemEntity.getKtext());
						tv_raumn.setText(hLAssetsItemEntity.getRaumn());
						tv_stort.setText(hLAssetsItemEntity.getStort());
						tv_invnr.setText(hLAssetsItemEntity.getInvnr());
						edt_invzu.setText(hLAssetsItemEntity.getInvzu());
						if (!TTStringUtil.isNullorEmpty(hLAssetsItemEntity.getInvzu())) {
							if (hLAssetsItemEntity.getInvzu().length()>2) {
								// Drops the role character and the result flag before editing, e.g.
								// "A01234" shows "1234". Values of two characters or fewer keep the
								// full text set just above.
								edt_invzu.setText(hLAssetsItemEntity.getInvzu().substring(2));
							}
						}else{
							edt_invzu.setText("");
						}
						tv_renewcollectperson.setText(hLAssetsItemEntity.getRenewCollectPerson());
						tv_renewcollectdate.setText(hLAssetsItemEntity.getRenewCollectDate());
						tv_storttext.setText(hLAssetsItemEntity.getStorttext());
					}else{
						TTDialogUtil.showMyToast(context, "暂无数据");
					}
				}else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}
			}
		}.execute(bukrs, itemCode, "","","1");
	}
	/**
	 * Sends the entity to hlInvServiceImpl's write-back off the UI thread and shows the result as
	 * a toast.
	 */
	class ReceiptTask extends AsyncTask<HLAssetsItemEntity, Void, CommitResult> {
		// 等待图层
				WaitLayer waitLayer;

				public ReceiptTask(Context context) {
					mWaitLayer = new WaitLayer(context);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mWaitLayer.show("正在提交，请稍后");
				}

				@Override
				protected CommitResult doInBackground(HLAssetsItemEntity... params) {
					return hlInvServiceImpl.zcount_assets_data_writeback(params[0]);

				}

				@Override
				protected void onPostExecute(CommitResult result) {
					super.onPostExecute(result);
					mWaitLayer.close();
					// A null result shows "操作失败". A non-null result with empty content shows no
					// toast at all.
					if (result != null) {
						if (!TextUtils.isEmpty(result.getContent())) {
							if (result.isSucceed()) {
								TTDialogUtil.showMyToast(HLEquipmentCheckActivity.this, "提交成功");
							} else {
								TTDialogUtil.showMyToast(HLEquipmentCheckActivity.this, result.getContent());
							}

							result.isSucceed();
						}

					} else {
						TTDialogUtil.showMyToast(HLEquipmentCheckActivity.this, "操作失败");
					}
				}

	}
	/**
	 * 保存资产盘点数据
	 *
	 */
	class SaveAssetsDataTask extends BaseAsyncTask<HLAssetsItemEntity, String> {

		/**
		 * The context and the wait-layer flag are passed unchanged to BaseAsyncTask.
		 */
		public SaveAssetsDataTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonService, HLAssetsItemEntity... params) {
			// The CommonServiceImpl instance is supplied by BaseAsyncTask; only the first entity
			// passed to execute is saved.
			return commonService.saveAssetsData(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			// As in the query, tag "1" means success and any other tag shows the returned message.
			if (result.getTag().equals("1")) {
				TTDialogUtil.showMyToast(context, "盘点成功");
			} else {
				TTDialogUtil.showMyToast(context, result.getMessage());
			}

		}
	}
}
