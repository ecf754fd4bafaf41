/*
 * Lists the records not yet committed, lets the user select them one by one or all at once, and
 * sends the selection to the service. Each onCreateView starts a worker thread that replaces the
 * selection map and the list, then posts a list rebuild to the UI-thread handler. Tapping commit
 * shows a wait layer and runs the commit on another worker thread. That thread posts either the
 * success or the failure runnable, both of which close the layer, and then starts a fresh reload.
 * The list, selection, checkbox, commit button and wait layer are static and shared by all
 * instances.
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
import com.belvodex.hmp_005.adapter.RsvUnSynExpListViewAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLRsvOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderRsvUnSyncRecoredFgmActivity extends Fragment implements View.OnClickListener {

	// 当前页面的View对象
	private View mMainView;
	private HLOrderRsvTraceActivity activity;

	/**
	 * 所有的CheckBox是否处于被控制的状态
	 */
	public static boolean mAllCheckBoxBeControl = false;

	public Button search;

	/**
	 * Built at construction, and the trace activity constructs this fragment on the UI thread, so
	 * posts run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Replaced on each commit tap and closed by commitSuccess or commitFaild.
	 */
	private static WaitLayer waitLayer;

	private ExpandableListView expandableListView = null;// 显示列表
	public static HashMap<String, HLRsvEkpoRcEntity> mapEkpoUnRcList;
	public static CheckBox ckAll;
	public static Button btnCommit;
	public static List<Object> ekpoUnRcList;
	/**
	 * Written on the commit thread and read by commitFaild on the UI thread.
	 */
	private CommitResult result;
	private static HLRsvOrderServiceImpl hLRsvOrderServiceImpl;

	private Runnable doCommitRunnable = new Runnable() {
		public void run() {
			// The selection is copied into a new list, in map order, before the service call.
			final ArrayList<HLRsvEkpoRcEntity> list = new ArrayList<HLRsvEkpoRcEntity>();
			try {
				Iterator<Map.Entry<String, HLRsvEkpoRcEntity>> entryKeyIterator = mapEkpoUnRcList
						.entrySet().iterator();
				while (entryKeyIterator.hasNext()) {
					Map.Entry<String, HLRsvEkpoRcEntity> e = entryKeyIterator
							.next();
					HLRsvEkpoRcEntity obj = e.getValue();
					list.add(obj);
				}

				// Kept in a field so commitFaild can show the failure content. If commit throws,
				// the field is cleared.
				result = hLRsvOrderServiceImpl.commit(list);
				// A failed result skips the success post but still reaches the finally block.
				if (!result.isSucceed()) {
					handler.post(commitFaild);
					return;
				}

				handler.post(commitSuccess);
			} catch (Exception e2) {
				// A commit that returns null also lands here, since calling isSucceed on it
				// throws.
				result = null;
				handler.post(commitFaild);
			} finally {
				// Runs after success, failure and the early return alike, so the list reloads
				// after every attempt. This reload's database read runs on a worker thread.
				new Thread(getLocalData).start();
			}
		}
	};
	private Runnable commitSuccess = new Runnable() {
		public void run() {
			waitLayer.closeDialog();
			TTDialogUtil.showMyToast(activity, "提交成功");
		}
	};
	private Runnable commitFaild = new Runnable() {
		public void run() {
			waitLayer.closeDialog();
			// A null result means the last commit returned no value, so only the generic message
			// is shown.
			if (result != null) {
				TTDialogUtil.showMyToast(activity, "提交失败原因\n:"
						+ result.getContent());
			} else {
				TTDialogUtil.showMyToast(activity, "提交失败");
			}
		}
	};

	private Runnable getLocalData = new Runnable() {
		public void run() {
			// A fresh map on each reload drops the committed selection: after committing 3 rows
			// the map is empty and the rebuild disables the button. This replacement and the list
			// assignment in initLocalData run on the worker thread, not through the handler.
			mapEkpoUnRcList = new LinkedHashMap<String, HLRsvEkpoRcEntity>();
			initLocalData();
			// 刷新页面
			handler.post(resetExpandListView);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
	}

	protected void initGui() {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// 先找到Fragment嵌入的父容器
		mMainView = inflater.inflate(R.layout.activity_unsyncrecordfgm,
				(ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
				false);
		expandableListView = (ExpandableListView) mMainView
				.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView
				.findViewById(R.id.allSelect);
		// The commit button starts disabled; only the select-all listener and the selection check
		// in the rebuild enable it.
		btnCommit = (Button) mMainView.findViewById(R.id.btSubmit);
		setButonEnabled(false);

		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new wait layer is made for each tap, and the static field points at the newest
				// one.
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

	/**
	 * Needs initGui to have run first, since btnCommit is null before that.
	 */
	public static void setButonEnabled(boolean state) {
		btnCommit.setEnabled(state);
	}

	/**
	 * containsValue scans every entry and compares with equals.
	 */
	public static boolean findSelByItemCode(Object ekpoRc) {
		return mapEkpoUnRcList.containsValue(ekpoRc);
	}

	/**
	 * setChecked calls the listener synchronously, so the flag keeps it from changing the
	 * selection. Four rows with 4 picks checks the box, four rows with 1 pick clears it, and zero
	 * rows leaves it unchecked.
	 */
	public static void ResetAllCheckBoxState() {
		// 1。控制全局变量，不让触发CheckBox选择事件
		mAllCheckBoxBeControl = true;
		// 2.根据已选数量设置全选CheckBox的状态
		ckAll.setChecked(mapEkpoUnRcList.size() == ekpoUnRcList.size()
				&& ekpoUnRcList.size() != 0);

		// 3.重新打开CheckBox的选择事件的监听
		mAllCheckBoxBeControl = false;
	}

	/**
	 * Runs after every load and every select-all toggle, reinstalling the listener and a new
	 * adapter over the current list.
	 */
	private Runnable resetExpandListView = new Runnable() {
		public void run() {
			ckAll
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// 如果全局变量控制CheckBox,那么就跳出方法
							if (mAllCheckBoxBeControl)
								return;

							// 使提交按钮可用
							setButonEnabled(isChecked);
							// 更新已选集合
							if (isChecked) {
								for (int i = 0; i < ekpoUnRcList.size(); i++) {
									HLRsvEkpoRcEntity e = (HLRsvEkpoRcEntity) ekpoUnRcList.get(i);
									// Rows that share a delivery id occupy one key.
									mapEkpoUnRcList.put(e.getDELIVERY_ID(), e);
								}
							} else {
								for (int i = 0; i < ekpoUnRcList.size(); i++) {
									HLRsvEkpoRcEntity e = (HLRsvEkpoRcEntity) ekpoUnRcList.get(i);
									mapEkpoUnRcList.remove(e.getDELIVERY_ID());
								}
							}
							// Posted so the rebuild runs after this callback returns.
							handler.post(resetExpandListView);
						}
					});
			RsvUnSynExpListViewAdapter mAdapter = new RsvUnSynExpListViewAdapter(
					getActivity().getApplicationContext());
			mAdapter.setGroupView(R.layout.groupview_unekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo);
			mAdapter.setWbddList(ekpoUnRcList);
			expandableListView.setAdapter(mAdapter);
			expandableListView.setDivider(null);
			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Returning false keeps the default expand and collapse handling.
							return false;
						}
					});

			// 监听子项单击事件
			expandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {
							// Returning false lets the click fall through to the list's default
							// handling.
							return false;
						}

					});
			// The button is enabled only while something is selected.
			setButonEnabled(mapEkpoUnRcList.size() != 0);
			ResetAllCheckBoxState();

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is reused across calls. If it is still attached from an earlier call, it is
		// removed from the old parent first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		// 获取到当前父activity的对象引用
		if (getActivity() instanceof HLOrderRsvTraceActivity) {
			activity = (HLOrderRsvTraceActivity) getActivity();
		}

		// A new service is built on every onCreateView; if the host is not a
		// HLOrderRsvTraceActivity, activity keeps its earlier value.
		hLRsvOrderServiceImpl = new HLRsvOrderServiceImpl(activity);

		new Thread(getLocalData).start();
		return mMainView;
	}

	@Override
	public void onClick(View v) {
	}

	private void initLocalData() {
		try {
			// Asks the service for every uncommitted record, and the count is logged.
			ekpoUnRcList = hLRsvOrderServiceImpl.getUnCommitWbddRc();
			TTLogUtil.i("记录数:" + ekpoUnRcList.size());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			// On a database error the earlier list is kept, or an empty one on the first load, so
			// the rebuild has a list to read.
			if (ekpoUnRcList == null) {
				ekpoUnRcList = new ArrayList<Object>();
			}
		}
	}
}
