/*
 * Shows the current date's delivery records as an expandable list and lets the user pick them one
 * by one or through a select-all box, keeping the picks in a map keyed by delivery id. onCreate
 * inflates and wires the view once. Each onCreateView starts a worker thread that reads the
 * database, then posts first the field update and then the list rebuild to the UI-thread handler,
 * so they run in that order. The list, the selection map, the checkbox, the button and the guard
 * flag are static, so every instance and every caller of the static helpers share one copy.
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
import com.belvodex.hmp_005.adapter.RsvExpListViewAdapter;
import com.belvodex.hmp_005.service.impl.HLRsvOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLRsvEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderRsvRecentlyRecordFgmActivity extends Fragment implements
		View.OnClickListener {

	// 当前页面的View对象
	private View mMainView;
	private HLOrderRsvTraceActivity activity;

	/**
	 * 所有的CheckBox是否处于被控制的状态
	 */
	public static boolean mAllCheckBoxBeControl = false;
	public Button search;

	public static Button btnPrint;
	/**
	 * Selected records keyed by getDELIVERY_ID(); it is null until the first load posts its
	 * replacement, so the static helpers that read it must not run before then.
	 */
	public static HashMap<String, HLRsvEkpoRcEntity> mapEkpoRcList;
	public static CheckBox ckAll;
	public static ExpandableListView expandableListView = null;// 显示列表
	public static List<Object> ylekpoRcList;
	private static HLRsvOrderServiceImpl hLRsvOrderServiceImpl;

	/**
	 * Built when the fragment object is constructed, so it posts to that thread's looper; the
	 * trace activity constructs this fragment in its onCreate, on the UI thread.
	 */
	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
	}

	/**
	 * Runs once per fragment instance from onCreate, so every later onCreateView reuses the same
	 * view and widgets; passing the pager as parent with false only borrows its layout params
	 * without attaching.
	 */
	protected void initGui() {

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// 先找到Fragment嵌入的父容器
		mMainView = inflater.inflate(R.layout.activity_recentlyrecordfgm,
				(ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
				false);
		expandableListView = (ExpandableListView) mMainView
				.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView
				.findViewById(R.id.allSelect);
		btnPrint = (Button) mMainView.findViewById(R.id.btPrint);
		btnPrint.setOnClickListener(this);
		// The print button starts invisible and disabled; only the selection check in the rebuild
		// enables it.
		btnPrint.setVisibility(View.INVISIBLE);
		setButonEnabled(false);

	}

	/**
	 * Needs initGui to have run first, since btnPrint is null before that.
	 */
	public static void setButonEnabled(boolean state) {
		btnPrint.setEnabled(state);
	}

	/**
	 * setChecked calls the checkbox listener synchronously, so the flag keeps that listener from
	 * rewriting the selection. Only sizes are compared: 3 rows with 3 picks checks the box, 3 rows
	 * with 2 picks clears it, and 0 rows leaves it unchecked because the size != 0 test rules out
	 * 0 == 0.
	 */
	public static void ResetAllCheckBoxState() {
		// 1。控制全局变量，不让触发CheckBox选择事件
		mAllCheckBoxBeControl = true;
		// 2.根据已选数量设置全选CheckBox的状态
		ckAll
				.setChecked(mapEkpoRcList.size() == ylekpoRcList.size()
						&& ylekpoRcList.size() != 0);

		// 3.重新打开CheckBox的选择事件的监听
		mAllCheckBoxBeControl = false;
	}

	private Runnable getLocalData = new Runnable() {
		public void run() {
			initLocalData();
			// 刷新页面
			handler.post(resetExpandListView);

		}
	};

	/**
	 * Runs on the UI thread after each load and after each select-all toggle, installing a fresh
	 * listener and a fresh adapter over the current list each time.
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

							// 使打印按钮可用
							setButonEnabled(isChecked);
							// 更新已选集合
							if (isChecked) {

								for (int i = 0; i < ylekpoRcList.size(); i++) {
									HLRsvEkpoRcEntity e = (HLRsvEkpoRcEntity) ylekpoRcList.get(i);
									// Rows that share a delivery id occupy one key, and the later
									// row replaces the earlier one.
									mapEkpoRcList.put(e.getDELIVERY_ID(), e);
								}
							} else {
								for (int i = 0; i < ylekpoRcList.size(); i++) {
									HLRsvEkpoRcEntity e = (HLRsvEkpoRcEntity) ylekpoRcList.get(i);
									mapEkpoRcList.remove(e.getDELIVERY_ID());
								}
							}
							// Posted rather than run inline, so the rebuild happens after this
							// callback returns.
							handler.post(resetExpandListView);
						}
					});
			RsvExpListViewAdapter mAdapter = new RsvExpListViewAdapter(
					getActivity().getApplicationContext());
			mAdapter.setGroupView(R.layout.groupview_ekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo);
			mAdapter.setYlddList(ylekpoRcList);
			expandableListView.setAdapter(mAdapter);
			expandableListView.setDividerHeight(1);
			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Returning false leaves the list's default expand and collapse
							// handling in place.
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
			// After a reload the map is new and empty, so the button starts disabled.
			setButonEnabled(!mapEkpoRcList.isEmpty());
			ResetAllCheckBoxState();

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view object is returned on every call. If it is still attached from an earlier
		// call, it is removed from the old parent first.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		// 获取到当前父activity的对象引用
		if (getActivity() instanceof HLOrderRsvTraceActivity) {
			activity = (HLOrderRsvTraceActivity) getActivity();
		}

		// A new service is built on every onCreateView; if the host is not a
		// HLOrderRsvTraceActivity, activity keeps its earlier value, which may be null.
		hLRsvOrderServiceImpl = new HLRsvOrderServiceImpl(activity);

		// The database read runs off the UI thread, and both UI updates are posted from there.
		new Thread(getLocalData).start();
		return mMainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btPrint:
			// Only logs the selected count and each key, in insertion order because the map is a
			// LinkedHashMap.
			TTLogUtil.i("已选:" + mapEkpoRcList.size());
			Iterator<Map.Entry<String, HLRsvEkpoRcEntity>> entryKeyIterator = mapEkpoRcList
					.entrySet().iterator();
			while (entryKeyIterator.hasNext()) {
				Map.Entry<String, HLRsvEkpoRcEntity> e = entryKeyIterator
						.next();
				TTLogUtil.i("e:" + e.getKey());
			}
			break;
		}
	}

	private void initLocalData() {
		List<Object> data = null;
		try {
			// Asks the service only for records of the date that TTStringUtil.getCurrentDate()
			// returns.
			data = hLRsvOrderServiceImpl.getYlddRcList(TTStringUtil.getCurrentDate());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
		}
		final List<Object> loaded = data;
		// The shared fields are replaced on the UI thread, before the posted rebuild runs.
		handler.post(new Runnable() {
			public void run() {
				// The selection is replaced with each load, so no ids from an earlier list stay
				// selected.
				mapEkpoRcList = new LinkedHashMap<String, HLRsvEkpoRcEntity>();
				// On a database error the list is not reassigned and keeps its earlier value,
				// which is empty on the first load.
				if (loaded != null) {
					ylekpoRcList = loaded;
				} else if (ylekpoRcList == null) {
					ylekpoRcList = new ArrayList<Object>();
				}
			}
		});
	}

	/**
	 * containsValue scans every entry and compares with equals, so the cost grows with the size of
	 * the selection.
	 */
	public static boolean findSelByItemCode(Object yldd) {
		return mapEkpoRcList.containsValue(yldd);
	}
}
