/*
 * Lists order records that were collected but not yet committed, and lets the user select and
 * commit them. onCreateView builds the service and starts getLocalData on a worker thread.
 * getLocalData clears the selection map, queries the records, and posts resetExpandListView to the
 * main thread, which rebuilds the list adapter, wires the select-all box and sets the commit
 * button. A commit copies the selected map values, sends them through the service off the main
 * thread, posts a success or failure toast, and then reloads. Selection state, the list, the
 * button and the checkbox are held in public static fields.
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
import com.belvodex.hmp_005.adapter.HlWjExpListViewAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLWjOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderWjUnSyncRecoredFgm_Ad extends Fragment implements View.OnClickListener {
	/**
	 * Created when the host's initGUI constructs this fragment on the main thread, so runnables
	 * posted here run on that thread and may touch views.
	 */
	private Handler				handler					= new Handler();
	private View				mMainView;
	private ExpandableListView	expandableListView		= null;
	public static Button		btnCommit;
	public static CheckBox		ckAll;
	/**
	 * Set true while code changes ckAll itself, so the listener does not treat that change as a
	 * user select-all.
	 */
	public static boolean		mAllCheckBoxBeControl	= false;
	
	private HLOrderWjTraceActivity_Ad activity;
	
	private static HLWjOrderServiceImpl hLWjOrderServiceImpl;
	
	/**
	 * 提交返回结构
	 */
	private CommitResult	result;
	
	public Button search;
	public static List<Object> ekpoUnRcList; // 采集未传
	/**
	 * Keyed by DELIVERY_ID, so records with the same ID collapse into one entry. A record counts
	 * as selected when it is a value in this map.
	 */
	public static HashMap<String, HLWjEkpoRcEntity_ad>	mapEkpoUnRcList; // 采集未传(复合select_all)
	
	private static WaitLayer waitLayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
	}
	
	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Built once in onCreate and returned again by each onCreateView call. The ViewPager is
		// passed only for layout parameters, since attachToRoot is false.
		mMainView = inflater.inflate(R.layout.activity_unsyncrecordfgm, (ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage), false);
		
		expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
		btnCommit = (Button) mMainView.findViewById(R.id.btSubmit);
		// Stays disabled until resetExpandListView recomputes it from the selection.
		setButonEnabled(false);
		
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new wait dialog is created for each commit. It is kept in a field so the
				// posted result runnables can close it.
				waitLayer = new WaitLayer(activity, false, false);
				waitLayer.show("正在提交数据,请稍等...");
				new Thread(doCommitRunnable).start();
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/** 设置提交按钮可用状态 */
	public static void setButonEnabled(boolean state) {
		btnCommit.setEnabled(state);
	}
	
	/**
	 * 查找itemCode
	 * 采集未传
	 */
	public static boolean findSelByItemCode(Object ekpoRc) {
		// Uses a value scan with equals, which costs time linear in the number of selected
		// records.
		return mapEkpoUnRcList.containsValue(ekpoRc);
	}
	
	/** 初始化全选CheckBoxb状态 采集未传*/
	public static void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true;
		// Compares sizes only. For example, 3 selected of 3 checks the box, 2 of 3 clears it, and
		// 0 of 0 clears it.
		ckAll.setChecked(mapEkpoUnRcList.size() == ekpoUnRcList.size() && ekpoUnRcList.size() != 0);
		mAllCheckBoxBeControl = false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The same view is returned each time and can have only one parent, so it is detached from
		// any earlier container first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		
		if (getActivity() instanceof HLOrderWjTraceActivity_Ad) {
			activity = (HLOrderWjTraceActivity_Ad) getActivity();
		}
		
		// Rebuilt on every view creation, using the current host activity.
		hLWjOrderServiceImpl = new HLWjOrderServiceImpl(activity);
		
		// Loads off the main thread. The results reach the views through the handler.
		new Thread(getLocalData).start();
		
		return mMainView;
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	/** 提交数据 */
	private Runnable doCommitRunnable = new Runnable() {
		@Override
		public void run() {
			// Collects the selected records in the map's insertion order.
			ArrayList<HLWjEkpoRcEntity_ad> mList = new ArrayList<HLWjEkpoRcEntity_ad>();
			try {
				// 采集
				Iterator<Map.Entry<String, HLWjEkpoRcEntity_ad>> entryKeyIterator_Ekpo = mapEkpoUnRcList.entrySet().iterator();
				while (entryKeyIterator_Ekpo.hasNext()) {
					Map.Entry<String, HLWjEkpoRcEntity_ad> e = entryKeyIterator_Ekpo.next();
					HLWjEkpoRcEntity_ad obj = e.getValue();
					mList.add(obj);
				}
				
				result = hLWjOrderServiceImpl.commit(mList);
				// Both outcomes close the wait dialog. Only the message differs.
				if (result.isSucceed()) {
					handler.post(commitSuccess);
				} else {
					handler.post(commitFaild);
				}
			} catch (Exception e) {
				result = null;
				handler.post(commitFaild);
			} finally {
				// Always runs after the success or failure message is posted, so the list refresh
				// is posted after the toast. This reload runs on the commit thread.
				getLocalData.run();
			}
		}
	};
	
	/** 提交成功 */
	private Runnable commitSuccess = new Runnable() {
		@Override
		public void run() {
			waitLayer.closeDialog();
			TTDialogUtil.showMyToast(activity, "提交成功");
		}
	};
	
	/** 提交失败 */
	private Runnable commitFaild = new Runnable() {
		@Override
		public void run() {
			waitLayer.closeDialog();
			if (result != null) {
				TTDialogUtil.showMyToast(activity, "提交失败原因\n:" + result.getContent());
			} else {
				TTDialogUtil.showMyToast(activity, "提交失败");
			}
		}
	};
	
	/** 获取本地保存的记录 */
	private Runnable getLocalData = new Runnable() {
		@Override
		public void run() {
			// 数据集 save
			mapEkpoUnRcList = new LinkedHashMap<String, HLWjEkpoRcEntity_ad>();
			initLocalData();
			handler.post(resetExpandListView);
		}
	};
	
	/** 填充localData数据  未传记录*/
	private void initLocalData() {
		try {
			// If the query throws, ekpoUnRcList keeps its previous value, or is empty before the
			// first successful load.
			ekpoUnRcList = hLWjOrderServiceImpl.getUnCommitHlWjRc();
			TTLogUtil.i("记录数:" + ekpoUnRcList.size());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			if (ekpoUnRcList == null) {
				ekpoUnRcList = new ArrayList<Object>();
			}
		}
	}
	
	/** 初始化ExpandableListView */
	private Runnable resetExpandListView = new Runnable() {
		@Override
		public void run() {
			// 全选
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!mAllCheckBoxBeControl) {
						// 发货
						setButonEnabled(isChecked);
						if (isChecked) {
							for (int i = 0; i < ekpoUnRcList.size(); i++) {
								HLWjEkpoRcEntity_ad obj = (HLWjEkpoRcEntity_ad) ekpoUnRcList.get(i);
								// Putting by DELIVERY_ID overwrites existing entries, so selecting
								// all twice adds no duplicates.
								mapEkpoUnRcList.put(obj.getDELIVERY_ID(), obj);
							}
						} else {
							for (int i = 0; i < ekpoUnRcList.size(); i++) {
								HLWjEkpoRcEntity_ad obj = (HLWjEkpoRcEntity_ad) ekpoUnRcList.get(i);
								mapEkpoUnRcList.remove(obj.getDELIVERY_ID());
							}
						}
						// Rebuilds the adapter so the rows show the new selection.
						handler.post(resetExpandListView);
					}
				}
			});
			HlWjExpListViewAdapter mAdapter = new HlWjExpListViewAdapter(getActivity().getApplicationContext(), true);
			mAdapter.setGroupView(R.layout.groupview_unekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo);
			mAdapter.setHlWjList(ekpoUnRcList);
			expandableListView.setAdapter(mAdapter);// 设置按钮适配器
			expandableListView.setDivider(null);
			// 分组点击监听事件
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// 此处返回false，则不影响默认箭头点击或双击事件
					return false;
				}
			});
			// 二级清单点击监听事件
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// Returning false leaves the default child click handling in place.
					return false;
				}
			});
			// Enabled only when at least one record is selected. The checkbox is then synced while
			// the guard flag suppresses its listener.
			setButonEnabled(!mapEkpoUnRcList.isEmpty());
			ResetAllCheckBoxState();
		}
	};
}
