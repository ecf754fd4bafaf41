/*
 * Lists the locally stored receiving records that are not yet synced, grouped in an expandable
 * list, and lets the user commit or delete a selection of them. The static ekpoUnRcList holds
 * every loaded record, and the static mapEkpoUnRcList holds the selected ones, keyed by
 * DELIVERY_ID. Loading, committing and deleting each run on a new thread through the service.
 * Their results come back to the UI thread through the handler or posted runnables, which rebuild
 * the list with resetExpandListView. initGui runs in onCreate, so mMainView already exists when
 * onCreateView creates the service and starts the first load.
 */
package com.belvodex.hmp_005.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.HlRecUnSynExpListViewAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.service.impl.HLRecOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 未同步的本地记录
 * 
 */
public class HLOrderRecUnSyncRecoredFgmActivity extends Fragment implements
		View.OnClickListener {
	private View mMainView;
	private HLOrderRecTraceActivity activity;
	private   ExpandableListView expandableListView = null;
	/**
	 * Static, created on each commit click and closed by commitSuccess or commitFaild.
	 */
	private static WaitLayer waitLayer;
	public Button search;
	/**
	 * DELIVERY_IDs of the selected records, filled on a delete click and read by the deletion
	 * thread.
	 */
	private   ArrayList<String> deleteReclist;

	private static HLRecOrderServiceImpl hLRecOrderServiceImpl;
	/**
	 * Holds Object elements, and every use here casts them to HLRecEkpoRcEntity.
	 */
	public static List<Object> ekpoUnRcList;
	/**
	 * Insertion order is kept, so the commit list follows selection order. Records sharing a
	 * DELIVERY_ID collapse to one entry.
	 */
	public static HashMap<String, HLRecEkpoRcEntity> mapEkpoUnRcList;
	public static CheckBox ckAll;
	public static Button btnCommit;
	public static Button btnDelete;
	private Handler handler;
	/**
	 * True only while ResetAllCheckBoxState sets ckAll from code, so the ckAll listener ignores
	 * that change.
	 */
	public static boolean mAllCheckBoxBeControl = false;
	/**
	 * Set by the commit thread and read by commitFaild on the UI thread; it is null when the
	 * commit threw.
	 */
	private CommitResult result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteReclist=new ArrayList<String>();
		// Created in onCreate on the main thread. What 0 shows the delete-failure toast, and what
		// 1 rebuilds the list.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					TTDialogUtil.showMyToast(activity, "删除失败！");
					break;
				case 1:
					handler.post(resetExpandListView);
					break;
				}
				super.handleMessage(msg);
			}
		};
		initGui();
	}
	/**
	 * 加载gui
	 */
	protected void initGui() {
		// Inflated with the pager as parent only for layout params (attachToRoot false);
		// onCreateView returns it later.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.activity_unsyncrecordfgm,
				(ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
				false);
		expandableListView=(ExpandableListView)mMainView.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
		btnCommit = (Button) mMainView.findViewById(R.id.btSubmit);
		btnDelete = (Button) mMainView.findViewById(R.id.btDelete);
		// Commit stays disabled until a rebuild finds at least one selected record.
		setButonEnabled(false);
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				waitLayer = new WaitLayer(activity, false, false);
				waitLayer.show("正在提交数据,请稍等...");
				new Thread(doCommitRunnable).start();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteReclist.clear();
				// With nothing selected, deleteReclist stays empty and no confirm dialog appears.
				Iterator<Map.Entry<String, HLRecEkpoRcEntity>> entryKeyItera = mapEkpoUnRcList.entrySet().iterator(); 
				while (entryKeyItera.hasNext()) { 
					Map.Entry<String, HLRecEkpoRcEntity> e = entryKeyItera.next(); 
					TTLogUtil.i("e:"+e.getKey()); 
					deleteReclist.add(e.getValue().getDELIVERY_ID());
				} 
				if(deleteReclist.size()>0){
					Dialog dialog=	TTDialogUtil.createConfirmDialog(activity, R.drawable.star_ico, getString(R.string.delete_operate), getString(R.string.delete_ask), getString(R.string.confim_submit),
							new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming starts the deletion thread; cancelling only dismisses
								// the dialog.
								new Thread(deleteLocaDate).start();
							}
						}
					, getString(R.string.cancel),
							new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					dialog.show();
				}

			}
		});
	}

	/**
	 * 删除本地数据
	 */
	private   Runnable deleteLocaDate=new Runnable() {
		@Override
		public void run() {
			try {
				Message message=new Message();
				// Runs off the UI thread. An EkpoException sends what 0, so the failure toast is
				// shown.
				boolean deleteresult=hLRecOrderServiceImpl.deleteLocalRecOrder(deleteReclist);
				// On success the selection is cleared and the records are reloaded before what 1
				// triggers the rebuild, so deleted rows disappear.
				if(deleteresult){
					mapEkpoUnRcList.clear();
					deleteReclist.clear();
					initLocalData();
					message.what=1;
				}else{
					message.what=0;
				}
				handler.sendMessage(message);
			} catch (EkpoException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 设置提交按钮是否可用 true 可用 false 不可用
	 * 
	 * @param state
	 */
	public static void setButonEnabled(boolean state) {
		// Toggles only the commit button; the delete button is never disabled here.
		btnCommit.setEnabled(state);
	}

	/**
	 * 判断某条记录是否被选中
	 * 
	 * @param hlEkpo
	 * @return
	 */
	public static boolean findSelByItemCode(Object hlEkpo) {
		// containsValue scans every selected record using equals, so the check costs time linear
		// in the selection size.
		if (mapEkpoUnRcList.containsValue(hlEkpo)) {
			return true;
		}
		return false;
	}

	/**
	 * 重置全选按钮状态
	 */
	public static void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true;
		// Compares counts only: 3 loaded and 3 selected checks ckAll, 3 loaded and 2 selected
		// unchecks it, and 0 loaded always unchecks it.
		if (mapEkpoUnRcList.size() == ekpoUnRcList.size()
				&& ekpoUnRcList.size() != 0) {
			ckAll.setChecked(true);
		} else {
			ckAll.setChecked(false);
		}
		mAllCheckBoxBeControl = false;
	}


	/**
	 * 获取fragment view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mMainView is reused across onCreateView calls. It must leave its old parent before being
		// returned again. Only this view is removed from that parent.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}

		// If the host is another activity type, activity stays null and is passed to the service
		// and the toasts as null.
		if (getActivity() instanceof HLOrderRecTraceActivity) {
			activity = (HLOrderRecTraceActivity) getActivity();
		}
		// A new service instance is created on every onCreateView, followed by a fresh load.
		hLRecOrderServiceImpl = new HLRecOrderServiceImpl(activity);
		new Thread(getLocalData).start();//读取本地数据
		return mMainView;
	}

	// 事件监听
	@Override
	public void onClick(View v) {

	}
	private Runnable   doCommitRunnable=new Runnable() {
		@Override
		public void run() {
			ArrayList<HLRecEkpoRcEntity> list = new ArrayList<HLRecEkpoRcEntity>();
			// Cleared first so that a thrown commit shows the generic failure message rather than
			// an earlier result's content.
			result = null;
			try {
				Iterator<Map.Entry<String, HLRecEkpoRcEntity>> entryKeyIterator = mapEkpoUnRcList.entrySet().iterator();
				while (entryKeyIterator.hasNext()) {
					Map.Entry<String, HLRecEkpoRcEntity> e = entryKeyIterator.next();
					HLRecEkpoRcEntity obj=e.getValue();//组装提交数据
					list.add(obj);
				}
				 // Sends every selected record in selection order.
				 result=hLRecOrderServiceImpl.commit(list);
				 if(!result.isSucceed()){
					 handler.post(commitFaild);
				 }else{
					 handler.post(commitSuccess);
				 }
			} catch (Exception e) {
				handler.post(commitFaild);
			}finally{
				// Reloads whatever the outcome, on a worker thread; the rebuild it posts runs
				// after the success or failure toast.
				new Thread(getLocalData).start();
			} 
		}
	};
	private Runnable commitSuccess=new Runnable() {
		@Override
		public void run() {
			waitLayer.closeDialog();
			TTDialogUtil.showMyToast(activity,"提交成功");
		}
	};
	private Runnable commitFaild=new Runnable() {
		@Override
		public void run() {
			waitLayer.closeDialog();
			// A non-null result means the commit returned but failed, so its content is shown as
			// the reason.
			if(result!=null){
				 TTDialogUtil.showMyToast(activity,"提交失败原因\n:"+result.getContent());
			 }else{
				 TTDialogUtil.showMyToast(activity,"提交失败");
			 }
		}
	};
	/**
	 * 读取本地数据线程.
	 */
	private Runnable  getLocalData=new Runnable() {
		@Override
		public void run() {
			// A fresh map on every load drops the previous selection, including after a commit.
			mapEkpoUnRcList = new LinkedHashMap<String, HLRecEkpoRcEntity>();
			initLocalData();
			handler.post(resetExpandListView);
		}

	};
	/**
	 * 设置ckAll选择事件并重新加载列表
	 */
	private Runnable resetExpandListView=new Runnable() {
		@Override
		public void run() {
			// Replaced on each rebuild, so only one listener is ever attached.
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// For a user tick, checking puts every loaded record into the selection and
					// unchecking removes them all. Either way the list is rebuilt.
					if (!mAllCheckBoxBeControl) {
						HLOrderRecUnSyncRecoredFgmActivity.setButonEnabled(isChecked);
						if (isChecked) {
							//全选：全部加入到已选择的列表中
							for (int i = 0; i < ekpoUnRcList.size(); i++) {
								HLRecEkpoRcEntity obj = (HLRecEkpoRcEntity) ekpoUnRcList.get(i);
								mapEkpoUnRcList.put(obj.getDELIVERY_ID(), obj);
							}
						} else {
							//取消全选：全部从选择列表中删除
							for (int i = 0; i < ekpoUnRcList.size(); i++) {
								HLRecEkpoRcEntity obj =(HLRecEkpoRcEntity) ekpoUnRcList.get(i);
								mapEkpoUnRcList.remove(obj.getDELIVERY_ID());
							}
						}
						handler.post(resetExpandListView);
					}
				}
			});
			
			//重新加载
			   HlRecUnSynExpListViewAdapter mAdapter = new HlRecUnSynExpListViewAdapter(getActivity().getApplicationContext());
		         mAdapter.setGroupView(R.layout.groupview_unekporc);//未同步的显示不同的view
		         mAdapter.setChildViewLayout(R.layout.childview_ekpo);
		         mAdapter.setHlRecList(ekpoUnRcList);
		         
		         expandableListView.setAdapter(mAdapter);
		         expandableListView.setDivider(null);
		         expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		             @Override
		             public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		                      // Returning false keeps the default expand and collapse behaviour;
		                      // the child listener below likewise leaves child clicks unhandled.
		                      return false;
		             }
		         });
		         expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		             @Override
		             public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		                 return false;
		             }
		         });
			// Commit is enabled only while something is selected. ResetAllCheckBoxState then
			// syncs ckAll without firing its logic.
			setButonEnabled(!mapEkpoUnRcList.isEmpty());
			HLOrderRecUnSyncRecoredFgmActivity.ResetAllCheckBoxState();
		}
	};
	/**
	 * 读取本地数据
	 */
	private void initLocalData() {
		try {
			// On TTDatabaseException, ekpoUnRcList keeps its previous value, or becomes empty if unset.
			ekpoUnRcList = hLRecOrderServiceImpl.getUnCommitHlRecRc();
			// Logs the number of records loaded.
			TTLogUtil.i("记录数:"+ekpoUnRcList.size());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			if (ekpoUnRcList == null) {
				ekpoUnRcList = new ArrayList<Object>();
			}
		}
	}
}
