/*
 * Shows the current day's receiving records in an expandable list, lets the user select some of
 * them, and prints the selected ones through the printer calls on HLOrderWgActivity. The view is
 * built once in onCreate. Each onCreateView starts a worker thread that reloads ekpoRcList and
 * empties the selection, then posts resetExpandListView to the UI thread to rebuild the adapter
 * and resync the controls. The selection is held in static fields keyed by DELIVERY_ID, so the
 * select-all box, the print button and the list all read the same state, and other code can use
 * the static helpers.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.RecExpListViewAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderWgRecentlyRecordFgmActivity extends Fragment implements
		View.OnClickListener {

	/**
	 * Set to true while code changes ckAll itself, so the select-all listener ignores that change
	 * and leaves the selection alone.
	 */
	public static boolean mAllCheckBoxBeControl = false;
	private View mMainView;
	public static ExpandableListView expandableListView = null;
	private static WbddServiceImpl wbddServiceImpl;
	/**
	 * Filled on the worker thread by initLocalData, then read by the select-all listener and
	 * handed to the adapter.
	 */
	public static List<Object> ekpoRcList;
	public static CheckBox ckAll;
	public Button search;
	/**
	 * Recreated as a LinkedHashMap on every load, so printing follows the order in which entries
	 * were added.
	 */
	public static HashMap<String, EkpoRcEntity> mapEkpoRcList; // 选择集合
	public static Button btnPrint;
	/**
	 * Set only when the host is HLOrderWgTraceActivity; otherwise it stays null and is passed as
	 * null to the service, the toasts and the printer calls.
	 */
	private HLOrderWgTraceActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
	}

	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated against the host's ViewPager so its layout params apply, with attach false
		// because onCreateView returns the view itself; the host must already have set its content
		// view.
		mMainView = inflater.inflate(R.layout.activity_recentlyrecordfgm,
				(ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
				false);
		expandableListView = (ExpandableListView) mMainView
				.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
		btnPrint = (Button) mMainView.findViewById(R.id.btPrint);
		btnPrint.setOnClickListener(this);
		setButonEnabled(false);

	}

	/**
	 * Static so it can be called without a fragment reference, but only after initGui has assigned
	 * btnPrint.
	 */
	public static void setButonEnabled(boolean state) {

		btnPrint.setEnabled(state); // 控制打印按钮的可编辑状态
	}

	public static void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true;
		// Checked only when every listed record is selected: 3 selected of 3 gives true and 2 of 3
		// gives false, while 0 of 0 gives false so an empty list never shows as all selected.
		boolean selectAllFlg = mapEkpoRcList.size() == ekpoRcList.size()
				&& ekpoRcList.size() != 0;
		ckAll.setChecked(selectAllFlg ? true : false);
		mAllCheckBoxBeControl = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The same mMainView is returned on every call, and a view may have only one parent, so it
		// is first detached from the container it was last added to.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		
		if (this.getActivity() instanceof HLOrderWgTraceActivity) {
			activity = (HLOrderWgTraceActivity) this.getActivity();
		}
		// A new service and a new load thread are created each time the view is created, so the
		// list and the selection are reloaded whenever the page's view is rebuilt.
		wbddServiceImpl = new WbddServiceImpl(activity);
		new Thread(getLocalData).start(); // 后台加载当日收货记录
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btPrint:
			TTLogUtil.i("已选:" + mapEkpoRcList.size());
			// A null device means no printer has been chosen, so nothing is sent.
			if(HLOrderWgActivity.device==null){//判断蓝牙打印机是否已经连接
				TTDialogUtil.showMyToast(activity, Common.PRINT_MSG_ALERT);
				return;
			}
			Iterator iterator = mapEkpoRcList.entrySet().iterator();
			// 发送打印前的初始化指令
			HLOrderWgActivity.sendCommand(HLOrderWgActivity.byteCommands[6]);
			HLOrderWgActivity.send(HLOrderWgActivity.str_ptStart,activity);
			HLOrderWgActivity.sendCommand(HLOrderWgActivity.byteCommands[5]);
			int index = 0;
			String str_hx = "";
			String str_xx = ""; 
			String rname=GlobleAPP.getInstance_3().getUserinfo().get_user().getRealName();
			if(HLOrderWgActivity.device==null){
				TTDialogUtil.showMyToast(activity, Common.PRINT_MSG_ALERT);
				return;
			}
			if(HLOrderWgActivity.connect(HLOrderWgActivity.device.getAddress(),activity)){

				while (iterator.hasNext()) {
					Map.Entry<String, EkpoRcEntity> e = (Map.Entry<String, EkpoRcEntity>) iterator
							.next();
					EkpoRcEntity entity = e.getValue();
					// The header takes its voucher, order, supplier and plant values from the
					// first selected record only, plus the user's real name and today's date.
					if (index == 0) {// 打印表头
						HLOrderWgActivity.send("凭证:"+entity.getPINGZHENG()+"\r\n"
								+ "采购订单:"+entity.getEBELN()+ "\r\n"
								+ "供应商:"+entity.getLIFNRNAME() + "\r\n"
								+ "工厂:"+entity.getSWERKS()
								+ "     收货人:"+rname + "\r\n"
								+ "日期:"+TTStringUtil.getCurrentDate() + "\r\n",activity);
					}
					index++;
					// Both strings stay empty until the last record, so only that record gets the
					// separator prefix and the end block; with 3 selected, index reaches 3 on the
					// third record. Which pair is used depends on whether the device name equals
					// Common.PRINT_DEVICE_QSP_NAME.
					if (mapEkpoRcList.size() == index) {// 最后一条时按打印机型号追加结尾
						if(HLOrderWgActivity.device.getName().equals(Common.PRINT_DEVICE_QSP_NAME)){
							str_hx = HLOrderWgActivity.str_ptEnd;
							str_xx = HLOrderWgActivity.str_xuxian;
						}else{
							str_hx = HLOrderWgActivity.str_oldptEnd;
							str_xx = HLOrderWgActivity.str_oldxuxian;
						}
						

					}
					// Each record prints its material text on one line, then its material number,
					// quantity and unit.
					HLOrderWgActivity.send(str_xx+entity.getMAKTX() + "\r\n" + entity.getMATNR()
							+ "      " + entity.getWEMNG() + entity.getMEINS()
							+ "\r\n" + str_hx,activity); // 打印小票
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created together with the fragment, so posted runnables run on the host's UI thread, because
	 * HLOrderWgTraceActivity builds the fragment in onCreate.
	 */
	public Handler handler = new Handler();

	private Runnable getLocalData = new Runnable() {
		@Override
		public void run() {
			// Replaced before loading, so any earlier selection is dropped.
			mapEkpoRcList = new LinkedHashMap<String, EkpoRcEntity>();
			initLocalData();
			// The worker thread must not touch views, so the rebuild is posted through the
			// handler.
			handler.post(resetExpandListView);
		}

	};

	/**
	 * Runs on the UI thread after each load and after each user toggle of ckAll; each run installs
	 * a new listener and a new adapter bound to the current ekpoRcList.
	 */
	private Runnable resetExpandListView = new Runnable() {
		@Override
		public void run() {

			// 给全选赋予事件
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (!mAllCheckBoxBeControl) {
						setButonEnabled(isChecked);
						if (isChecked) {
							for (int i = 0; i < ekpoRcList.size(); i++) {
								EkpoRcEntity en = (EkpoRcEntity) ekpoRcList
										.get(i);
								// Keyed by DELIVERY_ID, so records that share an id collapse into
								// one entry.
								mapEkpoRcList.put(en.getDELIVERY_ID(), en);
							}
						} else {

							for (int i = 0; i < ekpoRcList.size(); i++) {
								EkpoRcEntity en = (EkpoRcEntity) ekpoRcList
										.get(i);
								mapEkpoRcList.remove(en.getDELIVERY_ID());
							}
						}

						// 每当有一个checkbox状态改变的时候通知数据适配器以方便重新加载视图
						handler.post(resetExpandListView);
					}
				}
			});

			// 将数据添加到adapter
			RecExpListViewAdapter mAdapter = new RecExpListViewAdapter(
					HLOrderWgRecentlyRecordFgmActivity.this.getActivity()
							.getApplicationContext());
			mAdapter.setGroupView(R.layout.groupview_ekporc);// 设置groupview的样式
			mAdapter.setChildViewLayout(R.layout.childview_ekpo_wgpzh);// 设置childview的样式
			mAdapter.setWbddList(ekpoRcList);
			expandableListView.setAdapter(mAdapter);
			// 设置行间距
			expandableListView.setDividerHeight(1);
			// 设置点击事件
			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View view, int groupPosition, long id) {
							// Returning false keeps the list's default expand and collapse
							// behaviour.
							return false;
						}
					});

			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,
								View view, int groupPosition, int childPosition, long id) {
							return false;
						}
					});

			// 按是否有已选记录设置打印按钮的可用状态
			setButonEnabled(!mapEkpoRcList.isEmpty());
			// Resyncs ckAll from the sizes; the guard keeps this from firing the listener.
			ResetAllCheckBoxState();
		}
	};

	/**
	 * On a database error, ekpoRcList keeps its previous value, or is empty on the first load.
	 */
	private void initLocalData() {
		try {
			// Runs on the worker thread; on success the list is replaced with the rows for today's
			// date.
			ekpoRcList = wbddServiceImpl.getWbddRcList(TTStringUtil
					.getCurrentDate());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			if (ekpoRcList == null) {
				ekpoRcList = new ArrayList<Object>();
			}
		}
	}

	public static boolean findSelByItemCode(Object wgzj) {

		// containsValue compares each selected record with equals, so the cost grows with the size
		// of the selection.
		return mapEkpoRcList.containsValue(wgzj);
	}

}
