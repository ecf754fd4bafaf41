/*
 * Shows, in an expandable list, the records the local database returns for today's date, and
 * reloads them whenever the fragment becomes visible. Each load runs getLocalData on a new worker
 * thread. That thread fills the static ekpoRcList and then posts resetExpandListView to handler,
 * which builds a new adapter over the list. The list, list view, map and service are static, so
 * every instance shares them and they hold whatever the latest instance set.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CshAlreadyAdapter;
import com.belvodex.hmp_005.service.impl.WbddServiceImpl;
import com.belvodex.hmp_005.vo.entity.EkpoRcEntity;
import com.tt.android.exception.TTDatabaseException;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class CshAlreadyFgm extends Fragment {
    public static List<Object> ekpoRcList;
    public static ExpandableListView expandableListView;
    public static HashMap<String, EkpoRcEntity> mapEkpoRcList;
    private static WbddServiceImpl wbddServiceImpl = null;
    /**
     * Bound to the thread that constructs the fragment, so runnables posted to it run on that
     * thread.
     */
    public Handler handler = new Handler();
    private Runnable getLocalData = new Runnable() {
        @Override
        public void run() {
            CshAlreadyFgm.mapEkpoRcList = new LinkedHashMap();
            CshAlreadyFgm.this.initLocalData();
            // Posting rather than calling resetExpandListView directly moves the adapter rebuild
            // off the worker thread and onto the handler's thread.
            CshAlreadyFgm.this.handler.post(CshAlreadyFgm.this.resetExpandListView);
        }
    };
    private Runnable resetExpandListView = new Runnable() {
        @Override
        public void run() {
            // The worker may finish after the fragment is detached or its view is destroyed. In
            // that case there is nothing to attach an adapter to, and the loaded data is not
            // shown.
            if (CshAlreadyFgm.this.getActivity() == null || CshAlreadyFgm.expandableListView == null) {
                return;
            }
            CshAlreadyAdapter mAdapter = new CshAlreadyAdapter(CshAlreadyFgm.this.getActivity().getApplicationContext());
            mAdapter.setGroupView(R.layout.groupview_csh);
            mAdapter.setChildViewLayout(R.layout.childview_csh);
            mAdapter.setWbddList(CshAlreadyFgm.ekpoRcList);
            CshAlreadyFgm.expandableListView.setAdapter(mAdapter);
            CshAlreadyFgm.expandableListView.setDividerHeight(1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cshalready, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
        wbddServiceImpl = new WbddServiceImpl(getActivity());
        // Covers a fragment that is already visible when its view is built. setUserVisibleHint
        // covers becoming visible later, and it only starts a load once a view exists.
        if (getUserVisibleHint()) {
            new Thread(this.getLocalData).start();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        View view = getView();
        // Clears the shared list view only when it still belongs to this instance's view, so
        // destroying an older instance does not null out a newer instance's list view.
        if (view != null && expandableListView == view.findViewById(R.id.expandableListView1)) {
            expandableListView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            new Thread(this.getLocalData).start();
        }
    }

    private void initLocalData() {
        try {
            // On a database error, ekpoRcList is emptied and the adapter is rebuilt with it.
            ekpoRcList = wbddServiceImpl.getWbddRcList(TTStringUtil.getCurrentDate());
        } catch (TTDatabaseException e) {
            e.printStackTrace();
            ekpoRcList = new ArrayList<Object>();
        }
    }
}
