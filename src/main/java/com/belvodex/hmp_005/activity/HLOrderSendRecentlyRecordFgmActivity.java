/*
 * Shows today's sent order records in an expandable list with a select-all box and a print button.
 * The view is inflated once in onCreate and reused on every onCreateView. Each view creation
 * starts a worker thread that loads the records, then posts resetExpandListView to the UI thread
 * to rebuild the adapter and re-sync the controls. The selection lives in the static map
 * mapEkpoRcList, keyed by DELIVERY_ID; the select-all listener, the button state and
 * findSelByItemCode all read it, and each reload replaces it with an empty map. The static methods
 * assume initGui has already run, since the button and check box are assigned only there.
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
import com.belvodex.hmp_005.adapter.HlSendExpListViewAdapter;
import com.belvodex.hmp_005.service.impl.HLSendOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderSendRecentlyRecordFgmActivity extends Fragment implements
        View.OnClickListener {

    private View mMainView;

    public static ExpandableListView expandableListView = null;

    public static List<Object> hlSendRcList;

    public static CheckBox ckAll;

    private HLOrderSendTraceActivity activity;

    /**
     * Guard read by the ckAll listener; it is set to true only inside ResetAllCheckBoxState, so
     * changes made by code are ignored.
     */
    public static boolean mAllCheckBoxBeControl = false;

    /**
     * Selected records keyed by DELIVERY_ID, so rows that share an ID count once; a LinkedHashMap
     * is assigned on each load, so iteration follows the order in which entries were put.
     */
    public static HashMap<String, HLSendEkpoRcEntity> mapEkpoRcList;

    public Button search;

    /**
     * Created with the fragment, which HLOrderSendTraceActivity constructs in its onCreate, so
     * runnables posted here run on the UI thread.
     */
    public Handler handler = new Handler();

    public static Button btnPrint;

    private static HLSendOrderServiceImpl hlSendOrderServiceImpl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's ViewPager is passed only to supply layout parameters, with attach set to
        // false; the view is attached later by returning it from onCreateView.
        initGui();
    }

    protected void initGui() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mMainView = inflater.inflate(R.layout.activity_recentlyrecordfgm,
                (ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
                false);
        expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);
        ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
        btnPrint = (Button) mMainView.findViewById(R.id.btPrint);
        btnPrint.setOnClickListener(this);
        // The button starts hidden and disabled; only the selection state enables it later.
        btnPrint.setVisibility(View.INVISIBLE);
        setButonEnabled(false);
    }

    /**
     * Needs btnPrint from initGui; it is called on the UI thread by the listener and by each
     * rebuild.
     */
    public static void setButonEnabled(boolean state) {
        btnPrint.setEnabled(state);
    }

    /**
     * Without the guard, clearing the box here whenever the selection count drops below the row
     * count would make the listener remove every selection.
     */
    public static void ResetAllCheckBoxState() {
        mAllCheckBoxBeControl = true; // 标记当前CheckBox状态改变不是人为控制。
        // The box is checked only when every row is selected and there is at least one row: 4 rows
        // with 4 selections checks it, 4 with 3 clears it, and 0 with 0 clears it.
        ckAll.setChecked((mapEkpoRcList.size() == hlSendRcList.size() && hlSendRcList.size() != 0));
        mAllCheckBoxBeControl = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned earlier may still sit in its old container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeView(mMainView);
        }
        // activity stays null when the host is any other type, and the service below then receives
        // null.
        if (getActivity() instanceof HLOrderSendTraceActivity)
            activity = ((HLOrderSendTraceActivity) getActivity());

        // The service is static and is replaced on every view creation.
        hlSendOrderServiceImpl = new HLSendOrderServiceImpl(activity);

        // The database query runs off the UI thread; the list is put on screen only after
        // resetExpandListView is posted.
        new Thread(getLocalData).start();
        return mMainView;
    }

    private Runnable getLocalData = new Runnable() {
        public void run() {
            // A new map drops any earlier selection before the records are reloaded.
            mapEkpoRcList = new LinkedHashMap<String, HLSendEkpoRcEntity>();
            initLocalData();
            handler.post(resetExpandListView);
        }
    };

    private Runnable resetExpandListView = new Runnable() {
        public void run() {

            ckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (!mAllCheckBoxBeControl) {
                        setButonEnabled(isChecked);
                        // Checking selects every loaded row by DELIVERY_ID; unchecking removes
                        // those keys. In both cases the print button follows the box.
                        if (isChecked) {
                            for (int index = 0; index < hlSendRcList.size(); index++) {
                                HLSendEkpoRcEntity entity = (HLSendEkpoRcEntity) hlSendRcList.get(index);
                                mapEkpoRcList.put(entity.getDELIVERY_ID(),
                                        entity);
                            }
                        } else {
                            for (int index = 0; index < hlSendRcList.size(); index++) {
                                HLSendEkpoRcEntity entity = (HLSendEkpoRcEntity) hlSendRcList.get(index);
                                mapEkpoRcList.remove(entity.getDELIVERY_ID());
                            }
                        }
                        // The repost rebuilds the list and re-syncs the box under the guard, so
                        // its setChecked does not re-enter this branch.
                        handler.post(resetExpandListView);
                    }
                }
            });


            // A fresh adapter over the current list is built on each rebuild, so every row is
            // drawn again.
            HlSendExpListViewAdapter mAdapter = new HlSendExpListViewAdapter(
                    getActivity().getApplicationContext());
            mAdapter.setGroupView(R.layout.groupview_ekporc);
            mAdapter.setChildViewLayout(R.layout.childview_ekpo);

            mAdapter.setHlsendList(hlSendRcList);

            expandableListView.setAdapter(mAdapter);
            expandableListView.setDividerHeight(1); // 分组行线宽度
            expandableListView
                    .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent,
                                                    View v, int groupPosition, long id) {
                            // Returning false keeps the default expand and collapse behaviour on
                            // group clicks.
                            return false;
                        }
                    });
            // 设置子项单击事件
            expandableListView
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                                    View v, int groupPosition, int childPosition,
                                                    long id) {
                            return false;
                        }
                    });
            // Printing is enabled only while something is selected.
            setButonEnabled(!mapEkpoRcList.isEmpty());
            ResetAllCheckBoxState();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPrint:
                // Logs the selection count, then each selected DELIVERY_ID in map order.
                TTLogUtil.i("已选:" + mapEkpoRcList.size());

                Iterator<Map.Entry<String, HLSendEkpoRcEntity>> entryKeyIterator = mapEkpoRcList.entrySet().iterator();
                while (entryKeyIterator.hasNext()) {
                    Map.Entry<String, HLSendEkpoRcEntity> e = entryKeyIterator.next();
                    TTLogUtil.i("e:" + e.getKey());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread from getLocalData and queries only the records for the current
     * date given by TTStringUtil.
     */
    private void initLocalData() {
        try {
            // On a database error the list keeps its previous value, or is empty on the first
            // load.
            hlSendRcList = hlSendOrderServiceImpl.getHlSendRcList(TTStringUtil.getCurrentDate());
        } catch (TTDatabaseException e) {
            e.printStackTrace();
            if (hlSendRcList == null) {
                hlSendRcList = new ArrayList<Object>();
            }

        }
    }

    /**
     * Matches by equals against every selected value, so the cost grows with the size of the
     * selection.
     */
    public static boolean findSelByItemCode(Object yldd) {
        return mapEkpoRcList.containsValue(yldd);
    }
}
