/*
 * Each time the view is created, a background thread loads today's records and then posts to the
 * UI thread to build the expandable list adapter and wire up the select-all checkbox. Select-all
 * adds or removes every loaded record in the selection map. ResetAllCheckBoxState then sets the
 * checkbox from the map size, using mAllCheckBoxBeControl so the change does not feed back into
 * the listener. The print button is kept invisible, is enabled only while the selection is
 * non-empty, and on click logs the selected keys.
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
import com.belvodex.hmp_005.service.impl.HLWjOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity_ad;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the recent outbound delivery shipments with per-record selection. Selected records are kept in
 * mapEkpoRcList, keyed by delivery id. Most state is static, so it is shared across instances.
 */
public class HLOrderWjRecentlyRecordFgm_Ad extends Fragment  implements View.OnClickListener{
	
	private View mMainView;
	public static Button btnPrint;
	public static ExpandableListView expandableListView = null;
	private HLOrderWjTraceActivity_Ad activity;
	private static HLWjOrderServiceImpl hLWjOrderServiceImpl;
	public static List<Object> hlWjRcList = null;
	/**
	 * Created on the thread that constructs the fragment, and used to run resetExpandListView back
	 * on that thread after loading.
	 */
	public Handler handler = new Handler();
	/**
	 * True only while ResetAllCheckBoxState changes ckAll itself, telling the checkbox listener to
	 * ignore that change.
	 */
	public static boolean mAllCheckBoxBeControl = false;
	public static CheckBox ckAll;// 全选
	public Button search;
	public static HashMap<String,HLWjEkpoRcEntity_ad> mapEkpoRcList;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGui();
	}
	
	protected void initGui() {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.activity_recentlyrecordfgm,(ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
						false);
		
		expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);
		ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
		btnPrint = (Button) mMainView.findViewById(R.id.btPrint);
		btnPrint.setOnClickListener(this);
		btnPrint.setVisibility(View.INVISIBLE);
		setButonEnabled(false);
	}

	/**
	 * Static and uses the static btnPrint, so initGui must have run first.
	 */
	public static void setButonEnabled(boolean en) {
		btnPrint.setEnabled(en);		
	}
	
	public static void ResetAllCheckBoxState() {
		mAllCheckBoxBeControl = true ;
		// Checked only when every loaded record is selected and the list is non-empty. For
		// example, 3 records with 3 selected gives checked, while 0 records gives unchecked.
		ckAll.setChecked(mapEkpoRcList.size() == hlWjRcList.size() && hlWjRcList.size() != 0  );
		mAllCheckBoxBeControl = false ;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		if (getActivity() instanceof HLOrderWjTraceActivity_Ad) {
			activity = (HLOrderWjTraceActivity_Ad) getActivity();
		}
		// The service is rebuilt on every view creation; activity is null here if the host is not
		// HLOrderWjTraceActivity_Ad.
		hLWjOrderServiceImpl = new HLWjOrderServiceImpl(activity);
		// Each onCreateView starts a fresh load, which also clears the current selection.
		new Thread(getLocalData).start(); 
		return mMainView;
	}

	public static boolean findSelByItemCode(Object yldd) {
			// containsValue scans every value with equals, so the cost grows with the size of the
			// selection.
			return  mapEkpoRcList.containsValue(yldd);
	}

	private Runnable getLocalData = new Runnable() {
		
		@Override
		public void run() {
			// A new map replaces the old one, so earlier selections are dropped. LinkedHashMap
			// keeps insertion order for the print log.
			mapEkpoRcList = new LinkedHashMap<String,HLWjEkpoRcEntity_ad>();	
			initLocalData();
			// The adapter and checkbox are UI objects, so that work is posted back rather than
			// done on this background thread.
			handler.post(resetExpandListView);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btPrint:
			TTLogUtil.i("已选:"+mapEkpoRcList.size());
			 // Logs the selection count, then each selected DELIVERY_ID in the order it was added.
			 Iterator<Map.Entry<String, HLWjEkpoRcEntity_ad>> entryKeyIterator = mapEkpoRcList.entrySet().iterator();
			 while (entryKeyIterator .hasNext()){
		            Map.Entry<String, HLWjEkpoRcEntity_ad> e = entryKeyIterator.next();
		            TTLogUtil.i("e:"+ e.getKey());
		        }
			break;
		}
	}
	
	private Runnable resetExpandListView = new Runnable() {
		@Override
		public void run() {
			ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (!mAllCheckBoxBeControl) {
						
						setButonEnabled(isChecked);
						if (isChecked) {
							HLWjEkpoRcEntity_ad yldd ;
							// Every list entry must be an HLWjEkpoRcEntity_ad or the cast fails.
							// Records sharing a DELIVERY_ID become one map entry, so the map can
							// end up smaller than the list and select-all then shows unchecked.
							for (int i = 0; i < hlWjRcList.size(); i++) {
								yldd = (HLWjEkpoRcEntity_ad) hlWjRcList.get(i); 
								mapEkpoRcList.put(yldd.getDELIVERY_ID(),yldd);
							}
						} else {
							HLWjEkpoRcEntity_ad yldd ;
							for (int i = 0; i < hlWjRcList.size(); i++) {
								yldd = (HLWjEkpoRcEntity_ad) hlWjRcList.get(i); 
								mapEkpoRcList.remove(yldd.getDELIVERY_ID());
							}
						}
						// Re-posting rebuilds the adapter so rows reflect the new selection and
						// the select-all state is recomputed.
						handler.post(resetExpandListView);
					}
				}
			});

			// 重新设置一次
			HlWjExpListViewAdapter mAdapter = new HlWjExpListViewAdapter(getActivity().getApplicationContext(), false);
			mAdapter.setGroupView(R.layout.groupview_ekporc);
			mAdapter.setChildViewLayout(R.layout.childview_ekpo);
			mAdapter.setHlWjList(hlWjRcList);
			expandableListView.setAdapter(mAdapter);
			expandableListView.setDividerHeight(1);
			
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent,
						View v, int groupPosition, long id) {
					// Returning false leaves the default expand and collapse of the group in
					// place.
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

			// The print button follows the selection: it is enabled only when at least one record
			// is selected.
			setButonEnabled(!mapEkpoRcList.isEmpty());
			ResetAllCheckBoxState();
		}
	};

	private void initLocalData() {
		try {
			// On a database error, hlWjRcList keeps its previous value, or is empty if there was none.
			hlWjRcList = hLWjOrderServiceImpl.getHlWjRcList(TTStringUtil.getCurrentDate());
		} catch (TTDatabaseException e) {
			e.printStackTrace();
			// Guarantees a non-null list, because the UI code calls hlWjRcList.size() without a
			// null check.
			if (hlWjRcList == null) {
				hlWjRcList = new ArrayList<Object>();
			}
		}
	}
	
}
