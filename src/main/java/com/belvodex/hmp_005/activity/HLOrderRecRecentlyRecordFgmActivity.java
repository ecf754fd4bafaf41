/*
 * Shows today's locally stored receiving records in an expandable list where the user can select
 * records, select them all and delete the selection. onCreate inflates the layout and creates a
 * Handler on the main thread. onCreateView creates the service and starts a worker thread that
 * loads the records and posts resetExpandListView, which binds the adapter and resyncs the buttons
 * and the select-all box. The selection lives in the static mapEkpoRcList, keyed by delivery id,
 * and the other static fields and methods expose it to other classes, so each new instance
 * overwrites them.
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
import com.belvodex.hmp_005.adapter.HlRecExpListViewAdapter;
import com.belvodex.hmp_005.exception.EkpoException;
import com.belvodex.hmp_005.service.impl.HLRecOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLRecEkpoRcEntity;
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

public class HLOrderRecRecentlyRecordFgmActivity extends Fragment implements View.OnClickListener{

	private View mMainView;
	private HLOrderRecTraceActivity activity;
	/**
	 * True only while code itself sets ckAll, so the checkbox listener can ignore that change and
	 * react only to the user.
	 */
	public static boolean mAllCheckBoxBeControl = false;
	private static HLRecOrderServiceImpl hLRecOrderServiceImpl;
	public static ExpandableListView expandableListView = null;
	private HlRecExpListViewAdapter mAdapter;
	public static Button btnPrint;
	public Button btnDelete,search;
	public static CheckBox ckAll;
	/**
	 * Loaded records are held as Object and cast to HLRecEkpoRcEntity wherever they are read.
	 */
	public static List<Object> hlRecRcList;
	/**
	 * Selected records keyed by delivery id; getLocalData replaces it with a LinkedHashMap, so
	 * iteration follows selection order.
	 */
	public static HashMap<String, HLRecEkpoRcEntity> mapEkpoRcList;
	/**
	 * Filled on the main thread by the delete click and then read by the deleteLocaDate worker.
	 */
	private ArrayList<String>deleteReclist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new HlRecExpListViewAdapter(getActivity().getApplicationContext());
		deleteReclist = new ArrayList<String>();
		// Because the Handler is created here, on the main thread, its messages and posted
		// runnables run on that thread, which resetExpandListView needs for touching views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 0:
					TTDialogUtil.showMyToast(activity, "删除失败！");
					break;
				case 1 :
					mapEkpoRcList.clear();
					handler.post(resetExpandListView);
					break;
				default:
					break;
				}
				
				super.handleMessage(msg);
			}
		};
		initGui();
	}
	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
        // attachToRoot is false, so the view is not added to the pager here; onCreateView returns
        // it instead.
        mMainView = inflater.inflate(R.layout.activity_recentlyrecordfgm,(ViewGroup)getActivity().findViewById(R.id.orderTraceViewPage),false);

		expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
		
		btnPrint = (Button) mMainView.findViewById(R.id.btPrint);
		btnPrint.setOnClickListener(this);
		// Print starts hidden and disabled; resetExpandListView enables it only while something is
		// selected.
		btnPrint.setVisibility(View.INVISIBLE);
		setButonEnabled(false);
		
		btnDelete = (Button) mMainView.findViewById(R.id.btDelete);
		btnDelete.setOnClickListener(this);
	}
	
	public static void setButonEnabled(boolean state){
		btnPrint.setEnabled(state);
	}
	
	/**
	 * With 3 records and 3 selected the box is checked. With 0 records it stays unchecked even
	 * though both sizes are equal. The flag stops the listener from treating this as a user
	 * action.
	 */
	public static void ResetAllCheckBoxState(){
		mAllCheckBoxBeControl = true;
		ckAll.setChecked(mapEkpoRcList.size() == hlRecRcList.size()
				&& hlRecRcList.size() != 0);
		mAllCheckBoxBeControl = false;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// The view is built once in onCreate and reused, so it must be detached from any previous
		// parent before being returned, or adding it again would throw.
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			p.removeView(mMainView);
		}
		// activity stays null if the host is another class, and the service is then given null.
		if(getActivity() instanceof HLOrderRecTraceActivity){
			activity =(HLOrderRecTraceActivity) getActivity();
		}
		hLRecOrderServiceImpl = new HLRecOrderServiceImpl(activity);
		
		// Loading runs off the main thread; the worker posts the list rebuild back through
		// handler.
		new Thread(getLocalData).start();
        return mMainView;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btDelete:{
			// The id list is rebuilt from the current selection on each click. The confirm dialog
			// appears only if at least one record is selected, and confirming starts
			// deleteLocaDate on a new thread.
			deleteReclist.clear();
			Iterator<Map.Entry<String, HLRecEkpoRcEntity>> entryKeyItera = mapEkpoRcList.entrySet().iterator();
		    while (entryKeyItera.hasNext()) {
		      Map.Entry<String, HLRecEkpoRcEntity>  e = entryKeyItera.next();
		    	  TTLogUtil.i("e:" + e.getKey() );
		    	  deleteReclist.add(e.getValue().getDELIVERY_ID());
		    }
			if (deleteReclist.size() > 0) {
				Dialog dialog = TTDialogUtil.createConfirmDialog(
						activity,
						R.drawable.star_ico,
						getString(R.string.delete_operate),
						getString(R.string.delete_ask),
						getString(R.string.confim_submit),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								new Thread(deleteLocaDate).start();
							}
						}, getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
			break;
		case R.id.btPrint:{
			// Print only logs the selection count and its keys.
			TTLogUtil.i("已选:"+mapEkpoRcList.size());
			Iterator<Map.Entry<String, HLRecEkpoRcEntity>> entryKeyIterator = mapEkpoRcList.entrySet().iterator();
		    while (entryKeyIterator.hasNext()) {
		      Map.Entry<String, HLRecEkpoRcEntity>  e = entryKeyIterator.next();
		    	  TTLogUtil.i("e:" + e.getKey() );
		    }
		}
			break;
		}
		
	}
	public Handler handler;
	private Runnable getLocalData = new Runnable() {

		@Override
		public void run() {
			// A fresh empty map drops any earlier selection before each reload.
			mapEkpoRcList = new LinkedHashMap<String, HLRecEkpoRcEntity>();
			initLocalData();
			handler.post(resetExpandListView);
		}
	};
	private Runnable deleteLocaDate = new Runnable() {

		@Override
		public void run() {
			try {
				Message message = new Message();
				// On success the data is reloaded on this worker thread before what 1 asks the
				// main thread to clear the selection and rebuild. An EkpoException sends what 0,
				// so the failure toast is shown.
				if(hLRecOrderServiceImpl.deleteLocalRecOrder(deleteReclist)){
					deleteReclist.clear();
					initLocalData();
					message.what = 1;
				}else{
					message.what = 0;
				}
				handler.sendMessage(message);
			} catch (EkpoException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
	};
	

	/**
	 * Rebinds the adapter, reinstalls the select-all listener, enables print only while something
	 * is selected and resyncs ckAll.
	 * It must run on the main thread.
	 */
	private Runnable resetExpandListView =  new Runnable() {

		@Override
		public void run() {
			// The listener is reinstalled on every rebuild. A user check puts every record into
			// the selection, and an uncheck removes every record's id. Each then posts another
			// rebuild, so the list redraws with the new state.
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean boCheck) {
					if (!mAllCheckBoxBeControl) {
						setButonEnabled(boCheck);
						if (boCheck) {
							for (int i = 0; i < hlRecRcList.size(); i++) {
								HLRecEkpoRcEntity ekpoRcEntity = (HLRecEkpoRcEntity) hlRecRcList
										.get(i);
								mapEkpoRcList
										.put(ekpoRcEntity.getDELIVERY_ID(),
												ekpoRcEntity);
							}
						} else {
							for (int i = 0; i < hlRecRcList.size(); i++) {
								HLRecEkpoRcEntity ekpoRcEntity = (HLRecEkpoRcEntity) hlRecRcList
										.get(i);
								mapEkpoRcList.remove(ekpoRcEntity
										.getDELIVERY_ID());
							}
						}
						handler.post(resetExpandListView);
					}
				}
			});
			

			mAdapter.setGroupView(R.layout.groupview_ekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo_wgpzh);
			// The same adapter is reused, so it is given the current list before being set on the
			// view again.
			mAdapter.setHlRecList(hlRecRcList);
			expandableListView.setAdapter(mAdapter);
			expandableListView.setDividerHeight(1);
			
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Returning false from both listeners keeps the list's default expand,
					// collapse and child handling.
					return false;
				}
			});
			
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					return false;
				}
			});
			// For example, 2 of 5 records selected: print is enabled, and ckAll is set unchecked
			// because 2 != 5.
			setButonEnabled(!mapEkpoRcList.isEmpty());
			ResetAllCheckBoxState();
		}
	};
	private void initLocalData() {

		try {
			// Only today's records are read. On TTDatabaseException, hlRecRcList keeps its
			// previous value, or an empty list on the first load.
			hlRecRcList = hLRecOrderServiceImpl.getHlRecRcList(TTStringUtil.getCurrentDate());
			ArrayList<Object>allRcList = new ArrayList<Object>();
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			if (hlRecRcList == null) {
				hlRecRcList = new ArrayList<Object>();
			}
		}
		return ;
	}
	public static boolean findSelByItemCode(Object yldd) {
		// containsValue checks every selected entry with equals, so the answer does not depend on
		// the delivery-id key.
		return mapEkpoRcList.containsValue(yldd);
	}
}
