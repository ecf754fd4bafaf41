/*
 * Shows one posted outbound delivery order, lets the user re-send its posting or print a slip of
 * the checked items on a Bluetooth printer, and records the printed carton number on the server.
 * The header comes from the intent's serialized entity, and the items come from an async detail
 * request into dataList, which the list adapter, the select-all box, the box-number field and
 * printing all share. Printing needs a chosen device: the first click registers a receiver and
 * searches, and the receiver or the chooser dialog fills the static device. A later click opens an
 * RFCOMM socket and streams GBK text to it. The Bluetooth state is static, so it outlives this
 * screen.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WgzAlreadyInfoAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.PostedOrderDetailEntity;
import com.belvodex.hmp_005.vo.entity.PostedOrderDetailEntity.ItemEntity;
import com.belvodex.hmp_005.vo.entity.PostedOrderListEntity;
import com.belvodex.hmp_005.vo.entity.PrintOrderCartonNoEntity;
import com.belvodex.hmp_005.vo.entity.SaveGoodsEntity;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Handles its own click events; onClick dispatches by view id to back, collapse, send and print.
 */
public class WgzAlreadyInfoActivity extends Activity implements OnClickListener{
	
	/**
	 * Printer picked by discovery or the chooser; static, so a later instance of this screen skips
	 * the search and prints at once.
	 */
	public static BluetoothDevice device;
	/**
	 * Set once a printer has been paired or chosen, and then suppresses further discovery and the
	 * clearing of blueList.
	 */
	private static boolean isFound = false;
	/**
	 * Named devices found during discovery that were not taken at once; its order matches des and
	 * the chooser dialog indices.
	 */
	public static ArrayList<BluetoothDevice> blueList = new ArrayList<>();
	public static String address = "";
	
	/**
	 * Names shown in the chooser, built from blueList in the same order so index which addresses
	 * both arrays.
	 */
	private String[] des;
	
	/**
	 * Passed to the adapter at construction, so it must be set by the state switch before the
	 * adapter is created; true only for state "2".
	 */
	private boolean isSelect;
	
/**
 * True while the detail block rl_hide is expanded; toggled by the collapse header.
 */
private boolean TAG = true;
	
	/**
	 * Starts true and changes only when the price checkbox fires; it decides whether unit price
	 * and total are printed and sent as withPrice.
	 */
	private boolean havePrice = true;
	
	public WaitLayer waitDialog;
	
	private ImageView iv_back;
	private ImageView iv_systemsetting;
	private TextView tv_title;
	private TextView tv_vbeln;
	private TextView tv_bedat;
	private TextView tv_kunnr_name;
	private TextView tv_state;
	private LinearLayout line_success;
	private TextView tv_pingzheng;
	private LinearLayout line_fail;
	private TextView tv_reason;
	private TextView tv_address;
	private TextView tv_consignee;
	private TextView tv_contact_way;
	private TextView tv_contract_num;
	private TextView tv_sap_info;
	private TextView tv_operate_name;
	private TextView tv_operate_date;
	
	private LinearLayout ln_suojin;
	private RelativeLayout rl_hide;
	private ImageView iv_arrow;
	
	private ListView mListView;
	
	private TextView tv_sendNum;

	private EditText edt_boxNum;
	
	private CheckBox cb_price;

	private CheckBox cb_checkAll;
	
	private Button btn_send;
	
	private Button btn_print;
	
	/**
	 * Order passed in through the "Entity" extra; getDetail, posting and printing all read its
	 * vbeln.
	 */
	private PostedOrderListEntity entity;
	
	/**
	 * Items shown in the list; the adapter holds this same instance, so it is cleared and refilled
	 * in place instead of being replaced.
	 */
	private List<ItemEntity> dataList;
	
	private WgzAlreadyInfoAdapter adapter;
	
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen with the app's activity list before the layout is set.
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_wgzalready_info);
		context = this;
		initView();
		initData();
	}
	
	/**
	 * Binds views and listeners; it touches no data, so the checkbox listeners assume dataList
	 * exists by the time a user can toggle them.
	 */
	private void initView(){
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		iv_systemsetting = (ImageView) findViewById(R.id.SysSetting);
		iv_systemsetting.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("外向交货单明细");
		tv_vbeln = (TextView) findViewById(R.id.info_vbeln);
		tv_bedat = (TextView) findViewById(R.id.info_bedat);
		tv_kunnr_name = (TextView) findViewById(R.id.info_kunnr_name);
		tv_state = (TextView) findViewById(R.id.info_state);
		line_success = (LinearLayout) findViewById(R.id.line_success);
		tv_pingzheng = (TextView) findViewById(R.id.tv_pingzheng);
		line_fail = (LinearLayout) findViewById(R.id.line_fail);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_contact_way = (TextView) findViewById(R.id.tv_contact_way);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_sap_info = (TextView) findViewById(R.id.tv_sap_info);
		tv_operate_name = (TextView) findViewById(R.id.info_operate_name);
		tv_operate_date = (TextView) findViewById(R.id.info_operate_date);
		ln_suojin = (LinearLayout) findViewById(R.id.linear_suojin);
		rl_hide = (RelativeLayout) findViewById(R.id.rela_hide);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ln_suojin.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listview);
		
		tv_sendNum = (TextView) findViewById(R.id.info_count);
		
		btn_print = (Button) findViewById(R.id.info_print);
		btn_send = (Button) findViewById(R.id.info_send);
		btn_print.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		
		edt_boxNum = (EditText) findViewById(R.id.info_packageNum);
		cb_price = (CheckBox) findViewById(R.id.info_price);
		
		cb_checkAll = (CheckBox) findViewById(R.id.cb_checkall);
		
		// Tracks the price box only on change events, so havePrice keeps its true default until
		// the box is toggled.
		cb_price.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				havePrice = isChecked;
			}
		});
		
		// Sets every item's checked flag to the new state and redraws; this runs only on user
		// toggles after onCreate, when dataList and adapter are set.
		cb_checkAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for(int i = 0; i< dataList.size(); i++){
					dataList.get(i).setChecked(isChecked);
				}
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	/**
	 * Fills the header from the intent entity, maps the state code to a label and colour, creates
	 * the adapter, and starts the detail request.
	 */
	private void initData(){
		waitDialog = new WaitLayer(this, false, false);
		entity = (PostedOrderListEntity)getIntent().getSerializableExtra("Entity");
		if(entity!= null){
			tv_vbeln.setText(entity.getVbeln());
			tv_bedat.setText(entity.getBedat());
			tv_kunnr_name.setText(entity.getKunnr_name());
			tv_sap_info.setText(entity.getSap_info());
			tv_operate_name.setText(entity.getOperate_real_name());
			tv_operate_date.setText(entity.getOperate_date());
			// States "2" and "3" reveal both action buttons; "0", "1" and unknown codes change
			// only the label, and leave the buttons and isSelect at their layout and default
			// values.
			String sap_state = entity.getSap_state();
			switch (sap_state) {
			case "0":
				tv_state.setText("未过账");
				tv_state.setTextColor(Color.parseColor("#000000"));
				break;
			case "1":
				tv_state.setText("待同步");
				tv_state.setTextColor(Color.parseColor("#000000"));
				break;
			case "2":
				tv_state.setText("成功");
				tv_state.setTextColor(Color.parseColor("#009900"));
				line_success.setVisibility(View.VISIBLE);
				tv_pingzheng.setText(entity.getMblnr());
				line_fail.setVisibility(View.GONE);
				btn_print.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.VISIBLE);
				isSelect = true;
				break;
			case "3":
				tv_state.setText("失败");
				tv_state.setTextColor(Color.parseColor("#FF0000"));
				line_success.setVisibility(View.GONE);
				line_fail.setVisibility(View.VISIBLE);
				tv_reason.setText(entity.getSap_info());
				btn_print.setVisibility(View.VISIBLE);
				btn_send.setVisibility(View.VISIBLE);
				isSelect = false;
				break;
			default:
				break;
			}
		}
		// Created before the adapter so both share one list; the async detail result appends into
		// it.
		dataList = new ArrayList<ItemEntity>();
		adapter = new WgzAlreadyInfoAdapter(this, dataList,isSelect);
		mListView.setAdapter(adapter);
		getDetail();
		
		// Applies the box number to items as it is typed.
		edt_boxNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Copies non-empty text to every item checked at that moment. Clearing the field
			// changes nothing, and items checked later get the value only on the next edit.
			@Override
			public void afterTextChanged(Editable s) {
				String boxNum = s.toString();
				if(!boxNum.equals("")){
					for(int i = 0; i<dataList.size(); i++){
						ItemEntity itemEntity = dataList.get(i);
						if(itemEntity.isChecked()){
							itemEntity.setBoxNum(boxNum);
						}
					}
					adapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	
	/**
	 * Clears old items so a repeated load does not duplicate rows, then requests details for this
	 * order number with the fixed second argument "2".
	 */
	private void getDetail(){
		dataList.clear();
		new GetPostedOrderDetailTask(this, true).execute(entity.getVbeln(), "2");
	}
	
	/**
	 * doBack fetches the order detail through the service, and OnpostEx applies it to the screen.
	 */
	class GetPostedOrderDetailTask extends BaseAsyncTask<String, PostedOrderDetailEntity>{

		public GetPostedOrderDetailTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<PostedOrderDetailEntity> doBack(CommonServiceImpl commonService, String... params) {
			return commonService.GetPostedOrderDetail(params);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<PostedOrderDetailEntity> result) {
			// Tag "1" marks success; any other tag shows the server message and leaves the list
			// empty.
			if(result.getTag().equals("1")){
				PostedOrderDetailEntity detailEntity = result.getResult();
				tv_address.setText(detailEntity.getDelivery_Address());
				tv_consignee.setText(detailEntity.getConsignee());
				tv_contact_way.setText(detailEntity.getContact_Way());
				tv_contract_num.setText(detailEntity.getContractNum());
				List<PostedOrderDetailEntity.ItemEntity> list = detailEntity.getItem();
				if(list != null && list.size() > 0){
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
					// Shows returned item count against the order's line count, e.g. 3 items with
					// lines "5" gives "3/5".
					tv_sendNum.setText(list.size()+"/"+detailEntity.getLines());
				}else{
					TTDialogUtil.showMyToast(context, "暂无数据");
				}
			}else{
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
			
		// Flips the detail section between hidden with a down arrow and shown with an up arrow.
		case R.id.linear_suojin:
			if (TAG) {
				rl_hide.setVisibility(View.GONE);
				iv_arrow.setImageResource(R.drawable.down);
				TAG = false;
			} else {
				rl_hide.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.up);
				TAG = true;
			}
			break;
		case R.id.info_send:
			saveGoodsPosting();
			break;
		// With no device, registers the receiver and searches, or asks to enable Bluetooth. The
		// list is cleared right after, and that is still before any found event, since broadcasts
		// are delivered on this same main thread once the click returns.
		case R.id.info_print:
			if (device == null) {
				initBroadcast();
				if (!isFound) {
					blueList.clear();
				}
			} else {
				startPrint();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the posting request from the order and the logged-in user's names, always with
	 * isHandled "1".
	 */
	private void saveGoodsPosting(){
		SaveGoodsEntity goodsEntity = new SaveGoodsEntity();
		goodsEntity.setVbeln(entity.getVbeln());
		goodsEntity.setDelivery_order_id(entity.getDelivery_order_id());
		goodsEntity.setUserName(LoginApplication.getInstance_2().getUserinfo().get_user().getUserName());
		goodsEntity.setRealName(LoginApplication.getInstance_2().getUserinfo().get_user().getRealName());
		goodsEntity.setIsHandled("1");
		new saveGoodsPostingTask(this, true).execute(goodsEntity);
	}
	
	
	/**
	 * Sends the posting request; OnpostEx shows the server message whatever the tag.
	 */
	class saveGoodsPostingTask extends BaseAsyncTask<SaveGoodsEntity, String> {

		public saveGoodsPostingTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonService, SaveGoodsEntity... params) {
			return commonService.SaveGoodsPosting(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
				TTDialogUtil.showMyToast(context, result.getMessage());
		}

	}
	
	/**
	 * Connects, checks that at least one item is ticked, streams the slip, then saves the carton
	 * number. Failure to connect or an empty selection shows a toast and sends nothing.
	 */
	private void startPrint(){
		boolean isOK = false;
		// Returns true at once when a connection is already marked open, without comparing it with
		// the device's address.
		boolean yes = connect(device.getAddress(), context);
		if(yes){
			// Stops at the first checked item; isOK stays false only if no item is checked or the
			// list is empty.
			for(int i = 0; i< dataList.size(); i++){
				if(dataList.get(i).isChecked()){
					isOK = true;
					break;
				}else{
					isOK = false;
				}
			}
			if(isOK){
				// Sends table entries 6 and 5 around the title, which the table's labels mark as
				// bold on and off.
				sendCommand(byteCommands[6]);
				send("     示例商行小票"+"\r\n", context);
				sendCommand(byteCommands[5]);
				// Header block; box number is printed as typed, while the value saved below is
				// trimmed.
				String printText = "交货单号:"+entity.getVbeln()+"\r\n" +
						"打印日期:"+TTStringUtil.getCurrentDateTime()+"\r\n"+
						"客户名称:"+entity.getKunnr_name()+"\r\n"+
						"交货地址:"+tv_address.getText().toString()+"\r\n"+
						"收货人:"+tv_consignee.getText().toString()+"\r\n"+
						"联系方式:"+tv_contact_way.getText().toString()+"\r\n"+
						"合同号:"+tv_contract_num.getText().toString()+"\r\n"+
						"箱位号:"+edt_boxNum.getText().toString()+"\r\n";
				send(printText, context);
				// Each checked item prints material number, description, a unit line, order and
				// send counts, and position. A null field prints its label with nothing after it.
				for(int i = 0; i< dataList.size(); i++){
					ItemEntity itemEntity = dataList.get(i);
					if(itemEntity.isChecked()){
						String matnrText = "物料号:";
						if(itemEntity.getMatnr() == null){
							matnrText += "";
						}else{
							matnrText += itemEntity.getMatnr();
						}
						matnrText +="\r\n";
						String maktxText = "物料描述:";
						if(itemEntity.getMaktx() == null){
							maktxText += "";
						}else{
							maktxText += itemEntity.getMaktx();
						}
						maktxText += "\r\n";
						String unitText = "单位:";
						if(itemEntity.getTxdim() == null){
							unitText += "";
						}else{
							unitText += itemEntity.getTxdim();
						}
						String cmpreText = "单价:";
						if(itemEntity.getCmpre() == null){
							cmpreText += "";
						}else{
							cmpreText += itemEntity.getCmpre();
						};
						String priceText = "总价:";
						if(itemEntity.getPrice() == null){
							priceText += "";
						}else{
							priceText += itemEntity.getPrice();
						};
						// With prices the line is unit, unit price and total joined by three
						// spaces, e.g. unit "PC", price 10, total 20 gives those three labelled
						// values on one line; without prices only the unit is printed.
						String sgin = "";
						if(havePrice){
							sgin =  unitText+"   "+cmpreText+"   "+priceText + "\r\n";
						}else{
							sgin =  unitText  + "\r\n";
						}
						String orderCountText = "订单数:";
						if(itemEntity.getMenge() == null){
							orderCountText += "";
						}else{
							orderCountText += itemEntity.getMenge();
						}
						orderCountText += "    ";
						String sendCountText = "发货数:";
						if(itemEntity.getMenge() == null){
							sendCountText+="";
						}else{
							sendCountText += itemEntity.getMenge();
						}
						sendCountText +="\r\n";
						String posnrText = "序号:";
						if(itemEntity.getPosnr() == null){
							posnrText += "";
						}else{
							posnrText += itemEntity.getPosnr();
						}
						posnrText +="\r\n";
						String itemText = matnrText+maktxText+sgin+orderCountText+sendCountText+posnrText;
						send(itemText, context);
					}
					send("\r\n", context);
				}
				send("------------------------------\r\n", context);
				
				// Records what was printed: order, customer, withPrice "1" or "0", trimmed carton
				// number, and each checked item's position, material and description.
				PrintOrderCartonNoEntity noEntity = new PrintOrderCartonNoEntity();
				noEntity.setVbeln(entity.getVbeln());
				noEntity.setKunnrName(entity.getKunnr_name());
				noEntity.setWithPrice(havePrice ? "1":"0");
				noEntity.setCartonNo(edt_boxNum.getText().toString().trim());
				//物料
				List<PrintOrderCartonNoEntity.DetailEntity> detailList = new ArrayList<PrintOrderCartonNoEntity.DetailEntity>();
				for(int i = 0; i< dataList.size(); i++){
					ItemEntity itemEntity = dataList.get(i);
					if(itemEntity.isChecked()){
						PrintOrderCartonNoEntity.DetailEntity detailEntity = new PrintOrderCartonNoEntity.DetailEntity();
						detailEntity.setPosnr(itemEntity.getPosnr());
						detailEntity.setMaktx(itemEntity.getMaktx());
						detailEntity.setMatnr(itemEntity.getMatnr());
						detailList.add(detailEntity);
					}
				}
				noEntity.setDetailList(detailList);
				// Runs after all send calls even if one failed, because send reports errors by
				// toast only and does not stop printing.
				new SavePrintOrderCartonNoTask(context, true).execute(noEntity);
			}else{
				TTDialogUtil.showMyToast(context, "请勾选要打印的行项目");
			}
		}else{
			TTDialogUtil.showMyToast(context, "打印失败,请检查蓝牙是否配对!!");
		}
	}
	
	/**
	 * Saves the printed carton data; tag "1" shows a success toast, otherwise the server message.
	 */
	class  SavePrintOrderCartonNoTask extends BaseAsyncTask<PrintOrderCartonNoEntity, String>{

		public SavePrintOrderCartonNoTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonService, PrintOrderCartonNoEntity... params) {
			return commonService.SavePrintOrderCartonNo(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			if(result.getTag().equals("1")){
				TTDialogUtil.showMyToast(context, "保存成功");
			}else{
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
		
	}
	
	// -----------------------------------打印相关-----------------------------------
	/**
	 * 初始化蓝牙打开广播
	 */
	private void initBroadcast() {
		// Listens for found devices, discovery start and end, adapter state and pairing requests;
		// onStop unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 状态改变的广播
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		registerReceiver(receiver, intentFilter);
		// Discovery needs an enabled adapter; otherwise the enable prompt is shown and
		// onActivityResult starts the search.
		if (!bluetoothAdapter.isEnabled()) {
			// 用户操作界面打开蓝牙
			openBluetooth(this);
		} else {
			// Skips searching once a printer has been chosen or paired.
			if (!isFound) {
				waitDialog.show(Common.MSG_SEARCH_DEVICE);
				TTLogUtil.i("正在搜索打印机");
				bluetoothAdapter.startDiscovery(); // 开始搜索
			}
		}

	}

	/**
	 * 打开蓝牙代码
	 * @param activity
	 */
	public void openBluetooth(Activity activity) {


		// 弹出对话框提示用户是后打开
		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// Request code 2 is the code onActivityResult checks for.
		activity.startActivityForResult(enableIntent, 2);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts discovery only when the user enabled Bluetooth; a refusal shows a toast.
		if(requestCode == 2){
			if (resultCode == Activity.RESULT_OK) {
				// 打开成功后开始搜索
				if (!isFound) {
					waitDialog.show(Common.MSG_SEARCH_DEVICE);
					TTLogUtil.i("正在搜索打印机");
					bluetoothAdapter.startDiscovery(); // 开始搜索
				}
			} else {
				TTDialogUtil.showMyToast(context, "蓝牙没有打开");
			}
		}
		
	}

	// 搜索
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		// Runs for each registered broadcast; the found, started, finished and state cases exclude
		// one another, and the pairing check runs after them as a separate test.
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			TTLogUtil.i("Action:" + action);

			if (BluetoothDevice.ACTION_FOUND.equals(action)) { // 找到设备

				BluetoothDevice device_tmp = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Unnamed devices cannot match a printer name and are not offered in the chooser.
				if (device_tmp.getName() == null) {
					return;
				}
				// A bonded device with either printer name is taken at once, and cancelling
				// discovery leads to the finished broadcast below.
				if (device_tmp.getName().equals(Common.PRINT_DEVICE_QSP_NAME)
						&& device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
					device = device_tmp;
					bluetoothAdapter.cancelDiscovery(); // 停止搜索
				} else if (device_tmp.getName().equals(Common.PRINT_DEVICE_MPK_NAME)
						&& device_tmp.getBondState() == BluetoothDevice.BOND_BONDED) {
					device = device_tmp;
					bluetoothAdapter.cancelDiscovery(); // 停止搜索
				} else {

					// Unbonded or other named devices are collected once each, using
					// BluetoothDevice equality.
					if (!blueList.contains(device_tmp)) {
						blueList.add(device_tmp);
					}
					// 当收索到两台设备时，取消搜索，进入正常流程
					if (hasMPK1230EDevice() && hasQSPrinterDevice()) {
						if (bluetoothAdapter.isDiscovering()) {
							bluetoothAdapter.cancelDiscovery();
						}
					} else {
						waitDialog.show("搜索到设备:" + device_tmp.getName());
					}
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) { // 搜索开始
				// Daemon timer that cancels discovery after Common.SEARCH_DEVICE_TIME
				// milliseconds, so the finished broadcast always follows.
				Timer timer = new Timer(true);
				TimerTask task = new TimerTask() {
					public void run() {
						// 结束搜索
						if (bluetoothAdapter.isDiscovering()) {
							bluetoothAdapter.cancelDiscovery();
						}
					}
				};
				timer.schedule(task, Common.SEARCH_DEVICE_TIME);

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 搜索结束

				waitDialog.closeDialog();

				// Only the QSP printer is paired here and marked found. Every other case,
				// including a bonded MPK device, offers the collected list in the chooser or a
				// toast when it is empty.
				if (device != null && device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
					try {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
						TTDialogUtil.showMyToast(context, Common.PRINT_MSG_CONNECTED);
						isFound = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Copies names in blueList order so the dialog index maps back to the same
					// device.
					des = new String[blueList.size()];
					for (int n = 0; n < blueList.size(); n++) {
						des[n] = blueList.get(n).getName();
					}
					if (blueList.size() == 0) {
						TTDialogUtil.showMyToast(context, "没有搜到设备号请手动点击clear键清除地址");
					} else {
						createRadioDialog(des).show();
					}
				}

			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) { // 状态改变
				TTLogUtil.i("设备 state changed");
			}
			// Answers a pairing request with the PIN that matches the current device's name;
			// errors are only logged.
			if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
				try {
					if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_MPK_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
					}

					if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Single-choice list with no preselection; picking a row sets device and isFound, pairs by
	 * name, and closes. Printing starts on the next print click.
	 */
	public Dialog createRadioDialog(String[] items) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		// 设置标题
		builder.setTitle(Common.PRINT_MSG_INFO);
		// 这是单选框
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			// which 是被选项目的索引
			public void onClick(DialogInterface dialog, int which) {
				TTDialogUtil.showMyToast(context, "您选择了打印机:" + des[which]);
				isFound = true;
				// The index is valid for blueList because des was built from it in the same order.
				device = blueList.get(which);
				try {
					if (device.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_MPK_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
					}

					if (device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
						ClsUtils.setPin(BluetoothDevice.class, device, Common.PRINT_DEVICE_QSP_PSW);
						ClsUtils.createBond(BluetoothDevice.class, device);
						ClsUtils.cancelPairingUserInput(BluetoothDevice.class, device);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		};
		builder.setSingleChoiceItems(items, -1, listener);
		AlertDialog ad = builder.create();
		return ad;
	}

	/**
	 * Both helpers scan blueList for a non-null name equal to one printer constant; they are used
	 * only to stop discovery early.
	 */
	private boolean hasQSPrinterDevice() {
		boolean found = false;
		for (BluetoothDevice bd : blueList) {
			if (bd.getName() != null && bd.getName().equals(Common.PRINT_DEVICE_QSP_NAME)) {
				found = true;
				break;
			}
		}
		return found;
	}

	private boolean hasMPK1230EDevice() {
		boolean found = false;
		for (BluetoothDevice bd : blueList) {
			if (bd.getName() != null && bd.getName().equals(Common.PRINT_DEVICE_MPK_NAME)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Static connection state shared by connect, send and sendCommand across every instance of
	 * this screen.
	 */
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	public static BluetoothSocket bluetoothSocket;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when the socket is opened.
	 */
	public static final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static OutputStream outputStream = null;
	/**
	 * True from a successful connect until a write fails; while it is true, connect reuses the
	 * open socket.
	 */
	public static boolean isConnection = false;

	// 格式
	public static final byte[][] byteCommands = { { 0x1b, 0x40 }, // 初始化

			{ 0x1b, 0x4d, 0x00 }, // 设置文本左对齐
			{ 0x1b, 0x4d, 0x01 }, // 设置文本居中

			{ 0x1d, 0x21, 0x00 }, // 取消倍高倍宽
			{ 0x1d, 0x21, 0x11 }, // 设置为倍高倍宽

			{ 0x1b, 0x45, 0x00 }, // 取消粗体
			{ 0x1b, 0x45, 0x01 }, // 设置加粗

			{ 0x1b, 0x7b, 0x00 }, // 取消下划线
			{ 0x1b, 0x7b, 0x01 }, // 设置下划线

			{ 0x1d, 0x42, 0x00 }, // 取消反显
			{ 0x1d, 0x42, 0x01 }, // 设置反显

			{ 0x1b, 0x56, 0x00 }, // 整纸切纸
			{ 0x1b, 0x56, 0x01 }, };// ESC V 1
	/**
	 * Opens a new RFCOMM socket when none is marked open, closing any old one first.
	 * socket.connect blocks until it succeeds or throws, and any exception returns false with a
	 * toast.
	 */
	@SuppressLint("NewApi")
	public static boolean connect(String address, Context context) {
		if (!isConnection) {
			if (bluetoothSocket != null) {
				try {
					bluetoothSocket.close();
				} catch (IOException e) {
				}
			}
			try {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
				bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
				bluetoothSocket.connect();
				outputStream = bluetoothSocket.getOutputStream();
				isConnection = true;
				TTDialogUtil.showMyToast(context, "连接成功!");
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, "连接失败！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	/**
	 * Encodes text as GBK and writes and flushes it. A write error clears isConnection so the next
	 * connect rebuilds the socket; when not connected it only shows a toast.
	 */
	public static void send(String sendData, Context context) {
		TTLogUtil.i("打印内容" + sendData);
		if (isConnection) {
			TTLogUtil.i("开始打印!" + context);
			byte[] data;
			try {
				data = sendData.getBytes("gbk");
				outputStream.write(data, 0, data.length);
				outputStream.flush();
			} catch (IOException e) {
				isConnection = false;
				Toast.makeText(context, "发送失败！请检查设备是否被关闭", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes raw command bytes; it does nothing when not connected and, on error, only clears
	 * isConnection.
	 */
	public static void sendCommand(byte[] cmd) {
		if (isConnection) {
			TTLogUtil.i("开始指令!");
			try {
				outputStream.write(cmd);
				outputStream.flush();
			} catch (IOException e) {
				isConnection = false;
			}
		}
	}
	/**
	 * The receiver is registered only after a print click without a device, so the
	 * IllegalArgumentException from unregistering an unknown receiver is ignored.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
	}
}
