/*
 * Lists records that are not yet committed, lets the user select them, and commits the selection
 * through the service. Each view creation starts a worker thread that swaps in an empty selection
 * map, queries the records and posts resetExpandListView to rebuild the list on the UI thread. The
 * commit button shows a wait layer and runs doCommitRunnable on another thread. That runnable
 * sends the selected entities, posts commitSuccess or commitFaild to close the layer and show a
 * toast, and then always reloads the list. The row list, selection map, check box and button are
 * static and are shared by the static methods.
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
import com.belvodex.hmp_005.adapter.HlSendUnSynExpListViewAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLSendOrderServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLSendEkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HLOrderUnSyncRecoredFgmActivity extends Fragment implements
        View.OnClickListener {
    private View mMainView;

    /**
     * Rows currently shown; each load replaces it, and a database error keeps the previous value.
     */
    public static List<Object> ekpoUnRcList;

    private HLOrderSendTraceActivity activity;

    /**
     * Written by the commit thread before it posts a result runnable, and read by commitFaild for
     * the failure text.
     */
    private CommitResult result;

    private static HLSendOrderServiceImpl hLSendOrderServiceImpl;

    public static CheckBox ckAll;

    /**
     * Guard read by the ckAll listener; it is true only inside ResetAllCheckBoxState.
     */
    public static boolean mAllCheckBoxBeControl = false;

    public static Button btnCommit;

    /**
     * Selection keyed by DELIVERY_ID; entries iterate in the order they were put, which is the
     * order they are committed in.
     */
    public static HashMap<String, HLSendEkpoRcEntity> mapEkpoUnRcList;

    public Button search;

    private Handler handler = new Handler();

    private ExpandableListView expandableListView = null;

    /**
     * Created on each commit click and closed by whichever result runnable runs.
     */
    private static WaitLayer waitLayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGui();
    }

    protected void initGui() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated once here so the same view is reused when the page is rebuilt.
        mMainView = inflater.inflate(R.layout.activity_unsyncrecordfgm,
                (ViewGroup) getActivity().findViewById(R.id.orderTraceViewPage),
                false);
        expandableListView = (ExpandableListView) mMainView.findViewById(R.id.expandableListView1);
        ckAll = (CheckBox) mMainView.findViewById(R.id.allSelect);
        btnCommit = (Button) mMainView.findViewById(R.id.btSubmit);
        // Stays disabled until the select-all box or a rebuild that finds a selection enables it.
        setButonEnabled(false);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait layer is shown on the UI thread before the worker starts, so it is open
                // by the time a result runnable closes it.
                waitLayer = new WaitLayer(activity, false, false);
                waitLayer.show("正在提交数据,请稍等...");
                // The commit runs off the UI thread, and its outcome comes back through handler.
                new Thread(doCommitRunnable).start();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private Runnable doCommitRunnable = new Runnable() {
        public void run() {

            // Selected entities are copied into a new list in map order, so the commit does not
            // depend on the map, which the following reload replaces.
            ArrayList<HLSendEkpoRcEntity> entityList = new ArrayList<HLSendEkpoRcEntity>();

            // Cleared first so that the result of an earlier commit cannot supply the failure
            // message for this one.
            result = null;
            try {
                Iterator<Map.Entry<String, HLSendEkpoRcEntity>> entryKeyIterator = mapEkpoUnRcList.entrySet()
                        .iterator();
                while (entryKeyIterator.hasNext()) {
                    Map.Entry<String, HLSendEkpoRcEntity> e = entryKeyIterator.next();
                    HLSendEkpoRcEntity obj = e.getValue();
                    entityList.add(obj);
                }

                // result is cleared beforehand, so if commit throws, commitFaild shows the plain
                // failure text.
                result = hLSendOrderServiceImpl
                        .commit(entityList);

                // A result that did not succeed shows its content as the reason. The return still
                // runs the finally reload, and if commit returned null this line throws into the
                // catch.
                if (!result.isSucceed()) {
                    handler.post(commitFaild);
                    return;
                }
                handler.post(commitSuccess);
            } catch (Exception e) {
                // result stays null when commit threw or returned null, so commitFaild shows the
                // plain failure text.
                handler.post(commitFaild);
            } finally {
                // Started after the outcome runnable is posted, so the message shows before the
                // rebuild. getLocalData runs on a worker thread, as from onCreateView.
                new Thread(getLocalData).start();
            }

        }
    };

    private Runnable commitSuccess = new Runnable() {
        public void run() {
            // Runs on the UI thread and closes the layer opened by the click before the toast
            // appears.
            waitLayer.closeDialog();
            TTDialogUtil.showMyToast(activity, "提交成功");
        }
    };

    private Runnable commitFaild = new Runnable() {
        public void run() {
            waitLayer.closeDialog();
            // When there is a result, its content is appended after the reason label; otherwise
            // only the plain failure text is shown.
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
            // A new map drops the selection, including the entities just committed, before the
            // reload.
            mapEkpoUnRcList = new LinkedHashMap<String, HLSendEkpoRcEntity>();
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
                        // Checking selects every loaded row by DELIVERY_ID, and unchecking removes
                        // those keys; in both cases the commit button follows the box.
                        if (isChecked) {
                            for (int index = 0; index < ekpoUnRcList.size(); index++) {
                                HLSendEkpoRcEntity obj = (HLSendEkpoRcEntity) ekpoUnRcList
                                        .get(index);
                                mapEkpoUnRcList.put(obj.getDELIVERY_ID(), obj);
                            }
                        } else {
                            for (int index = 0; index < ekpoUnRcList.size(); index++) {
                                HLSendEkpoRcEntity obj = (HLSendEkpoRcEntity) ekpoUnRcList
                                        .get(index);
                                mapEkpoUnRcList.remove(obj.getDELIVERY_ID());
                            }
                        }
                        // The repost rebuilds the list and re-syncs the box under the guard, so
                        // this branch does not run again.
                        handler.post(resetExpandListView);
                    }
                }
            });

            // A fresh adapter over the current rows is built on every rebuild, so each row is
            // drawn again.
            HlSendUnSynExpListViewAdapter mAdapter = new HlSendUnSynExpListViewAdapter(
                    getActivity().getApplicationContext());
            mAdapter.setGroupView(R.layout.groupview_unekporc);
            mAdapter.setChildViewLayout(R.layout.childview_ekpo);

            mAdapter.setHlSendList(ekpoUnRcList);

            expandableListView.setAdapter(mAdapter);
            // Removes the divider between rows entirely.
            expandableListView.setDivider(null);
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
            // Committing is enabled only while something is selected.
            setButonEnabled(!mapEkpoUnRcList.isEmpty());
            ResetAllCheckBoxState();
        }
    };

    /**
     * Needs btnCommit from initGui.
     */
    public static void setButonEnabled(boolean state) {
        btnCommit.setEnabled(state);
    }

    /**
     * Matches by equals against every selected value, so the cost grows with the size of the
     * selection.
     */
    public static boolean findSelByItemCode(Object ekpoRc) {
        return mapEkpoUnRcList.containsValue(ekpoRc);
    }

    /**
     * The box is checked only when all rows are selected and there is at least one: 5 rows with 5
     * selected checks it, 5 with 2 clears it, and 0 rows clears it. The guard stops that clear
     * from making the listener drop every selection.
     */
    public static void ResetAllCheckBoxState() {
        mAllCheckBoxBeControl = true; // 标记当前CheckBox状态改变不是人为控制。
        ckAll.setChecked((mapEkpoUnRcList.size() == ekpoUnRcList.size() && ekpoUnRcList
                .size() != 0));
        mAllCheckBoxBeControl = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view returned earlier may still have a parent, and adding it again would throw, so it
        // is detached first.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null) {
            p.removeView(mMainView);
        }
        // activity stays null when the host is another type; the service, WaitLayer and the toasts
        // all receive this field.
        if (getActivity() instanceof HLOrderSendTraceActivity)
            activity = ((HLOrderSendTraceActivity) getActivity());

        // The static service is replaced on every view creation.
        hLSendOrderServiceImpl = new HLSendOrderServiceImpl(activity);

        new Thread(getLocalData).start();
        return mMainView;
    }

    /**
     * Runs on a worker thread, either from onCreateView or after a commit. The query takes no
     * arguments, unlike the recent page's date-based query.
     */
    private void initLocalData() {
        try {
            // On a database error the list keeps its previous value, or is empty on the first load,
            // and the count is not logged.
            ekpoUnRcList = hLSendOrderServiceImpl.getUnCommitHlSendRc();
            TTLogUtil.i("记录数:" + ekpoUnRcList.size());
        } catch (TTDatabaseException e) {
            e.printStackTrace();
            if (ekpoUnRcList == null) {
                ekpoUnRcList = new ArrayList<Object>();
            }

        }
    }

    /**
     * The commit button has its own listener set in initGui, and this handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
