/*
 * Shows the stored records of one inventory document, whose number arrives in the "IBLNR" intent
 * extra. onCreate binds five header fields, then initData calls searchData, which blanks them and,
 * when the network is up, runs GetInfoTask behind a wait dialog. The task calls the
 * ZBPM_PINGZHENG_HISTORY_INFO function in the background, and its result is checked on the UI
 * thread before rows are mapped into HLInventoryView2ListEntity objects. The first record fills
 * the header fields and all records go to the list. WlInfo is a plain holder of the same five
 * values.
 */
package com.belvodex.hmp_005.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.HLInvDoneAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLInventoryView2ListEntity;
import com.tt.android.util.TTNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLInvDoneFgmInfoActivity extends BaseActivity implements OnClickListener{
	
	private ImageView back;
	
	private TextView info_wlbh;
	private TextView info_wlms;
	private TextView info_pzbh;
	private TextView info_pdrq;
	private TextView info_num;
	private EditText infoEdt;
	
	private WaitLayer waitLayer;
	private Button btnSubmit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlinventory_view2click);
		
		info_wlbh = (TextView) findViewById(R.id.inv_wlbh3);
		info_wlms = (TextView) findViewById(R.id.inv_wlms3);
		info_pzbh = (TextView) findViewById(R.id.inv_pzbh3);
		info_pdrq = (TextView) findViewById(R.id.inv_pdrq3);
		info_num = (TextView) findViewById(R.id.inv_num3);
		
		initGUI();
		initData();
	}
	
	private void initGUI()
	{
		back = (ImageView) findViewById(R.id.retrunBack_info);
		back.setOnClickListener(this);
	}
	
	private void initData()
	{
		waitLayer = new WaitLayer(this);
		searchData();
	}
	
	private void searchData()
	{
		// Blanking first means a failed or empty load leaves no stale values in the header.
		info_wlbh.setText("");
		info_wlms.setText("");
		info_pzbh.setText("");
		info_pdrq.setText("");
		info_num.setText("");
		
		StartSearchInfo();
	}
	
	private void StartSearchInfo()
	{
		// Without a network there is only a toast: no dialog is shown, the task does not run and
		// the fields stay blank.
		if(TTNetWorkUtil.isNetworkAvailable(this)){
			// Replaces the layer made in initData; onPostExecute closes this newer one.
			waitLayer = new WaitLayer(this);
			waitLayer.show("正在加载...");
			
			new GetInfoTask().execute();
		}else{
			Toast.makeText(this, "请确认网络已连接",
				Toast.LENGTH_SHORT).show();
		}		
	}
	
	class GetInfoTask extends AsyncTask<String, Void, Object>
	{
		@Override
		protected ResultEntity doInBackground(String... params) {
			ResultEntity result = null;
			
			//input
			Map<String, String> inField = new HashMap<String,String>();
			// The document whose history is shown, handed on by the 已盘点 list.
			inField.put("IBLNR", getIntent().getStringExtra("IBLNR"));
			
			//output
			String[] outField = new String[]{"RETVAL","RETMSG"};
			// Columns asked for from the WT_INFO table; onPostExecute reads each row by these
			// names.
			String[] values = new String[]{"MATNR","MAKTX","IBLNR","BLDAT","MENGE"};
			
			Map<String, String[]> outTable = new HashMap<String,String[]>();
			outTable.put("WT_INFO", values);
			
			InputEntity inputEntity = new InputEntity("ZBPM_PINGZHENG_HISTORY_INFO", inField, null, outField,outTable);
			
			try {
				result = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			return result;
		}

		/**
		 * Shows the document's records in the list (HLInvDoneAdapter) and the first one in the
		 * fields above it.
		 */
		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			waitLayer.closeDialog();
			ResultEntity result = (ResultEntity) object;
			// The checks run in order, each message chosen by the first failure: null result gives
			// "接口调用失败", a tag other than "1" the server message, and RETVAL other than "S" the
			// RETMSG text.
			if (result == null) {
				Toast.makeText(HLInvDoneFgmInfoActivity.this, "接口调用失败", Toast.LENGTH_SHORT).show();
			} else if (!"1".equals(result.getTag())) {
				Toast.makeText(HLInvDoneFgmInfoActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (!"S".equals(result.getResult().getOutField().get("RETVAL"))) {
				Toast.makeText(HLInvDoneFgmInfoActivity.this, result.getResult().getOutField().get("RETMSG"),
						Toast.LENGTH_SHORT).show();
			} else {
				List<HLInventoryView2ListEntity> doneList = new ArrayList<HLInventoryView2ListEntity>();
				// Only WT_INFO was requested, so the first output table is taken as its rows.
				for (Map<String, String> row : result.getResult().getOutTable().get(0)) {
					HLInventoryView2ListEntity entity = new HLInventoryView2ListEntity();
					entity.setTv_wlbh(row.get("MATNR"));
					entity.setTv_wlms(row.get("MAKTX"));
					entity.setTv_pzbh(row.get("IBLNR"));
					entity.setTv_pdrq(row.get("BLDAT"));
					entity.setTv_MENGE(row.get("MENGE"));
					doneList.add(entity);
				}
				// With no rows only a toast appears, and the header fields stay blank from
				// searchData.
				if (doneList.isEmpty()) {
					Toast.makeText(HLInvDoneFgmInfoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					info_wlbh.setText(doneList.get(0).getTv_wlbh());
					info_wlms.setText(doneList.get(0).getTv_wlms());
					info_pzbh.setText(doneList.get(0).getTv_pzbh());
					info_pdrq.setText(doneList.get(0).getTv_pdrq());
					info_num.setText(doneList.get(0).getTv_MENGE());
				}
				((ListView) findViewById(R.id.inv_infoListView)).setAdapter(
						new HLInvDoneAdapter(HLInvDoneFgmInfoActivity.this, doneList));
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.retrunBack_info:
				// Closes this screen and returns to the previous one.
				HLInvDoneFgmInfoActivity.this.finish();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Holds one record's code, description, document number, date and quantity as strings, with
	 * getters and setters and no other logic.
	 */
	public static class WlInfo{
		//资料编码
		private String wlbh;
		//资料描述
		private String wlmString;
		//盘点单号
		private String pdbh;
		//盘点日期
		private String pdrq;
		//盘点数量
		private String num;
		public String getWlbh() {
			return wlbh;
		}
		public void setWlbh(String wlbh) {
			this.wlbh = wlbh;
		}
		public String getWlmString() {
			return wlmString;
		}
		public void setWlmString(String wlmString) {
			this.wlmString = wlmString;
		}
		public String getPdbh() {
			return pdbh;
		}
		public void setPdbh(String pdbh) {
			this.pdbh = pdbh;
		}
		public String getPdrq() {
			return pdrq;
		}
		public void setPdrq(String pdrq) {
			this.pdrq = pdrq;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
	}
}
