/*
 * Lists the plant and storage-location pairs the current user may query, fetched through a backend
 * function call, and opens a detail screen for the tapped pair. On creation it makes sure two
 * shared values are loaded first: the user's mobile number held by UserinfoAsyncTask and the plant
 * code held by ZmesUserinfoAsyncTask. It starts a lookup for each one that is missing and runs the
 * search once both are present. The search empties the list and runs GetKwListTask in the
 * background, and the task refills pzList and refreshes pzAdapter on the main thread. The refresh
 * button repeats the same search.
 */
package com.belvodex.hmp_005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.UserinfoAsyncTask;
import com.belvodex.hmp_005.aynsTask.ZmesUserinfoAsyncTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLInventoryMaterialEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDeviceUtil;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 库存查询 */
public class HLInventoryMaterialActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_shuaxin;
	private ImageView back;
	private ListView pzListView;
	private List<HLInventoryMaterialEntity> pzList;
	private TTCommonAdapter<HLInventoryMaterialEntity> pzAdapter;
	/**
	 * Readiness flags for the two shared values; the search may start only when both are true.
	 */
	boolean MOBILE = true;
	boolean WERKS = true;
	WaitLayer layer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlinventory_material);
		initGui();
		initData();
	}

	private void initGui() {
		TextView title = (TextView) findViewById(R.id.navigationtextview);
		title.setText(R.string.invmatitle);
		back = (ImageView) findViewById(R.id.invmaBack);
		back.setOnClickListener(this);
		btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(this);

		pzListView = (ListView) findViewById(R.id.id_pzListView);
		pzList = new ArrayList<HLInventoryMaterialEntity>();
		// Each row shows the plant code and storage location of one entity. The adapter reads
		// pzList directly, so any change to that list must be followed by notifyDataSetChanged.
		pzAdapter = new TTCommonAdapter<HLInventoryMaterialEntity>(this,
				pzList, R.layout.activity_hlinventory_materialitem) {

			@Override
			public void convert(TTViewHolder helper,
					HLInventoryMaterialEntity item) {
				TextView num_werks = helper.getView(R.id.item_werks);
				TextView num_kuwei = helper.getView(R.id.item_kuwei);
				num_werks.setText(item.getWERKS());
				num_kuwei.setText(item.getLGORT());
			}
		};
		pzListView.setAdapter(pzAdapter);

		pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's plant and storage location are handed to the detail screen as
				// the extras "WERKS" and "LGORT".
				Intent intent =new Intent(HLInventoryMaterialActivity.this, HLInventoryActivity.class);
				HLInventoryMaterialEntity hlInvPz=pzList.get(position);
				intent.putExtra("WERKS", hlInvPz.getWERKS());
				intent.putExtra("LGORT",  hlInvPz.getLGORT());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		layer = new WaitLayer(this);
		// A missing user record or an empty mobile number counts as not loaded.
		if (UserinfoAsyncTask.baseinfo == null
				|| TTStringUtil.isNullorEmpty(UserinfoAsyncTask.baseinfo
						.getMobileNum())) {
			// The flag is cleared before the lookup starts. The callback sets it back whatever the
			// result, then starts the search only if the plant lookup has also finished.
			MOBILE = false;
			new UserinfoAsyncTask(this, false) {

				@Override
				protected void MyonPostExecute(Object result) {
					MOBILE = true;
					if (MOBILE && WERKS) {
						searchWlList();
					}
				}

			}.execute();
		}
		// Same pattern for the plant code: whichever lookup finishes last triggers the search.
		if (TTStringUtil.isNullorEmpty(ZmesUserinfoAsyncTask.WERKS)) {
			WERKS = false;
			new ZmesUserinfoAsyncTask(this, false) {
				@Override
				protected void MyonPostExecute(Object result) {
					HLInventoryMaterialActivity.this.WERKS = true;
					if (MOBILE && HLInventoryMaterialActivity.this.WERKS) {
						searchWlList();
					}
				}

			}.execute();
		} 
		
		// Runs the search right away only when neither lookup was needed. A started lookup has
		// already cleared its flag, and its callback cannot run on the main thread before this
		// method returns, so the search is not started twice.
		if (MOBILE && WERKS) {
			searchWlList();
		}
	}

	/**
	 * Needs a plant code; without one it only shows a toast asking to have the plant maintained.
	 * Otherwise the list is emptied on screen before the query, so old rows are not shown during a
	 * refresh.
	 */
	private void searchWlList() { 
			
		if (TTStringUtil.isNullorEmpty(ZmesUserinfoAsyncTask.WERKS)) {
			Toast.makeText(this, "请联系管理员维护工厂", Toast.LENGTH_SHORT).show();
		}else{
			pzList.clear();
			pzAdapter.notifyDataSetChanged();
			if (!TTNetWorkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "请确认网络已连接", Toast.LENGTH_SHORT).show();
			}
			
			// If the user record is still missing, it is fetched first. The query runs only if
			// that fetch produced a record, since the query reads the mobile number from it.
			if (UserinfoAsyncTask.baseinfo == null) {
				new UserinfoAsyncTask(this, true) {
					@Override
					protected void MyonPostExecute(Object result) {
						if (UserinfoAsyncTask.baseinfo != null) {
							new GetKwListTask(HLInventoryMaterialActivity.this).execute();
						}
					}
				}.execute();
			} else {
				new GetKwListTask(HLInventoryMaterialActivity.this).execute();
			}
			
			
			
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invmaBack:
			finish();
			break;
		case R.id.btn_shuaxin:
			searchWlList();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls the backend function ZBPM_PINGZHENG_LGORT with the user's mobile number and plant
	 * code, and turns its table into list entries, showing its own wait layer for the duration.
	 */
	class GetKwListTask extends AsyncTask<Void, Void, ResultEntity> {
		WaitLayer layer;

		public GetKwListTask(Context context) {
			layer = new WaitLayer(context);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			layer.show();
		};

		@Override
		protected ResultEntity doInBackground(Void... params) {
			// Stays null when the call throws, which onPostExecute reports as a failed call.
			ResultEntity result = null;
			// -----------调用接口-----------------------可以有选择的改动的接口 调用**start
			// 接口方法名
			String FunctionName = "ZBPM_PINGZHENG_LGORT";
			// 传入参数
			Map<String, String> inField = new HashMap<String, String>();
			inField.put("MOBILE", UserinfoAsyncTask.baseinfo.getMobileNum());
			inField.put("WERKS", ZmesUserinfoAsyncTask.WERKS);
			TTDeviceUtil.getSimNumber(HLInventoryMaterialActivity.this);
			
			// 接口返回字段
			String[] outField = { "RETVAL", "RETMSG" };
			// 内表返回字段
			String[] wt_alvlist = { "WERKS", "LGORT" };
			// 设置返回table
			Map<String, String[]> outTable = new HashMap<String, String[]>();
			// One output table is requested, WT_ALVLIST, with columns WERKS and LGORT; its rows
			// come back as maps keyed by these column names.
			outTable.put("WT_ALVLIST", wt_alvlist);
			// 构造inputEntity
			InputEntity inputEntity = new InputEntity(FunctionName, inField,
					null, outField, outTable);
			// -----------调用接口-----------------------可以有选择的改动的接口 调用**end
			try {
				OtherManager Manager = new OtherManager();
				// The call is authenticated with the token held by the application object.
				result = Manager.sapCall(GlobleAPP.getInstance_3().getToken(),
						inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			// Closes the wait layer before any outcome is handled, so it is dismissed on every
			// path.
			layer.closeDialog();
			if (result != null) {
				// A tag of "1" means the call went through. RETVAL "S" then marks success;
				// otherwise RETMSG carries the reason shown to the user.
				if (result.getTag().equals("1")) {
					Map<String, String> outField = result.getResult()
							.getOutField();
					if (outField.get("RETVAL").equals("S")) {
						// Takes the first returned table, the only one requested, and rebuilds
						// pzList from it; an empty table leaves the list empty.
						List<Map<String, String>> list = result.getResult()
								.getOutTable().get(0);
						pzList.clear();
						for (int i = 0; i < list.size(); i++) {
							HLInventoryMaterialEntity entity = new HLInventoryMaterialEntity();
							Map<String, String> map = list.get(i);
							entity.setWERKS(map.get("WERKS"));
							entity.setLGORT(map.get("LGORT"));
							pzList.add(entity);
						}
					} else {
						TTDialogUtil.showMyToast(
								HLInventoryMaterialActivity.this,
								outField.get("RETMSG"));
					}
				} else {
					TTDialogUtil.showMyToast(HLInventoryMaterialActivity.this,
							result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(HLInventoryMaterialActivity.this,
						"接口调用失败");
			}
			// Refreshes the list on every outcome. After an error, pzList stays as searchWlList
			// left it, which is empty.
			pzAdapter.notifyDataSetChanged();
		}
	}

}
