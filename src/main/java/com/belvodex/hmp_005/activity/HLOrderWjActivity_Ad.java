/*
 * Lists outbound delivery items found by order number and date range, lets the user tick rows,
 * edit the quantity of the row last ticked, and submit the ticked rows as new delivery records.
 * Search and submit both run through OperateTask: onPreExecute shows the wait layer,
 * doInBackground calls searchOrder or commitOrder, these post list changes back to the UI thread,
 * and onPostExecute shows the result text and, after a successful submit, clicks the search button
 * to reload. The selection lives in mapWbcgSel, keyed by list position, and is shared by the row
 * binder, the click handlers and commitOrder. A scanned barcode fills the order number and starts
 * a search. The class also holds Bluetooth discovery, pairing, connecting and sending over a
 * static RFCOMM socket.
 */
package com.belvodex.hmp_005.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLWjOrderServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.ClsUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity_ad;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

//扫描条码成功后，进行检索相关的订单
public class HLOrderWjActivity_Ad extends BaseActivity implements View.OnClickListener {
    private EditText edtOrderNo;
    private EditText edtCount;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private ImageButton btnStartDate;
    private ImageButton btnSaveCount;
    private ImageButton ibtn_wadat;
    private ImageButton btnEndDate;
    private ImageButton btnSearchButton;
    private ImageButton btnScanner;
    private Button btnCommit;
    private Button mDownloadButton;
    private Button btnTracing;

    private ListView mItemsListView;
    private CheckBox mAllSelCheckBox;
    /**
     * Set to true only while ResetAllCheckBoxState changes the select-all box in code, so the
     * listener on that box ignores the change instead of selecting or clearing every row.
     */
    private boolean mAllCheckBoxBeControl = false;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    private ImageView mSysSetting;
    /**
     * Created at the end of onCreate; OperateTask shows it before work and closes it in
     * onPostExecute.
     */
    public  WaitLayer waitDialog;
    private TextView tv_wadat;

    //记录用户勾选的订单
    private HashMap<Integer, HLWjEkpoEntity_ad> mapWbcgSel = null;

    //记录全部的订单记录
    private List<HLWjEkpoEntity_ad> mListData = new ArrayList<HLWjEkpoEntity_ad>();

    /**
     * Binds the rows of mListData; each bind recomputes the row's check box from mapWbcgSel, so
     * the map, not the view, holds the selection.
     */
    private TTCommonAdapter<HLWjEkpoEntity_ad> mListViewAdapter;

    //OrderService
    private HLWjOrderServiceImpl hLWjOrderServiceImpl;


    /**
     * These two values choose the branch in OperateTask for wait text, background work and the
     * follow-up after success.
     */
    private final int OP_TYPE_SEARCH = 0;
    private final int OP_TYPE_COMMIT = 1;



    //等待提示
    private final String WAIT_TIP_SEARCH = "数据加载中…请等待！";



    /**
     * Order matters here: initGui must run first because the adapter, the listeners and the title
     * below all use views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlorderwj);
        initGui();
        mTitleTextView.setText("外向交货发货");
        // 获取已选中的记录
        mapWbcgSel = GlobleAPP.getInstance_3().getSelHlddcMap_wj();

        // 列表控件,ADAPT适配数据
        mListViewAdapter = new TTCommonAdapter<HLWjEkpoEntity_ad>(this,mListData,R.layout.listviewitem_order_wj_rec){
            // Called for each row as it is drawn, so colours and check state must be set in both
            // branches to avoid carrying over from a reused view.
            @Override
            public void convert(TTViewHolder helper, HLWjEkpoEntity_ad item) {
                TextView tvItemCode = helper.getView(R.id.tvItemCode);
                TextView tbItemCount = helper.getView(R.id.tvCount);
                TextView view =helper.getView(R.id.tvRwCount);
                TextView tvItemStockCount = helper.getView(R.id.tvStockCount);
                TextView tbEBELN = helper.getView(R.id.tvEBELN);
                TextView tbMAKTX = helper.getView(R.id.tvMAKTX);
                TextView tvLIFNRNAME=helper.getView(R.id.tvLIFNRNAME);
                TextView tvFWERKS=helper.getView(R.id.tvFWERKS);
                CheckBox cb = (CheckBox) helper.getView(R.id.cbSelect);
                tvItemCode.setText(item.getMATNR());
                tbItemCount.setText(String.valueOf(item.getLFIMG()));
                tbEBELN.setText(item.getVBELN());
                tvLIFNRNAME.setText(item.getLIFNRNAME());
                tvFWERKS.setText(item.getFWERKS());

                // Matching goes by VBELN and POSNR through findRecordByKeys, so a row shows as
                // ticked when any selected entity has the same pair, whatever its map key is.
                cb.setChecked(-1 != findRecordByKeys(item.getVBELN(),item.getPOSNR()));
                tvItemStockCount.setText(String.valueOf(item.getPIKMG()));
                tbMAKTX.setText(item.getMAKTX());

                //未交货数量和已交货数量不相等而要显示为红色
                if ((item.getLFIMG() - item.getPIKMG()) > 0) {
                    // Red marks rows where LFIMG exceeds PIKMG, e.g. LFIMG 10 and PIKMG 6 give 4 >
                    // 0, so red; 6 and 6, or 5 and 6, give black.
                    tvItemStockCount.setTextColor(Color.RED);
                    tvItemCode.setTextColor(Color.RED);
                } else {
                    tvItemStockCount.setTextColor(Color.BLACK);
                    tvItemCode.setTextColor(Color.BLACK);
                }

            }
        };

        // From here on mListData can only be changed together with notifyDataSetChanged, since the
        // adapter reads that list directly.
        mItemsListView.setAdapter(mListViewAdapter);

        // 列表选择事件
        mItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

                // arg2 is the row position, and the same number is used as the map key when
                // ticking or unticking.
                HLWjEkpoEntity_ad curHlddc = mListViewAdapter.getItem(arg2);
                TTViewHolder holder = (TTViewHolder) arg1.getTag();
                CheckBox cbSelect = (CheckBox) holder.getView(R.id.cbSelect);
                // The row's own box is toggled first and its new state then decides whether the
                // entity is added to or removed from the selection.
                cbSelect.toggle();

                if (cbSelect.isChecked()){
                    // The key is the position, matching the keys written by select-all, so removal
                    // at the same position undoes this put.
                    mapWbcgSel.put(arg2, curHlddc);

                    //设置选中的记录
                    currentSelEkpo = mListViewAdapter.getItem(arg2);
                    // Loads the row's current LFIMG into the quantity box so the save button edits
                    // this entity.
                    edtCount.setText(String.valueOf(curHlddc.getLFIMG()));
                }else{
                    // The box is cleared only when the unticked row is the one being edited;
                    // currentSelEkpo itself keeps pointing at that entity.
                    if (curHlddc.equals(currentSelEkpo)){
                        edtCount.setText("");
                    }

                    mapWbcgSel.remove(arg2);
                }

                //更新全选的按钮状态
                ResetAllCheckBoxState();

                //更新是否允许操作按钮
                EnableOperateButton(!mapWbcgSel.isEmpty());
            }
        });

        //全选当前的列表，列表需要选中
        mAllSelCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                // Skips changes made by ResetAllCheckBoxState, which would otherwise clear or fill
                // the whole selection each time a row is ticked.
                if (!mAllCheckBoxBeControl) {
                    if (isChecked) {
                        // Ticking all puts every entity under its index, e.g. three rows give keys
                        // 0, 1 and 2.
                        int nCount = mListData.size();
                        for (int i = 0; i < nCount; i++) {
                            HLWjEkpoEntity_ad tempHlddc = mListData.get(i);
                            mapWbcgSel.put(i, tempHlddc);
                        }
                    } else {
                        // Unticking clears the whole selection, not just the visible rows.
                        mapWbcgSel.clear();
                    }

                    // Redraws the list so each row re-reads its check state from mapWbcgSel.
                    mListViewAdapter.notifyDataSetChanged();

                    //更新是否允许操作
                    EnableOperateButton(!mapWbcgSel.isEmpty());
                }
            }
        });
        // The wait layer is built after the listeners; it is only used by OperateTask, which user
        // actions start later.
        waitDialog = new WaitLayer(this, false,false);
    }

    /*
   *
    * 连接开关
   *
    * */

    /**
     * 利用UUID实现蓝牙的连接
     * UUID：蓝牙建立连接时必须配置服务器和客户端的唯一标识
     * 这里使用常用的UUID
     */
    private final static UUID uuid = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * 适配器
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();

    /**
     * Assigned in the receiver from the state-change extra; connect uses its own local device
     * instead.
     */
    public BluetoothDevice device;

    /**
     * 通信管道，通过它蓝牙数据的传输
     */
    private static BluetoothSocket bluetoothSocket = null;

    /**
     * 输出流
     */
    private static OutputStream outputStream = null;

    /**
     * 用于判断蓝牙设备是否连接
     */
    private boolean isConnection = false;

    /**
     * 存放获取到的蓝牙设备
     */
    private static ArrayList<BluetoothDevice> blueList = new ArrayList<BluetoothDevice>();

    /**
     * Static, so once a matching device has been found, later initBroadcast calls on any instance
     * skip discovery.
     */
    private static boolean isFound = false;

    /**
     * Static and public.
     */
    public static String address = "";





    /**
     * Registers the receiver for found devices, discovery start and end, adapter state and pairing
     * requests, asks to turn Bluetooth on when it is off, and starts discovery unless a match was
     * already found.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        registerReceiver(receiver, intentFilter);
        // 开启蓝牙设备
        if (!bluetoothAdapter.isEnabled()) {
            openBluetooth(this);
        }
        // Discovery runs asynchronously; results arrive through the receiver, which opens and
        // closes the progress dialog.
        if (!isFound) {
            TTLogUtil.i("开始发送广播");
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TTLogUtil.i("onStart==================>");
    }

    /**
     * 蓝牙广播接收者
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Shared across broadcasts: created on discovery start, cancelled on the first matching
        // device or when discovery ends.
        ProgressDialog progressDialog = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles every registered action; the device extra is read up front even
            // for actions that carry none.
            String action = intent.getAction();
            TTLogUtil.i("Action:"+action);
            //检索到设备
            BluetoothDevice device_tmp = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
               // Only a device with this exact name is kept; others are ignored.
               if (device_tmp.getName().equals("MPK1230E")) {
                    isFound = true;
                    TTLogUtil.i("绑定设备:" + device_tmp.getName() + "\n绑定状态"
                            + device_tmp.getBondState() + "\n绑定地址"
                            + device_tmp.getAddress());
                    // 搜索到设备，关闭等待框
                    progressDialog.cancel();
                    // blueList is static and grows with each match; the pairing handler always
                    // uses the first element.
                    blueList.add(device_tmp);
                }
            }else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //搜索设备...
                progressDialog = ProgressDialog.show(context, "请稍等...","搜索蓝牙设备中...", true);
                // This is the only place progressDialog is created.
                progressDialog.show();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //设备搜索完毕
                progressDialog.cancel();
                TTLogUtil.i("设备搜索完毕");
                // When discovery ends without a match, the user is told to clear the address by
                // hand.
                if (!isFound) {
                    TTDialogUtil.showMyToast(HLOrderWjActivity_Ad.this, "请手动点击clear键清除地址");
                }
            }else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                TTLogUtil.i("change设备");
                // 状态改变的广播
                device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Logs the bond state of the device carried by the broadcast.
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d("BlueToothTestActivity", "正在配对......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d("BlueToothTestActivity", "完成配对");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        Log.d("BlueToothTestActivity", "取消配对");
                    default:
                        break;
                }
            }

            // Checked outside the else-if chain, so it runs for every action; a pairing request
            // sets a PIN on the first found device, bonds it and cancels the user prompt, and any
            // exception is printed and ignored.
            if (action.equals("android.bluetooth.device.action.PAIRING_REQUEST")) {
                try {
                    TTLogUtil.i("接受配对请求!");
                    ClsUtils.setPin(BluetoothDevice.class, blueList.get(0), "1234"); // 手机和蓝牙采集器配对
                    ClsUtils.createBond(BluetoothDevice.class, blueList.get(0));
                    ClsUtils.cancelPairingUserInput(BluetoothDevice.class,blueList.get(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * 请求打开蓝牙
     * @param mActivity
     */
    public void openBluetooth(Activity mActivity) {
        // Shows the system dialog asking the user to enable Bluetooth; the result comes back
        // through onActivityResult with request code 1.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        mActivity.startActivityForResult(enableBtIntent, 1);
    }

    /**
     * 关闭蓝牙设备
     */
    public void closeBluetooth() {
        // Turns the adapter off directly, without asking the user.
        bluetoothAdapter.disable();
    }

    /**
     * 判断蓝牙是否开启
     */
    public boolean isOpen() {
        return bluetoothAdapter.isEnabled();
    }



    /**
     * The row last ticked; the save button writes the edited quantity into this entity, and a
     * successful submit resets it to null.
     */
    private HLWjEkpoEntity_ad currentSelEkpo;


    /**
     * One dispatcher for every clickable view registered in initGui, chosen by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanner:
                scanCode(this,1);
                break;
            case R.id.ibOrderSearch:
                orderSearch();
                break;
            case R.id.btnStartDate: {
                // The picker writes the chosen date into the given TextView.
                TTDatePickerDialog ttdate=new TTDatePickerDialog(tvStartDate);
                Date date=null;
                // With empty text the picker opens on today; otherwise it opens on the date parsed
                // from the shown text.
                if (tvStartDate.getText()!=null&&!tvStartDate.getText().equals("")){
                     date= TTStringUtil.getDateFromStr(tvStartDate.getText().toString());
                    TTLogUtil.i("tvStartDate:"+tvStartDate.getText().toString());
                }else {
                    date=new Date();
                }

                DatePickerDialog datePickerDialog=new DatePickerDialog(this
                        ,ttdate
                        ,TTStringUtil.getYear(date)
                        , TTStringUtil.getMonth(date)
                        ,TTStringUtil.getDay(date));
                datePickerDialog.show();

            }
                break;

            case R.id.btnEndDate: {
                TTDatePickerDialog ttdate=new TTDatePickerDialog(tvEndDate);
                Date dateEnd=null;
                if (tvEndDate.getText()!=null&&!tvEndDate.getText().equals("")){
                    dateEnd= TTStringUtil.getDateFromStr(tvEndDate.getText().toString());
                }else {
                    dateEnd=new Date();
                }
                DatePickerDialog datePickerDialog=new DatePickerDialog(this
                        ,ttdate, TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd),TTStringUtil.getDay(dateEnd));
                datePickerDialog.show();


            }
                break;

            // Saving needs a ticked row first; otherwise the box is cleared and nothing changes.
            case R.id.btnSaveCount:
                //保存用户的改变数量
                if (currentSelEkpo == null){
                    TTDialogUtil.showMyToast(this, "请选择一条记录");
                    edtCount.setText("");
                    return;
                }

                try{
                    // Empty text or non-numbers throw NumberFormatException and leave LFIMG
                    // unchanged. Zero and negative numbers pass here and are rejected only at submit.
                    double count = Double.parseDouble(edtCount.getText().toString());
                    // The new value goes onto currentSelEkpo; commitOrder later copies LFIMG from
                    // the entities held in mapWbcgSel.
                    currentSelEkpo.setLFIMG(count);

                    //刷新界面
                    mItemsListView.setAdapter(mListViewAdapter);

                    //刷新操作
                    EnableOperateButton(!mapWbcgSel.isEmpty());
                }catch(NumberFormatException e){
                    // Parsing fails on empty or non-numeric text, e.g. "abc", and the entity keeps
                    // its old quantity.
                    TTDialogUtil.showMyToast(this, "发货数必须为数字");
                    return;
                }

                break;
            case R.id.btDataDownload:
                //点击下载订单
                Intent intent = new Intent();
                intent.setClass(HLOrderWjActivity_Ad.this,HLOrderWjDownLoadActivity_Ad.class);
                startActivity(intent);
                break;
            case R.id.btDataTracing:
                //点击跟踪订单
                Intent intent2 = new Intent();
                intent2.setClass(HLOrderWjActivity_Ad.this,HLOrderWjTraceActivity_Ad.class);
                startActivity(intent2);
                break;

            // The submit button is enabled only while mapWbcgSel is non-empty, since every
            // selection change calls EnableOperateButton with that test.
            case R.id.btSubmit:
                //点击提交
                //先校验是否录入了实发数量
                for (Integer nKey : mapWbcgSel.keySet()) {
					HLWjEkpoEntity_ad ekpo = mapWbcgSel.get(nKey);
					// Any selected entity with LFIMG of 0 or less, e.g. 0 or -2, stops the whole
					// submit with a toast naming its MATNR, and no task runs.
					if ((ekpo.getLFIMG() - 0) <= 0){
                        TTDialogUtil.showMyToast(this, "物料:" + ekpo.getMATNR() + "收货数不能小于或等于0!");
						return;
					}
				}
                // Started without parameters, which is fine because the commit branch of
                // doInBackground never reads params.
                OperateTask task = new OperateTask(OP_TYPE_COMMIT);
                task.execute();
                break;
            case R.id.ibtn_wadat:{
                TTDatePickerDialog ttdate=new TTDatePickerDialog(tv_wadat);
                Date datewadat=null;
                if (tv_wadat.getText()!=null&&!tv_wadat.getText().equals("")){
                    datewadat= TTStringUtil.getDateFromStr(tv_wadat.getText().toString());
                }else {
                    datewadat=new Date();
                }
                DatePickerDialog datePickerDialog=new DatePickerDialog(this
                        ,ttdate, TTStringUtil.getYear(datewadat), TTStringUtil.getMonth(datewadat),TTStringUtil.getDay(datewadat));
                datePickerDialog.show();
            }
                break;
            case R.id.title_back:
                this.finish();
                break;


            case R.id.SysSetting://系统设置
                Intent sysSetting = new Intent();
                sysSetting.setClass(this,SystemSettingActivity.class);
                startActivity(sysSetting);
                AnimUtils.bothActivityAnim(this,R.anim.dialog_right_in,R.anim.dialog_left_out);
                break;


            default:
                break;
        }
    }

    /**
     * Reads the three search fields on the UI thread and passes them to the task; an empty order
     * number is sent as "".
     */
    private void orderSearch(){
        String strOrderNo = "";
        if ((edtOrderNo.getText() != null) && (!edtOrderNo.getText().toString().equals(""))){
            strOrderNo = edtOrderNo.getText().toString();
        }

        String strStartDate = tvStartDate.getText().toString();
        String strEndDate = tvEndDate.getText().toString();

        //开始搜索
        OperateTask task = new OperateTask(OP_TYPE_SEARCH);
        // The order of these arguments is the order doInBackground reads them: order number, start
        // date, end date.
        task.execute(strOrderNo,strStartDate,strEndDate);
    }

    /**
     * The capture screen is started from this activity whatever mActivity is; mActivity is used
     * only for the failure toast.
     */
    public void scanCode(Activity mActivity, int requestCode)
    {
        try {
            //扫描Barcode
            Intent intent = new Intent();
            intent.setClass(mActivity,CaptureActivity.class);
            startActivityForResult(intent,requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // barCode stays "" when the result has no data or no barCode extra, so an OK result
        // without a code searches with an empty order number.
        String barCode = "";
        if (data != null && data.hasExtra("barCode"))
        {
            barCode = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:"+barCode+"|resultCode:"+resultCode);

        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Request code 1 is the one scanCode is called with from the scanner button.
                case 1:
                    edtOrderNo.setText(barCode);
                    edtOrderNo.setFocusable(true);
                    edtOrderNo.setFocusableInTouchMode(true);
                    edtOrderNo.requestFocus();
                    edtOrderNo.requestFocusFromTouch();
							// Runs after the scanned code is in edtOrderNo, which orderSearch
							// reads.
							orderSearch();
                    break;

                default:
                    break;
            }
        }
    }



    /**
     * Static because the socket and stream are static and shared by all instances.
     */
    public static void disconnect() {
        System.out.println("断开蓝牙设备连接");
        // Closes only when both exist; the socket is closed before the stream, and an IOException
        // from the socket skips the stream close.
        if (null != bluetoothSocket && null != outputStream) {
            try {
                bluetoothSocket.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 初始设置
    private void initGui(){
        edtOrderNo = (EditText) findViewById(R.id.edtOrderNumber);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tv_wadat=(TextView)findViewById(R.id.tv_wadat);

        // The start, end and goods-issue dates are filled with defaults derived from the current
        // date, so a search works without picking dates.
        tvStartDate.setText(TTStringUtil.getDate(0,TTStringUtil.getCurrentDate(),2,20));//近20天
        tvEndDate.setText(TTStringUtil.getDate(1,TTStringUtil.getCurrentDate(),2,30));
        tv_wadat.setText(TTStringUtil.getDate(0,TTStringUtil.getCurrentDate(),2,30));


        btnStartDate = (ImageButton) findViewById(R.id.btnStartDate);
        btnEndDate = (ImageButton) findViewById(R.id.btnEndDate);
        ibtn_wadat=(ImageButton)findViewById(R.id.ibtn_wadat);

        btnCommit = (Button) findViewById(R.id.btSubmit);

        edtCount = (EditText) findViewById(R.id.orderCount);
        btnSaveCount = (ImageButton) findViewById(R.id.btnSaveCount);
        btnSearchButton = (ImageButton) findViewById(R.id.ibOrderSearch);
        btnScanner = (ImageButton) findViewById(R.id.btnScanner);

        mDownloadButton = (Button) findViewById(R.id.btDataDownload);
        btnTracing = (Button) findViewById(R.id.btDataTracing);

        mItemsListView = (ListView) findViewById(R.id.lvOrder);
        mAllSelCheckBox = (CheckBox) findViewById(R.id.allSelect);
        mTitleTextView = (TextView) findViewById(R.id.title_name);
        mBackImageView = (ImageView) findViewById(R.id.title_back);
        mSysSetting=(ImageView)findViewById(R.id.SysSetting);


        btnStartDate.setOnClickListener(this);
        btnEndDate.setOnClickListener(this);
        btnSaveCount.setOnClickListener(this);
        ibtn_wadat.setOnClickListener(this);
        btnSearchButton.setOnClickListener(this);
        btnScanner.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
        mDownloadButton.setOnClickListener(this);
        btnTracing.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mSysSetting.setOnClickListener(this);
        btnCommit.setOnClickListener(this);

        // Built with this activity as context and used from the background thread by searchOrder
        // and commitOrder.
        hLWjOrderServiceImpl = new HLWjOrderServiceImpl(this);
    }

    // 是否存在列表中
    private int findRecordByKeys(String itemCode,String itemNo){
        // Returns the map key of the first selected entity with both the same VBELN and POSNR, or
        // -1 when none matches or the map is empty.
        int intValue = -1;
        for (Integer nKey : mapWbcgSel.keySet()) {
            HLWjEkpoEntity_ad ekpo = mapWbcgSel.get(nKey);
            // Both keys must match, e.g. the same VBELN but a different POSNR counts as not
            // selected.
            if (itemCode.equals(ekpo.getVBELN()) && itemNo.equals(ekpo.getPOSNR())){
                intValue = nKey;
                break;
            }
        }
        return intValue;
    }

    // 刷新列表数据
    private void reLoadListData(ArrayList<HLWjEkpoEntity_ad> lstData){

        // 清空选择项
        mapWbcgSel.clear();
        // The selection is cleared before the rows are replaced because its keys are positions in
        // the old list and would point at the wrong rows.
        mListData.clear();

        //添加新数据
        if (lstData != null && (!lstData.isEmpty())){
            // A null or empty result leaves the list empty; the caller still notifies the adapter.
            int count = lstData.size();
            for (int i = 0; i < count; i++) {
				mListData.add(lstData.get(i));
            }
        }

    }

    // 更新操作按钮
    private void EnableOperateButton(boolean bEnable){
        // Only the submit button depends on the selection.
        btnCommit.setEnabled(bEnable);
    }

    private void RemovCheckedItem(){
        final List<HLWjEkpoEntity_ad> removeList = new ArrayList<HLWjEkpoEntity_ad>();
        for (Integer integer : mapWbcgSel.keySet()) {
        }
        mListData.removeAll(removeList);

        // After a submit the selection is emptied; onPostExecute then recomputes the select-all
        // box and the submit button from the empty map.
        mapWbcgSel.clear();
    }

    //根据勾选的状态，调整全选按钮的值
    private void ResetAllCheckBoxState(){
        // The flag brackets the setChecked call so the box's listener treats it as a code change
        // and does nothing.
        mAllCheckBoxBeControl = true;
        // Ticked only when every row is selected and there is at least one row, e.g. 3 of 3 gives
        // checked, 2 of 3 unchecked, and 0 of 0 unchecked.
        mAllSelCheckBox.setChecked(((mapWbcgSel.size() == mListData.size()) && (!mListData.isEmpty())));
        mAllCheckBoxBeControl = false;
    }


    @Override
    protected void onDestroy() {
        // Empties the selection map obtained at create time before the activity goes away.
        if (mapWbcgSel != null){
            mapWbcgSel.clear();
        }

        super.onDestroy();
    }
    /**
     * Each instance is executed once; the operation type fixed in the constructor picks the wait
     * text, the background work and what follows success.
     */
    private class OperateTask extends AsyncTask<String, Integer, CommitResult> {


        private int mOpType;

        public OperateTask(int opType) {
            mOpType = opType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any value other than OP_TYPE_SEARCH gets the submit message.
            if (mOpType == OP_TYPE_SEARCH){
                waitDialog.show("正在搜索订单,请稍后");
            }
            else{
                waitDialog.show("正在提交订单,请稍后");
            }
        }

        @Override
        protected CommitResult doInBackground(String... params) {

            // Stays null only for an operation type outside the two defined ones.
            CommitResult result = null;
            switch(mOpType){
                case OP_TYPE_SEARCH:
                    // params come from orderSearch, which always passes three values.
                    result = searchOrder(params[0],params[1],params[2]);
                    break;
                case OP_TYPE_COMMIT:
                    result = commitOrder();
                    break;
                default:
                    break;
            }


            return result;
        }

        @Override
        protected void onPostExecute(CommitResult result) {
            super.onPostExecute(result);

           // The wait layer is closed before the result is read, so it goes away for failures too.
           waitDialog.closeDialog();

            //显示返回的结果信息
            if (!TextUtils.isEmpty(result.getContent()))
                TTDialogUtil.showMyToast(HLOrderWjActivity_Ad.this, result.getContent());

            // On failure only the message is shown and the list, selection and quantity box are
            // left as they are.
            if (result.isSucceed()){
                //重置Listview控件和Checkbox和操作按钮
                mListViewAdapter.notifyDataSetChanged();
                ResetAllCheckBoxState();
                EnableOperateButton(!mapWbcgSel.isEmpty());

                //清空'实发数量'输入框
                edtCount.setText("");

                //如果是提交成功，需要重新进行搜索
                if (OP_TYPE_COMMIT == mOpType){
                    // Re-runs orderSearch with the current field values in a new task, so the list
                    // reloads without the rows just submitted.
                    btnSearchButton.performClick();

                    // Cleared so the save button asks for a row again until one is ticked.
                    currentSelEkpo = null;
                }
            }
        }
    }

    // 服务器返回来列表数据
    private CommitResult searchOrder(String orderNo,String startDate,String endDate){
        CommitResult commitResult;
        // Filled by whichever service call runs, then handed to the UI thread to replace the list.
        ArrayList<HLWjEkpoEntity_ad> lstResult = new ArrayList<HLWjEkpoEntity_ad>();

        // With a network connection the remote search is used; without one the same arguments go
        // to the local database search.
        if (TTNetWorkUtil.isNetworkAvailable(HLOrderWjActivity_Ad.this)){
            TTLogUtil.i("有网");
            commitResult = hLWjOrderServiceImpl.search(orderNo, startDate,endDate,lstResult);
        }
        else{
            TTLogUtil.i("无网");
            commitResult = hLWjOrderServiceImpl.searchLocalDB(orderNo, startDate,endDate,lstResult);
        }
        // The list backs the adapter, so it is replaced on the UI thread and not from this
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reLoadListData(lstResult);
                mListViewAdapter.notifyDataSetChanged();
            }
        });
        return commitResult;
    }
    private CommitResult commitOrder(){
        CommitResult commitResult;
        // One record is built for each selected entity, copying the fields that identify the item
        // and its quantities.
        ArrayList<HLWjEkpoRcEntity_ad> listEkpo = new ArrayList<HLWjEkpoRcEntity_ad>();

        for (Integer nKey : mapWbcgSel.keySet()) {
            HLWjEkpoEntity_ad hLWjEkpoEntity = mapWbcgSel.get(nKey);

            //获取唯一识别码
            HLWjEkpoRcEntity_ad hLWjEkpoRcEntity = new HLWjEkpoRcEntity_ad();
            // Each record gets a freshly generated 36-character id.
            hLWjEkpoRcEntity.setDELIVERY_ID(TTStringUtil.generate36UUID());//主键

            // The record is stamped with the logged-in user name and the current date and time.
            hLWjEkpoRcEntity.setUSERNAME(Common.mapUsername);
            hLWjEkpoRcEntity.setDEL_DATE(TTStringUtil.getCurrentDate());
            hLWjEkpoRcEntity.setDEL_TIME(TTStringUtil.getAftPartOfDatetime(TTStringUtil.getCurrentDateTime()));
            hLWjEkpoRcEntity.setBUKRS(hLWjEkpoEntity.getBUKRS());
            hLWjEkpoRcEntity.setDELIVERY_ID(TTStringUtil.generate36UUID());
            hLWjEkpoRcEntity.setVBELN(hLWjEkpoEntity.getVBELN());
            hLWjEkpoRcEntity.setPOSNR(hLWjEkpoEntity.getPOSNR());
            hLWjEkpoRcEntity.setVBELN_SELL(hLWjEkpoEntity.getVBELN_SELL());
            hLWjEkpoRcEntity.setKUNAG(hLWjEkpoEntity.getKUNAG());
            hLWjEkpoRcEntity.setKUNNR(hLWjEkpoEntity.getKUNNR());
            hLWjEkpoRcEntity.setKUNNRX(hLWjEkpoEntity.getKUNNRX());
            hLWjEkpoRcEntity.setPIKMG(hLWjEkpoEntity.getPIKMG());
            // LFIMG here carries any value saved through the quantity box.
            hLWjEkpoRcEntity.setLFIMG(hLWjEkpoEntity.getLFIMG());
            hLWjEkpoRcEntity.setFWERKS(hLWjEkpoEntity.getFWERKS());
            hLWjEkpoRcEntity.setFLGOBE(hLWjEkpoEntity.getFGOBE());
            hLWjEkpoRcEntity.setLIFNR(hLWjEkpoEntity.getLIFNR());
            hLWjEkpoRcEntity.setLIFNRNAME(hLWjEkpoEntity.getLIFNRNAME());
            hLWjEkpoRcEntity.setMAKTX(hLWjEkpoEntity.getMAKTX());
            hLWjEkpoRcEntity.setMATNR(hLWjEkpoEntity.getMATNR());
            hLWjEkpoRcEntity.setMEINS(hLWjEkpoEntity.getMEINS());
            hLWjEkpoRcEntity.setREMARK(hLWjEkpoEntity.getREMARK());

            listEkpo.add(hLWjEkpoRcEntity);
        }

        //提交到数据库
        commitResult = hLWjOrderServiceImpl.commit(listEkpo);

        //清空勾选的实体
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The selection is cleared on the UI thread whether or not the commit succeeded.
                RemovCheckedItem();
                mListViewAdapter.notifyDataSetChanged();
            }
        });

        return commitResult;

    }

    /**
     * Shows a plain message dialog with one confirm button that just closes it.
     */
    public void errorDialog(Context context,String error)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("消息");
        alert.setIcon(android.R.drawable.ic_dialog_info);
        alert.setMessage(error);
        alert.setPositiveButton("确定", null);
        alert.show();
    }
    /**
     * 发送数据
     *
     * @param sendData
     */
    public void send(String sendData) {
        // Writes only after connect has succeeded; otherwise the user is asked to reconnect.
        if (isConnection) {
            TTLogUtil.i("开始打印!");
            try {
                // The text is encoded as GBK bytes before being written to the socket stream.
                byte[] data = sendData.getBytes("gbk");
                outputStream.write(data, 0, data.length);
                outputStream.flush();
            } catch (IOException e) {
                // A failed write marks the link as down, so the next send asks for a reconnect
                // instead of writing again.
                isConnection = false;
                Toast.makeText(this, "发送失败！请检查设备是否被关闭", Toast.LENGTH_SHORT)
                        .show();
            }
        } else
            Toast.makeText(this, "设备未连接，请重新连接！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true when already connected or when a new connection succeeds, and false when any
     * step throws.
     */
    @SuppressLint("NewApi")
    public boolean connect(String address) {
        if (!isConnection) {
            try {
                if (bluetoothAdapter.isDiscovering()) {
                    System.out.println("关闭适配器！");
                    bluetoothAdapter.isDiscovering();
                }
                // The adapter is fetched again and the remote device looked up by address; a
                // malformed address throws and lands in the catch below.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
                // Any previous socket is closed first, and errors from that close are ignored.
                if (bluetoothSocket != null) {
                    try {
                        bluetoothSocket.close();
                    } catch (IOException e) {
                    }
                }
                // An RFCOMM socket is made for the service record named by uuid; connect blocks
                // until it is linked or throws.
                bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                bluetoothSocket.connect();
                outputStream = bluetoothSocket.getOutputStream();
                // Set only after the stream is obtained, so send never sees the flag without a
                // stream.
                isConnection = true;
                TTDialogUtil.showMyToast(HLOrderWjActivity_Ad.this, "连接成功!");
            } catch (Exception e) {
                e.printStackTrace();
                TTLogUtil.i(e.getMessage());
                Toast.makeText(this, "连接失败！", Toast.LENGTH_SHORT).show();
                // On failure isConnection stays false and the old socket is already closed.
                return false;
            }
            Toast.makeText(this, "连接成功！", Toast.LENGTH_SHORT).show();
        }

        return true;
    }

    /**
     * Only forwards to the base class.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }
}
