/*
 * Loads rows from the SAP function ZMES_SELL_FETCH_DATA and shows them in an expandable list
 * grouped by their VBELN value, with a total of the checked rows' quantities. onCreate inflates
 * the view early and binds an adapter to groupArray and childArray, and onCreateView only returns
 * that prebuilt view. A search click or intirefushData clears both lists and the static tv_count,
 * shows a wait layer and starts HLOrderWjwaitSyncTask. That task reads the two filter fields and
 * calls SAP, then on the UI thread it groups the rows, sums the checked quantities and binds a
 * fresh adapter. Scanning through CaptureActivity fills the VBELN field.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.ExpandlistwaitAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLOrderWjWaitFgm extends Fragment implements View.OnClickListener {
    private View mMainView;
    private EditText edtVBELN;
    private EditText editKUNNR;
    private ImageButton btnScanner;
    private ImageButton btnSearchButton;
    private WaitLayer waitLayer;
    private Button btn_open_close;
    /**
     * Static, so it points at the view of the most recently created instance; the click handler,
     * intirefushData and onPostExecute all write to it.
     */
    public static TextView tv_count;
    private HLOrderWjActivity activity;
    ExpandableListView Expandlistwaitdata;
    /**
     * Parallel lists: groupArray.get(i) is a VBELN and childArray.get(i) holds the rows for it.
     * Both are cleared and refilled in place, so any adapter built over them sees the changes.
     */
    private List<String> groupArray;
    private List<List<HLWjEkpoEntity>> childArray;
    private ExpandlistwaitAdapter expandlistwaitAdapter;

    /**
     * Views are built here, not in onCreateView, so getActivity() must already be non-null.
     * initGui has to run before intiData, because intiData uses the ExpandableListView that
     * initGui looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGui();
        intiData();
        intiSearch();
    }

    private void intiSearch() {
    }

    /**
     * Runs the same reload as the search button. Clearing first means a failed or empty response
     * leaves an empty list and a "0" total.
     */
    public void intirefushData() {
        groupArray.clear();
        childArray.clear();
        expandlistwaitAdapter.notifyDataSetChanged();
        tv_count.setText("0");
        if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
            // Each request gets a new WaitLayer, and onPostExecute closes whichever one this field
            // holds at that moment.
            waitLayer = new WaitLayer(getActivity());
            waitLayer.show("正在加载...");
            new HLOrderWjwaitSyncTask().execute("");
        } else {
            Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
        }
    }

    private void intiData() {
        groupArray = new ArrayList<>();
        childArray = new ArrayList<>();
        // The adapter is handed this fragment along with the two shared lists.
        expandlistwaitAdapter = new ExpandlistwaitAdapter(getActivity(), groupArray, childArray, HLOrderWjWaitFgm.this);
        Expandlistwaitdata.setAdapter(expandlistwaitAdapter);
        // A null indicator removes the default expand/collapse arrow from each group row.
        Expandlistwaitdata.setGroupIndicator(null);
    }

    protected void initGui() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The page container supplies layout params for inflation, but attachToRoot is false, so
        // the view is not added to it here.
        mMainView = inflater.inflate(R.layout.activity_hlorderwjwaitfgm,
                (ViewGroup) getActivity().findViewById(R.id.allDataViewPage), false);
        btnScanner = (ImageButton) mMainView.findViewById(R.id.btnScanner);
        btnSearchButton = (ImageButton) mMainView.findViewById(R.id.ibOrderSearch);
        edtVBELN = (EditText) mMainView.findViewById(R.id.edt_Vbeln);
        editKUNNR = (EditText) mMainView.findViewById(R.id.tv_kunnr);
        Expandlistwaitdata = (ExpandableListView) mMainView.findViewById(R.id.expandlistwaitdata);
        btn_open_close = (Button) mMainView.findViewById(R.id.btn_open_close);
        tv_count = (TextView) mMainView.findViewById(R.id.tv_count);
        btnSearchButton.setOnClickListener(this);
        btn_open_close.setOnClickListener(this);
        btnScanner.setOnClickListener(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A recreated fragment view can still be attached to its old parent. Adding a view that
        // already has a parent throws IllegalStateException, so the view is removed from that parent
        // first.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
            parent.removeView(mMainView);
        }
        // activity is set only when the host is an HLOrderWjActivity; otherwise it stays null.
        if (getActivity() instanceof HLOrderWjActivity) {
            activity = (HLOrderWjActivity) getActivity();
        }
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanner:
                // Request code 1 is the case that onActivityResult handles.
                scanCode(getActivity(), 1);
                break;
            case R.id.ibOrderSearch:
                // This branch does the same as intirefushData: clear both lists, refresh, reset
                // the count, then request if online.
                childArray.clear();
                groupArray.clear();
                expandlistwaitAdapter.notifyDataSetChanged();
                tv_count.setText("0");
                if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
                    waitLayer = new WaitLayer(getActivity());
                    waitLayer.show("正在加载...");
                    new HLOrderWjwaitSyncTask().execute("");
                } else {
                    Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_open_close:
                // Expand every group
                for (int i = 0; i < childArray.size(); i++) {
                    Expandlistwaitdata.expandGroup(i);
                }
                break;
        }
    }

    /**
     * Calling startActivityForResult on the fragment sends the result to this fragment's
     * onActivityResult. mActivity is used only for the Intent target and the failure toast.
     */
    public void scanCode(Activity mActivity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If there is no barCode extra, barCode stays empty, so a RESULT_OK without an extra
        // clears the VBELN field.
        String barCode = "";
        if (data != null && data.hasExtra("barCode")) {
            barCode = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    edtVBELN.setText(barCode);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Both filter EditTexts are read when the task runs, not when it is created.
     */
    public class HLOrderWjwaitSyncTask extends AsyncTask<String, Void, ResultEntity> {
        @Override
        protected ResultEntity doInBackground(String... params) {
            // The mapped user name is cached in Common and fetched only while empty. If the lookup
            // fails it stays empty, and the request is still sent with that value.
            if (TextUtils.isEmpty(Common.mapUsername)) {
                try {
                    Common.mapUsername = new OtherManager().getMapUserName(
                            GlobleAPP.getInstance_3().getToken(), "MES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Callers in this class pass "", so params[0] only appears in this log.
            TTLogUtil.i("来源:" + params[0]);
            ResultEntity result = null;
            try {
                Map<String, String> inField = new HashMap<String, String>();
                inField.put("USERNAME", Common.mapUsername);
                inField.put("VBELN", edtVBELN.getText().toString());
                inField.put("KUNNR", editKUNNR.getText().toString());
                // Columns requested from output table TB_LIPS; onPostExecute reads the same keys
                // from each returned row.
                String[] inTableFDS1 = new String[]{"VBELN", "VBELN_SELL", "BUKRS", "LFART",
                        "LIFNR", "LIFNRNAME", "KUNAG", "KUNNR", "KUNNRX", "PIKMG", "LFIMG",
                        "BLDAT", "MBDAT", "POSNR", "MATNR", "MAKTX", "MEINS", "FWERKS",
                        "FLGOBE", "REMARK"};
                Map<String, String[]> outTable = new HashMap<String, String[]>();
                outTable.put("TB_LIPS", inTableFDS1);
                InputEntity inputEntity = new InputEntity("ZMES_SELL_FETCH_DATA", inField,
                        null, null, outTable);
                result = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(),
                        inputEntity);
                TTLogUtil.i("result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result is null when building or running the call throws.
            return result;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            double count = 0;
            if (result != null) {
                // Rows are processed only when the tag is "1". Any other tag leaves the lists
                // empty and shows no message.
                if (result.getTag().equals("1")) {
                    List<String> vbelnlist = new ArrayList<>();
                    List<HLWjEkpoEntity> arraylistekpoEntity = new ArrayList<>();
                    // Only one output table is requested, so index 0 is TB_LIPS.
                    List<Map<String, String>> list1 = result.getResult().getOutTable().get(0);
                    for (int i = 0; i < result.getResult().getOutTable().get(0).size(); i++) {
                        HLWjEkpoEntity ekpoEntity = new HLWjEkpoEntity();
                        Map<String, String> list = list1.get(i);
                        ekpoEntity.setVBELN(list.get("VBELN"));
                        ekpoEntity.setVBELN_SELL(list.get("VBELN_SELL"));
                        ekpoEntity.setBUKRS(list.get("BUKRS"));
                        ekpoEntity.setLFART(list.get("LFART"));
                        ekpoEntity.setLIFNR(list.get("LIFNR"));
                        ekpoEntity.setLIFNRNAME(list.get("LIFNRNAME"));
                        ekpoEntity.setKUNAG(list.get("KUNAG"));
                        ekpoEntity.setKUNNR(list.get("KUNNR"));
                        ekpoEntity.setKUNNRX(list.get("KUNNRX"));
                        // PIKMG and LFIMG must be numeric strings, because Double.parseDouble
                        // throws on null or non-numeric text.
                        ekpoEntity.setPIKMG(Double.parseDouble(list.get("PIKMG")));
                        ekpoEntity.setLFIMG(Double.parseDouble(list.get("LFIMG")));
                        ekpoEntity.setBLDAT(list.get("BLDAT"));
                        ekpoEntity.setMBDAT(list.get("MBDAT"));
                        ekpoEntity.setPOSNR(list.get("POSNR"));
                        ekpoEntity.setMATNR(list.get("MATNR"));
                        ekpoEntity.setMAKTX(list.get("MAKTX"));
                        ekpoEntity.setMEINS(list.get("MEINS"));
                        ekpoEntity.setFWERKS(list.get("FWERKS"));
                        ekpoEntity.setFLGOBE(list.get("FLGOBE"));
                        ekpoEntity.setREMARK(list.get("REMARK"));
                        // RLFIMG is the smaller of PIKMG and LFIMG. PIKMG 8 with LFIMG 5 gives 5,
                        // and PIKMG 3 with LFIMG 5 gives 3. When the two are equal, PIKMG is
                        // taken.
                        if (Double.parseDouble(list.get("PIKMG")) > Double.parseDouble(list.get("LFIMG"))) {
                            ekpoEntity.setRLFIMG(Double.parseDouble(list.get("LFIMG")));
                        } else {
                            ekpoEntity.setRLFIMG(Double.parseDouble(list.get("PIKMG")));
                        }

                        // A group is created the first time a VBELN is seen, so groups follow the
                        // order of first appearance: rows A, B, A give groups [A, B].
                        if (!vbelnlist.contains(list.get("VBELN"))) {
                            vbelnlist.add(list.get("VBELN"));
                            List<HLWjEkpoEntity> childList = new ArrayList<HLWjEkpoEntity>();
                            childArray.add(childList);
                            groupArray.add(list.get("VBELN"));
                        }
                        arraylistekpoEntity.add(ekpoEntity);
                    }
                    // The second pass puts each row under its group. Rows A1, B1, A2 give A:[A1,
                    // A2] and B:[B1], with row order kept inside each group.
                    for (int i = 0; i < groupArray.size(); i++) {
                        for (int j = 0; j < arraylistekpoEntity.size(); j++) {
                            if (arraylistekpoEntity.get(j).getVBELN()
                                    .equals(groupArray.get(i))) {
                                childArray.get(i).add(arraylistekpoEntity.get(j));
                            }
                        }
                    }
                    // Only rows whose isCheack() is true add their RLFIMG to the total.
                    for (int i = 0; i < childArray.size(); i++) {
                        for (int j = 0; j < childArray.get(i).size(); j++) {
                            if (childArray.get(i).get(j).isCheack()) {
                                count += childArray.get(i).get(j).getRLFIMG();
                            }
                        }
                    }
                    // A zero total keeps the "0" set before the request. Otherwise "0.00" gives
                    // two decimals: 12.5 becomes "12.50" and 0.5 becomes "0.50".
                    if (count > 0) {
                        tv_count.setText(new DecimalFormat("0.00")
                                .format(count) + "");
                    }
                }
            } else {
                Toast.makeText(HLOrderWjWaitFgm.this.getActivity(), "没有数据", Toast.LENGTH_SHORT)
                        .show();
            }
            // Logs the group count and then the size of each group.
            TTLogUtil.i("childArray:" + childArray.size());
            for (int i = 0; i < childArray.size(); i++) {
                TTLogUtil.i("childArray" + i + ":" + childArray.get(i).size());
            }
            // Replaces the adapter with a new one over the same lists. Later notifyDataSetChanged
            // calls go to this new instance.
            expandlistwaitAdapter = null;
            expandlistwaitAdapter = new ExpandlistwaitAdapter(HLOrderWjWaitFgm.this.getActivity(), groupArray, childArray,
                    HLOrderWjWaitFgm.this);
            Expandlistwaitdata.setAdapter(expandlistwaitAdapter);
            Expandlistwaitdata.setGroupIndicator(null);
            // This runs on every path, including a null result, so the wait layer from the request
            // is always dismissed.
            waitLayer.closeDialog();
        }


    }


}
