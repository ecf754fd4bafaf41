/*
 * Lists the locally stored records that have not been uploaded yet, lets the user tick some or all
 * of them, and submits the ticked ones. onCreate inflates the layout once. Each onCreateView
 * starts a background load that clears the selection, reads the list from the database and posts a
 * rebuild to the main thread; the rebuild recreates the adapter and syncs the commit button and
 * the select-all box. The list and the selection map are static, and static helpers expose them to
 * other classes. A commit runs on a worker thread, posts its outcome, then always reloads.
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
import com.belvodex.hmp_005.adapter.UnSynExpListViewAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderWgUnSyncRecoredFgmActivity extends Fragment implements View.OnClickListener {

	// 外购件未上传列表
	public static List<Object> ekpoUnRcList;

	// 记录选中的外购件，当选中时添加到map,去掉选中时从map删除
	public static HashMap<String, EkpoRcEntity> mapEkpoUnRcList;

	/**
	 * True only while ResetAllCheckBoxState sets the select-all box itself, so the listener
	 * ignores that change instead of treating it as a user tick.
	 */
	public static boolean mAllCheckBoxBeControl = false;
	private View mMainView;
	private static WbddServiceImpl wbddServiceImpl;
	/**
	 * Set only when the host is HLOrderWgTraceActivity; it is the context for the service, the
	 * wait layer and the toasts.
	 */
	private HLOrderWgTraceActivity activity;
	// wait dialog
	private static WaitLayer waitLayer;

	// 提交按钮
	public static Button btnCommit;
	// 全选checkbox
	public static CheckBox ckAll;

	// 查询
	public Button search;

	/**
	 * Binds to the looper of the thread that builds the fragment, so worker threads post their UI
	 * work through it.
	 */
	private Handler handler = new Handler();
	// 提交结果
	private CommitResult result;
	// ExpandableListView
	private ExpandableListView expandableListView = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is built here, once per fragment instance, so that every onCreateView can
		// return the same view.
		initGui();
	}

	protected void initGui() {
		// 动态载入layout
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The pager supplies layout params only; attachToRoot is false, so the fragment manager
		// attaches the view.
		mMainView = inflater.inflate(R.layout.activity_unsyncrecordfgm, (ViewGroup) getActivity()
				.findViewById(R.id.orderTraceViewPage), false);

		expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);

		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);

		// btnCommit
		btnCommit = (Button) mMainView.findViewById(R.id.btSubmit);
		// 设置不可用
		setButonEnabled(false);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new wait layer is made on each press; the result callbacks close whichever one
				// the static field holds at that time.
				waitLayer = new WaitLayer(activity, false, false);
				waitLayer.show("正在提交数据,请稍等...");
				// The service call runs off the main thread; results come back through handler
				// posts.
				new Thread(doCommitRunnable).start();
			}
		});
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 查询所有数据
	 */
	private Runnable getLocalData = new Runnable() {

		@Override
		public void run() {
			// 记录选中的外购件，当选中时添加到map,去掉选中时从map删除
			mapEkpoUnRcList = new LinkedHashMap<String, EkpoRcEntity>();

			// 从本地数据库中查询Wbdd数据
			initLocalData();
			// 加载列表
			handler.post(resetExpandListView);
		}
	};

	/**
	 * 重新设置ExpandableListView
	 */
	private Runnable resetExpandListView = new Runnable() {

		@Override
		public void run() {
			// 全选checkbox动作事件
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// 是否被赋予控制权
					if (!mAllCheckBoxBeControl) {
						setButonEnabled(isChecked);
						// 选中
						if (isChecked) {
							// Keys are delivery ids, so two records with the same id share one
							// entry. For example, 3 records with distinct ids give a map of size
							// 3, which equals the list size, so the rebuild keeps the box checked.
							for (int index = 0; index < ekpoUnRcList.size(); index++) {
								EkpoRcEntity obj = (EkpoRcEntity) ekpoUnRcList.get(index);
								mapEkpoUnRcList.put(obj.getDELIVERY_ID(), obj);
							}
						} else {// 没选中
							for (int index = 0; index < ekpoUnRcList.size(); index++) {
								EkpoRcEntity obj = (EkpoRcEntity) ekpoUnRcList.get(index);
								mapEkpoUnRcList.remove(obj.getDELIVERY_ID());
							}
						}
						// Rebuilding the adapter makes every row re-read its check state from the
						// map. The rebuild ends by setting the commit button from the selection and
						// resyncing this box under the guard.
						handler.post(resetExpandListView);
					}
				}
			});
			
			
			// A fresh adapter is built on each rebuild from the current list reference.
			UnSynExpListViewAdapter mAdapter = new UnSynExpListViewAdapter(getActivity().getApplicationContext());
			mAdapter.setGroupView(R.layout.groupview_unekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo);
			mAdapter.setWbddList(ekpoUnRcList);
			expandableListView.setAdapter(mAdapter);
			expandableListView.setDivider(null);

			// GroupItem点击处理
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// Returning false keeps the default expand and collapse on group taps.
					return false;
				}
			});
			// ChildItem点击处理
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
						long id) {
					return false;
				}
			});

			// ExpandableListView加载结束后按是否有已选记录设置提交按钮
			setButonEnabled(!mapEkpoUnRcList.isEmpty());
			// 重新设置全选CheckBox的选中状态
			ResetAllCheckBoxState();

		}
	};

	/**
	 * 设置提交按钮，当有选中数据时，启用按钮，否则不可用
	 * 
	 * @param state
	 */
	public static void setButonEnabled(boolean state) {
		// Depends on initGui having assigned btnCommit first.
		btnCommit.setEnabled(state);
	}

	/**
	 * 在map里查找，判断是否选中
	 * 
	 * @param ekpoRc
	 * @return
	 */
	public static boolean findSelByItemCode(Object ekpoRc) {
		// containsValue scans every selected value using equals, so the cost grows with the size
		// of the selection.
		return mapEkpoUnRcList.containsValue(ekpoRc);
	}

	/**
	 * 重新设置全选CheckBox的状态
	 */
	public static void ResetAllCheckBoxState() {
		// setChecked calls the listener synchronously, so the flag must already be true when it
		// runs and be reset straight after.
		mAllCheckBoxBeControl = true;
		// An empty list always leaves the box unchecked, even though 0 equals 0.
		ckAll.setChecked((mapEkpoUnRcList.size() == ekpoUnRcList.size() && ekpoUnRcList.size() != 0));
		mAllCheckBoxBeControl = false;
	}

	/**
	 * 初始化本地数据
	 */
	private void initLocalData() {
		try {
			// On a database error the list keeps its previous value, or is empty on the first
			// load, and the posted rebuild still runs.
			ekpoUnRcList = wbddServiceImpl.getUnCommitWbddRc();
			TTLogUtil.i("记录数:" + ekpoUnRcList.size());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			// Only the first failed load gets an empty list; later failures keep the last good
			// list.
			if (ekpoUnRcList == null) {
				ekpoUnRcList = new ArrayList<Object>();
			}
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 删除View已经有的父布局
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		if (getActivity() instanceof HLOrderWgTraceActivity) {
			activity = (HLOrderWgTraceActivity) getActivity();
		}
		// The service is recreated with the current host on each view creation.
		wbddServiceImpl = new WbddServiceImpl(activity);
		// 查询所有数据
		new Thread(getLocalData).start();
		return mMainView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 提交数据线程
	 */
	private Runnable doCommitRunnable = new Runnable() {

		@Override
		public void run() {
			ArrayList<EkpoRcEntity> ekpoRcList = new ArrayList<EkpoRcEntity>();
			try {
				// 遍历记录选中Item的map，把选中Item放到list里
				Iterator<Map.Entry<String, EkpoRcEntity>> entryKeyIterator = mapEkpoUnRcList.entrySet().iterator();
				while (entryKeyIterator.hasNext()) {
					Map.Entry<String, EkpoRcEntity> e = entryKeyIterator.next();
					EkpoRcEntity obj = e.getValue();
					ekpoRcList.add(obj);
				}
				// Whatever the outcome, the finally block starts a reload, which also clears the
				// selection.
				result = wbddServiceImpl.commit(ekpoRcList);
				if (!result.isSucceed()) {
					handler.post(commitFaild);
					return;
				}
				handler.post(commitSuccess);
			} catch (Exception e) {
				// A null result tells commitFaild to show the generic message.
				result = null;
				handler.post(commitFaild);
			} finally {
				// 刷新listview
				new Thread(getLocalData).start();
			}
		}
	};

	/**
	 * 如果提交成功，关闭wait layer并提示
	 */
	private Runnable commitSuccess = new Runnable() {

		@Override
		public void run() {
			// 关闭wait layer
			waitLayer.closeDialog();
			TTDialogUtil.showMyToast(activity, "提交成功");
		}
	};

	/**
	 * 如果提交失败，提示
	 */
	private Runnable commitFaild = new Runnable() {

		@Override
		public void run() {
			// 关闭wait layer
			waitLayer.closeDialog();
			if (result != null) {
				// Shows the failure text from the service.
				TTDialogUtil.showMyToast(activity, "提交失败原因\n:" + result.getContent());
			} else {
				TTDialogUtil.showMyToast(activity, "提交失败");
			}
		}
	};
}
