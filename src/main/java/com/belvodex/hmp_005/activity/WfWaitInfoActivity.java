/*
 * Loads the lines of the document whose number arrives in the "ebeln" extra, lets the user check
 * rows and set a shipping storage code (LGORT) on them, and submits the checked rows to a remote
 * SAP function. initData reads the extras and creates one WfWaitEntity, which the adapter, the
 * select-all box, setFgobe and both background tasks share; it then calls searchDataInfo.
 * GetDataAsyncTask fills that entity from ZMES_GET_OPURCHASE. SubmitAsyncTask sends the checked
 * rows through ZMES_SEND_OPURCHASE and reloads through searchDataInfo when the result warrants it.
 * Each caller shows waitLayer before starting a task, and that task closes it in onPostExecute.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WfWaitInfoAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.QRCodeUtil;
import com.belvodex.hmp_005.vo.entity.InfoEntity;
import com.belvodex.hmp_005.vo.entity.MessageEntity;
import com.belvodex.hmp_005.vo.entity.WfWaitEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购非识别等待界面
 * */
public class WfWaitInfoActivity extends Activity implements View.OnClickListener{
	private ImageView imgv_back;
	private ListView mListView;
	private CheckBox cb_selectAll;
	private Button btn_setfgobe;
	private Button btn_send;
	
	/**
	 * Left public, and the adapter receives this activity along with the entity; searchDataInfo
	 * resets it to "0.0" before each load.
	 */
	public TextView tv_count;
	
	/**
	 * Recreated before each load or submit and closed by the onPostExecute of the task started
	 * right after it.
	 */
	private WaitLayer waitLayer;
	
	private WfWaitInfoAdapter adapter;
	private Context context;
	/**
	 * The one shared model: its InfoEntities list is changed in place or replaced, and
	 * adapter.notifyDataSetChanged is called afterwards to redraw.
	 */
	private WfWaitEntity entity;
	
	private TextView tv_ebeln;            //采购
	private TextView tv_bedat;					//凭证日期
	
	private String ebeln;
	private String bedat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wfwait_info);
		initView();
		initData();
	}
	
	private void initView(){
		imgv_back = (ImageView) findViewById(R.id.iv_back);
		imgv_back.setOnClickListener(this);
		
		tv_ebeln = (TextView) findViewById(R.id.tv_ebeln);
		tv_bedat = (TextView) findViewById(R.id.tv_bedat);
		
		mListView = (ListView) findViewById(R.id.mylistview);
		
		cb_selectAll = (CheckBox) findViewById(R.id.cb_selectall);
		tv_count = (TextView) findViewById(R.id.tv_count);
		
		btn_setfgobe = (Button) findViewById(R.id.btn_setfgobe);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		btn_setfgobe.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// Applies the box's new state to every row, then redraws; the listener also fires when
		// SubmitAsyncTask unchecks the box in code, which clears every row's check.
		cb_selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					int infoEntitiesNum = entity.getInfoEntities().size();
					for (int i = 0; i < infoEntitiesNum; i++) {
						entity.getInfoEntities().get(i).setChecked(true);
					}
				}else {
					int infoEntitiesNum = entity.getInfoEntities().size();
					for (int i = 0; i < infoEntitiesNum; i++) {
						entity.getInfoEntities().get(i).setChecked(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * context is set first because the adapter, the wait layer and the toasts all use it.
	 */
	private void initData(){
		this.context = this;
		
		ebeln = getIntent().getStringExtra("ebeln");
		bedat = getIntent().getStringExtra("bedat");
		
		tv_ebeln.setText(ebeln);
		tv_bedat.setText(bedat);
		
		// The entity is created before the adapter, so the adapter and searchDataInfo work on the
		// same instance.
		entity = new WfWaitEntity();
		adapter = new WfWaitInfoAdapter(context, entity, this);
		mListView.setAdapter(adapter);
		
		searchDataInfo();
	}
	
	/**
	 * Clears the rows and the count before checking the network, so the list is empty even when no
	 * load starts; with a network it shows the wait layer and loads rows for ebeln in the
	 * background.
	 */
	public void searchDataInfo(){
		tv_count.setText("0.0");
		entity.getInfoEntities().clear();
		if (TTNetWorkUtil.isNetworkAvailable(context)) {
			waitLayer = new WaitLayer(context);
			waitLayer.show("正在加载...");
			new GetDataAsyncTask().execute(ebeln);
		}else {
			Toast.makeText(context, "请确认网络已连接", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Hands the launching intent back unchanged with RESULT_OK before closing.
			setResult(RESULT_OK, getIntent());
			finish();
			break;
		case R.id.btn_setfgobe:
			setFgobe();
			break;
		case R.id.btn_send:
			Submit();
			break;
		}
	}
	
	/**
	 * isOK ends true only when at least one row is checked and no checked row has an empty LGORT,
	 * because the loop stops at the first checked row with an empty code. Example: checked rows
	 * with codes "1001" and "" give false, and no checked rows also give false; both show the
	 * storage prompt.
	 */
	private void Submit(){
		//判断发货仓库是否已设置
		boolean isOK = false;
		List<InfoEntity> infoEntities = entity.getInfoEntities();
		for (int i = 0; i < infoEntities.size(); i++) {
			if (infoEntities.get(i).isChecked()) {
				if (infoEntities.get(i).getLGORT().equals("")) {
					isOK = false;
					break;
				}else {
					isOK = true;
				}
			}
		}
		
		if (isOK) {
			if (TTNetWorkUtil.isNetworkAvailable(context)) {
				waitLayer = new WaitLayer(context);
				waitLayer.show("正在提交...");
				new SubmitAsyncTask().execute();
			}else {
				TTDialogUtil.showMyToast(context, "请确认网络已连接");
			}
		}else {
			TTDialogUtil.showMyToast(context, "请设置发货仓库");
		}
	}
	
	private void setFgobe(){
		// 批量设置弹出框
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		builder.setTitle("批量设置发货仓库");
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_setfgobe, null);
		final EditText edt_fgobe = (EditText) layout
				.findViewById(R.id.edt_setfgobe);
		builder.setView(layout);
		// The negative button carries the confirm label and does the work: the typed text,
		// possibly empty, is written to LGORT on every checked row, and isSuccess records whether
		// any row was checked.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						boolean isSuccess = false;
						int showDataSize = entity.getInfoEntities().size();
						for (int i = 0; i < showDataSize; i++) {
							if (entity.getInfoEntities().get(i).isChecked()) {
								isSuccess = true;
								entity.getInfoEntities().get(i).setLGORT(edt_fgobe.getText().toString());
							}
						}
						if (isSuccess) {
							adapter.notifyDataSetChanged();
							TTDialogUtil.showMyToast(context, "设置成功");
						}else {
							TTDialogUtil.showMyToast(context, "请勾选行项目");
						}
					}
				});
		// The positive button carries the cancel label and only dismisses.
		builder.setPositiveButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				});
		builder.create().show();
	}
	/**
	 * Builds the image on a worker thread: the logo bitmap and vbeln go to
	 * QRCodeUtil.createQRImage for a 200 by 200 image at filePath, and the UI thread decodes that
	 * file into the ImageView only when it reports success. The dialog shows at once and stays
	 * empty until then.
	 */
	private void showQRCode(final String vbeln) {//生成二维码
		Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_qrcode, null);
		dialog.setContentView(view);
		final ImageView imgv_qrcode = (ImageView) view
				.findViewById(R.id.imgv_qrcode);

		// The millisecond timestamp in the name gives each call its own file, of the form
		// qr_<millis>.jpg under the files root.
		final String filePath = getFileRoot(this) + File.separator + "qr_"
				+ System.currentTimeMillis() + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.logo);
				boolean isSuccess = QRCodeUtil.createQRImage(vbeln, 200, 200,
						mBitmap, filePath);
				if (isSuccess) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imgv_qrcode.setImageBitmap(BitmapFactory
									.decodeFile(filePath)); // 显示到一个ImageView上面
						}
					});
				}
			}
		}).start();

		dialog.show();
	}

	/**
	 * Prefers the app's external files directory when storage is mounted and that directory
	 * exists; otherwise returns the internal files directory.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}

		return context.getFilesDir().getAbsolutePath();
	}
	
	/**
	 * Returns yyyy-MM-dd in the device's default time zone; SubmitAsyncTask strips the dashes for
	 * SUBMIT_DATE and keeps them for the message timestamp.
	 */
	private String getCurrentDate() {
		Date currenDate = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = dateFormat.format(currenDate);
		return date;
	}
	
	private String getCurrentTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		String date = dateFormat.format(new Date(System.currentTimeMillis()));
		return date;
	}
	/**
	 * 数据查询
	 */
	private class GetDataAsyncTask extends AsyncTask<String, Void, ResultEntity>{
		@Override
		protected ResultEntity doInBackground(String... params) {
			// Common.mapUsername is static state shared with SubmitAsyncTask; it is fetched with
			// the current token and "MES" only while empty. If that lookup throws here, the query
			// is still sent with whatever name is stored.
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					OtherManager otherManager = new OtherManager();
					Common.mapUsername = otherManager.getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			ResultEntity resultEntity = null;
			Map<String, String> InField = new HashMap<String, String>();
			InField.put("USERNAME", Common.mapUsername);
			InField.put("EBELN", params[0]);
			
			// Columns requested from table TB_EKPO; onPostExecute reads each row back by these
			// names.
			String[] outstring = {"EBELP", "MATNR", "MAKTX", "MENGE", "WEMNG", "TXDIM", "WERKS", "FGOBE", "LFDAT", "LABST", "ZEINR", "LGORT"};
			Map<String, String[]> OutTable = new HashMap<String, String[]>();
			OutTable.put("TB_EKPO", outstring);
			
			// RETVAL carries the status and RETMSG the message; the rest are header fields copied
			// into the entity on success.
			String[] OutField = {"RETVAL", "RETMSG", "EBELN", "BEDAT", "LIFNR_NAME", "CONSIGNEE_ID"};
			InputEntity inputEntity = new InputEntity("ZMES_GET_OPURCHASE", InField, null, OutField, OutTable);
			try {
				OtherManager otherManager = new OtherManager();
				resultEntity =
						otherManager.sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stays null when the call threw, and onPostExecute reports a null result as a call
			// failure.
			return resultEntity;
		}
		
		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			// Closed before any branching, so the layer closes on every outcome.
			waitLayer.closeDialog();
			if (result != null) {
				// Tag "1" marks a call that went through, and RETVAL "S" a successful function
				// result; each failure level shows its own message.
				if (result.getTag().equals("1")) {
					Map<String, String> OutField = result.getResult().getOutField();
					if (OutField.get("RETVAL").equals("S")) {
						entity.setEBELN(OutField.get("EBELN"));
						entity.setBLDAT(OutField.get("BEDAT"));
						entity.setLIFNR_NAME(OutField.get("LIFNR_NAME"));
						entity.setCONSIGNEE_ID(OutField.get("CONSIGNEE_ID"));
						
						List<InfoEntity> infoEntities = new ArrayList<InfoEntity>();
						// Only the first returned table is read; TB_EKPO is the only table
						// requested.
						List<Map<String, String>> outTable = result.getResult().getOutTable().get(0);
						if (outTable.size() > 0) {
							for (int i = 0; i < outTable.size(); i++) {
								Map<String, String> map = outTable.get(i);
								InfoEntity infoEntity = new InfoEntity();
								infoEntity.setEBELP(map.get("EBELP"));
								infoEntity.setMATNR(map.get("MATNR"));
								infoEntity.setMAKTX(map.get("MAKTX"));
								// MENGE, WEMNG and LABST must hold numeric text, since
								// Double.parseDouble throws on null or non-numeric input.
								infoEntity.setMENGE(Double.parseDouble(map.get("MENGE")));
								infoEntity.setWEMNG(Double.parseDouble(map.get("WEMNG")));
								infoEntity.setTXDIM(map.get("TXDIM"));
								infoEntity.setWERKS(map.get("WERKS"));
								infoEntity.setFGOBE(map.get("FGOBE"));
								infoEntity.setLFDAT(map.get("LFDAT"));
								infoEntity.setLABST(Double.parseDouble(map.get("LABST")));
								infoEntity.setLGORT(map.get("LGORT"));
								infoEntity.setZEINR(map.get("ZEINR"));
								infoEntities.add(infoEntity);
							}
							// The entity gets the new list only when rows came back; otherwise it
							// keeps the list searchDataInfo already emptied.
							entity.setInfoEntities(infoEntities);
						}else {
							tv_count.setText("0.0");
						}
						
					}else {
						TTDialogUtil.showMyToast(context, OutField.get("RETMSG"));
					}
				}else {
					TTDialogUtil.showMyToast(context, result.getMessage());
				}
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
			}
			// Redraws on every outcome, so a failed load shows the empty list left by
			// searchDataInfo.
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 调用短信接口
	 */
	private class SendSmsTask extends
			AsyncTask<MessageEntity, Void, Object> {
		private CommonServiceImpl commonServiceImpl;

		public SendSmsTask(Context context) {
			commonServiceImpl = new CommonServiceImpl(context);
		}

		@Override
		protected Object doInBackground(MessageEntity... params) {
			// Runs CommonServiceImpl.SendSms on the worker thread; onPostExecute casts the result
			// to BaseInputEntity<String> and shows its message when the tag is "1".
			Object result = commonServiceImpl.SendSms(params[0]);
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			BaseInputEntity<String> baseInputEntity = (BaseInputEntity<String>) result;
			if (baseInputEntity.getTag().equals("1")) {
				TTDialogUtil.showMyToast(context, baseInputEntity.getMessage());
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
			}
		}
	}
	
	/**
	 * 数据提交
	 */
	class SubmitAsyncTask extends AsyncTask<Void, Void, ResultEntity>{
		@Override
		protected ResultEntity doInBackground(Void... params) {
			// Unlike the query task, a failed name lookup returns null at once, so nothing is
			// submitted and onPostExecute reports the call failure.
			if (TextUtils.isEmpty(Common.mapUsername)) {
				try {
					OtherManager otherManager = new OtherManager();
					Common.mapUsername = otherManager.getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			
			ResultEntity resultEntity = null;
			Map<String, String> InField = new HashMap<String, String>();
			InField.put("USERNAME", Common.mapUsername);
			// Each submission gets a new value from generate32UUID, so repeating a submit sends a
			// different DELIVERY_ID.
			InField.put("DELIVERY_ID", TTStringUtil.generate32UUID());
			InField.put("EBELN", entity.getEBELN());
			// Removing the dashes turns yyyy-MM-dd into yyyyMMdd; the time is sent as HH:mm:ss.
			InField.put("SUBMIT_DATE", getCurrentDate().replace("-", ""));
			InField.put("SUBMIT_TIME", getCurrentTime());
			
			Map<String, List<Map<String, String>>> inTable = new HashMap<String, List<Map<String,String>>>();
			List<Map<String, String>> value = new ArrayList<Map<String, String>>();
			List<InfoEntity> infoEntities = entity.getInfoEntities();
			// Only checked rows are sent, each as EBELP, WAMNG turned into text by string
			// concatenation, and LGORT; Submit has already required a non-empty LGORT on each of
			// them.
			for (int i = 0; i < infoEntities.size(); i++) {
				if (infoEntities.get(i).isChecked()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("EBELP", infoEntities.get(i).getEBELP());
					map.put("WAMNG", infoEntities.get(i).getWAMNG()+"");
					map.put("LGORT", infoEntities.get(i).getLGORT());
					value.add(map);
				}
			}
			inTable.put("TB_EKPO", value);
			
			// VBELN and MBLNR are the numbers shown to the user after a successful submit.
			String[] OutField = {"RETVAL", "RETMSG", "VBELN", "MBLNR"};
			InputEntity inputEntity = new InputEntity("ZMES_SEND_OPURCHASE", InField, inTable, OutField, null);
			try {
				OtherManager otherManager = new OtherManager();
				resultEntity =
						otherManager.sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultEntity;
		}
		
		@Override
		protected void onPostExecute(ResultEntity result) {
			super.onPostExecute(result);
			waitLayer.closeDialog();
			String msg = "";
			if (result != null) {
				if (result.getTag().equals("1")) {
					Map<String, String> OutField = result.getResult().getOutField();
					String vbeln = OutField.get("VBELN");
					String mblnr = OutField.get("MBLNR");
					// On success the toast shows VBELN and MBLNR separated by two spaces and the
					// rows reload; a MessageEntity is filled with the user, VBELN, the consignee
					// and a "yyyy-MM-dd HH:mm:ss" timestamp.
					if (OutField.get("RETVAL").equals("S")) {
						msg = vbeln+"  "+mblnr;
						MessageEntity messageEntity = new MessageEntity();
						messageEntity.setDeliveryPerson(Common.mapUsername);
						messageEntity.setOddNumbers(OutField.get("VBELN"));
						messageEntity.setReceiverName(entity.getCONSIGNEE_ID());
						messageEntity.setCreateTime(getCurrentDate()+" "+getCurrentTime());
						
						
						searchDataInfo();
					}else {
						msg = OutField.get("RETMSG");
						// A failed result that still carries a non-empty VBELN also reloads the
						// rows.
						if (!vbeln.equals("")) {
							searchDataInfo();
						}
					}
				}else {
					msg = result.getMessage();
				}
				TTDialogUtil.showMyToast(context, msg);
			} else {
				TTDialogUtil.showMyToast(context, "接口调用失败");
			}
			// Runs on every outcome; if the box was checked, its listener clears every row's
			// check.
			cb_selectAll.setChecked(false);
		}
	}
}
