/*
 * Queries the SAP function ZMES_GET_SELL_HISTORY_DATA through OtherManager and shows the returned
 * rows grouped by VBELN in an expandable list, with the summed LFIMG quantity as a total. Search
 * clears the lists and, if the network is up, shows a wait layer and runs
 * HLOrderWjalreadySyncTask. Its doInBackground reads the filter fields and date range and makes
 * the call. onPostExecute then builds the groups on the UI thread. groupArray and childArray are
 * shared by reference with the adapter, so they are only cleared and filled in place, each
 * followed by notifyDataSetChanged. The scanner button opens CaptureActivity, and a scanned code
 * is written into the VBELN field.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import com.belvodex.hmp_005.adapter.ExpandlistalreadyAdapter;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.HLWjEkpoRcEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HLOrderWjAlreadyFgm extends Fragment implements View.OnClickListener {

    private View mMainView;
    private ExpandableListView Expandlistaleradydata;
    private ExpandlistalreadyAdapter expandlistaleradyAdapter;
    private HLOrderWjActivity activity;
    private List<String> groupArray;
    List<List<HLWjEkpoRcEntity>> childArray;
    private EditText edtVBELN;
    private EditText edtKUNNR;
    private EditText edtMATNR;
    private TextView tv_count;
    private Button btn_open_close;
    private TextView tvStartDate;

    private TextView tvEndDate;
    private static WaitLayer waitLayer;

    private ImageButton btnSearchButton;
    private ImageButton btnScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initGui must run first, because intiData sets the adapter on the list view that initGui
        // looks up.
        initGui();
        intiData();
    }

    private void intiData() {
        groupArray = new ArrayList<String>();
        // The adapter keeps these exact list objects. Replacing them later instead of mutating
        // them would leave the adapter showing stale data.
        childArray = new ArrayList<List<HLWjEkpoRcEntity>>();
        expandlistaleradyAdapter = new ExpandlistalreadyAdapter(getActivity(),
                groupArray, childArray);
        Expandlistaleradydata.setAdapter(expandlistaleradyAdapter);
        // A null indicator removes the default expand arrow from each group row.
        Expandlistaleradydata.setGroupIndicator(null);

    }

    protected void initGui() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        mMainView = inflater.inflate(R.layout.activity_hlorderwjalreadyfgm,
                (ViewGroup) getActivity().findViewById(R.id.allDataViewPage),
                false);
        btnScanner = (ImageButton)mMainView.findViewById(R.id.btnScanner);

        btnSearchButton = (ImageButton) mMainView.findViewById(R.id.ibOrderSearch);
        edtVBELN = (EditText) mMainView.findViewById(R.id.edit_VBELN);
        edtMATNR = (EditText) mMainView.findViewById(R.id.edit_MATNR);
        edtKUNNR = (EditText) mMainView.findViewById(R.id.edit_KUNNR);

        tvStartDate = (TextView) mMainView.findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) mMainView.findViewById(R.id.tvEndDate);

        tv_count = (TextView) mMainView.findViewById(R.id.tv_count);
        tv_count.setText("0");

        // The text shown in the two date fields is sent as BEGINTIME and ENDTIME, so their format
        // is what the query receives.
        tvStartDate.setText(TTStringUtil.getDate(0, TTStringUtil.getCurrentDate(), 2, 20));
        tvEndDate.setText(TTStringUtil.getDate(1, TTStringUtil.getCurrentDate(), 2, 30));

        Expandlistaleradydata = (ExpandableListView) mMainView
                .findViewById(R.id.listalready_data);

        btn_open_close = (Button) mMainView.findViewById(R.id.btn_open_close);
        btnSearchButton.setOnClickListener(this);
        btn_open_close.setOnClickListener(this);

        btnScanner.setOnClickListener(this);
        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The same view is returned on every call, so it is detached from any previous parent to
        // avoid IllegalStateException on re-adding.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null)
            p.removeView(mMainView);
        // If the host is not an HLOrderWjActivity, activity stays null.
        if (getActivity() instanceof HLOrderWjActivity) {
            this.activity = (HLOrderWjActivity) getActivity();
        }
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStartDate:
                TTDatePickerDialog ttdate = new TTDatePickerDialog(tvStartDate);
                Date date;
                // The picker opens on the date already shown in the field, or on today if the
                // field is empty. TTDatePickerDialog is given the text view so the picked date can
                // be written back to it.
                if (tvStartDate.getText() != null
                        && !tvStartDate.getText().equals("")) {
                    date = TTStringUtil.getDateFromStr(tvStartDate.getText()
                            .toString());
                    TTLogUtil.i("tvStartDate:"
                            + tvStartDate.getText().toString());
                } else {
                    date = new Date();
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        getActivity(), ttdate, TTStringUtil.getYear(date),
                        TTStringUtil.getMonth(date), TTStringUtil.getDay(date));
                datePickerDialog.show();
                break;
            case R.id.tvEndDate:
                TTDatePickerDialog ttdate2 = new TTDatePickerDialog(tvEndDate);
                Date dateEnd;
                if (tvEndDate.getText() != null
                        && !tvEndDate.getText().equals("")) {
                    dateEnd = TTStringUtil.getDateFromStr(tvEndDate.getText()
                            .toString());
                } else {
                    dateEnd = new Date();
                }

                DatePickerDialog datePickerDialog2 = new DatePickerDialog(
                        getActivity(), ttdate2, TTStringUtil.getYear(dateEnd),
                        TTStringUtil.getMonth(dateEnd),
                        TTStringUtil.getDay(dateEnd));
                datePickerDialog2.show();
                break;
            case R.id.btnScanner:
                // Request code 1 matches the case in onActivityResult that fills the VBELN field.
                scanCode(getActivity(), 1);
                break;
            case R.id.ibOrderSearch:
                // Old results are cleared before the network check, so they disappear even when no
                // query is sent.
                childArray.clear();
                groupArray.clear();
                expandlistaleradyAdapter.notifyDataSetChanged();
                tv_count.setText("0");
                if (TTNetWorkUtil.isNetworkAvailable(getActivity())) {
                    waitLayer = new WaitLayer(getActivity());
                    waitLayer.show("正在加载...");
                    new HLOrderWjalreadySyncTask().execute();
                } else {
                    Toast.makeText(getActivity(), "请确认网络已连接", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_open_close:// 全部展开
                // groupArray and childArray always grow together, so every index here is a valid
                // group.
                for (int i = 0; i < childArray.size(); i++) {
                    Expandlistaleradydata.expandGroup(i);
                }
                break;
        }
    }
    public void scanCode(Activity mActivity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            // Calling startActivityForResult on the fragment delivers the scan result to this
            // fragment's onActivityResult. A failure to start shows a toast instead.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String barCode = "";
        // barCode stays empty when no extra is returned. It is written into the field only when
        // the result is RESULT_OK.
        if (data != null && data.hasExtra("barCode")) {
            barCode = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
        // returned scan result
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
     * Runs the SAP query off the UI thread and turns the returned table into grouped list data on
     * the UI thread.
     */
    public class HLOrderWjalreadySyncTask extends
            AsyncTask<Void, Void, ResultEntity> {

        protected ResultEntity doInBackground(Void... params) {

            // The mapped user name is fetched once and cached in Common for later queries. If
            // fetching fails, the error is only printed and the query still goes out with whatever
            // value Common holds.
            if (TextUtils.isEmpty(Common.mapUsername)) {
                try {
                    OtherManager om = new OtherManager();
                    Common.mapUsername = om.getMapUserName(GlobleAPP
                            .getInstance_3().getToken(), "MES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ResultEntity result = null;
            try {

                // Each filter field's current text goes in as an import parameter. An empty field
                // is sent as an empty string.
                Map<String, String> inField = new HashMap<String, String>();
                inField.put("USERNAME", Common.mapUsername);
                inField.put("VBELN", edtVBELN.getText().toString());
                inField.put("KUNNR", edtKUNNR.getText().toString());
                inField.put("MATNR", edtMATNR.getText().toString());
                inField.put("BEGINTIME", tvStartDate.getText().toString());
                inField.put("ENDTIME", tvEndDate.getText().toString());
                // These are the column names requested for the output table TB_SELL_HISTORY.
                String[] strings = new String[]{"BUKRS", "DEL_DATE",
                        "DEL_TIME", "DELIVERY_ID", "VBELN", "POSNR",
                        "VBELN_SELL", "KUNAG", "KUNNR", "KUNNRX", "LFIMG",
                        "WADAT", "FWERKS", "FLGOBE", "LIFNR", "LIFNRNAME",
                        "MAKTX", "MATNR", "MEINS", "STATE", "REMARK"};
                Map<String, String[]> outTable = new HashMap<String, String[]>();
                outTable.put("TB_SELL_HISTORY", strings);
                InputEntity inputEntity1 = new InputEntity(
                        "ZMES_GET_SELL_HISTORY_DATA", inField, null, null,
                        outTable);
                OtherManager om1 = new OtherManager();
                // Any exception from building or sending the call leaves result null, which
                // onPostExecute reports as no data.
                result = om1.sapCall(GlobleAPP.getInstance_3()
                        .getToken(), inputEntity1);

                TTLogUtil.i("result:" + result);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            // A fragment that has left its activity meanwhile has nowhere to show the result.
            if (getActivity() == null) {
                waitLayer.closeDialog();
                return;
            }
            // Rows are processed only when the tag is "1". A non-null result with another tag
            // leaves the lists empty and shows no toast.
            if (result != null) {
                double CounQuantity = 0;
                if (result.getTag().equals("1")) {
                    List<HLWjEkpoRcEntity> arraylistekpoEntity = new ArrayList<HLWjEkpoRcEntity>();
                    List<String> stringsVBELN = new ArrayList<String>();

                    // Only the first output table is read. Each row is a map from column name to
                    // string value.
                    List<Map<String, String>> list = (List) result.getResult()
                            .getOutTable().get(0);
                    for (int i = 0; i < ((List) result.getResult().getOutTable().get(0))
                            .size(); i++) {

                        HLWjEkpoRcEntity ekpoEntity = new HLWjEkpoRcEntity();
                        Map<String, String> item = list.get(i);

                        ekpoEntity.setBUKRS(item.get("BUKRS"));
                        ekpoEntity.setDEL_DATE(item.get("DEL_DATE"));
                        ekpoEntity.setDEL_TIME(item.get("DEL_TIME"));
                        ekpoEntity.setDELIVERY_ID(item.get("DELIVERY_ID"));
                        ekpoEntity.setVBELN(item.get("VBELN"));
                        ekpoEntity.setPOSNR(item.get("POSNR"));
                        ekpoEntity.setVBELN_SELL(item.get("VBELN_SELL"));
                        ekpoEntity.setKUNAG(item.get("KUNAG"));
                        ekpoEntity.setKUNNR(item.get("KUNNR"));
                        ekpoEntity.setKUNNRX(item.get("KUNNRX"));
                        // LFIMG is parsed as a double and added to the running total further down.
                        ekpoEntity.setLFIMG(Double.parseDouble(item
                                .get("LFIMG")));
                        ekpoEntity.setWADAT(item.get("WADAT"));
                        ekpoEntity.setEKGRP(item.get("EKGRP"));
                        ekpoEntity.setFWERKS(item.get("FWERKS"));
                        ekpoEntity.setFLGOBE(item.get("FLGOBE"));
                        ekpoEntity.setLIFNR(item.get("LIFNR"));
                        ekpoEntity.setLIFNRNAME(item.get("LIFNRNAME"));
                        ekpoEntity.setMAKTX(item.get("MAKTX"));
                        ekpoEntity.setMATNR(item.get("MATNR"));
                        ekpoEntity.setMEINS(item.get("MEINS"));
                        ekpoEntity.setSTATE(item.get("STATE"));
                        ekpoEntity.setREMARK(item.get("REMARK"));

                        // The first time a VBELN appears, a group and an empty child list are
                        // added at the same index, so groups follow the order of first appearance.
                        // For rows with VBELN A, B, A, groups become [A, B].
                        if (!(stringsVBELN.contains(item.get("VBELN")))) {
                            stringsVBELN.add(item.get("VBELN"));
                            List<HLWjEkpoRcEntity> ob = new ArrayList<HLWjEkpoRcEntity>();
                            childArray.add(ob);
                            groupArray.add(item.get("VBELN"));
                        }

                        CounQuantity = CounQuantity + ekpoEntity.getLFIMG();
                        arraylistekpoEntity.add(ekpoEntity);
                    }
                    // A second pass places each row under its group. For the example above, the
                    // children become [[row1, row3], [row2]].
                    for (int a = 0; a < groupArray.size(); a++) {
                        for (int b = 0; b < arraylistekpoEntity.size(); b++) {
                            if ((arraylistekpoEntity.get(b).getVBELN())
                                    .equals(groupArray.get(a))) {
                                childArray.get(a).add(arraylistekpoEntity.get(b));
                            }
                        }
                    }

                    // "#00" rounds to a whole number and pads to at least two digits. For example,
                    // 5.4 becomes "05" and 123.6 becomes "124".
                    DecimalFormat df = new DecimalFormat("#00");
                    String total = df.format(CounQuantity);
                    tv_count.setText(total + "");
                }
            } else {
                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
            }
            // The adapter is notified on every path, so the cleared lists show as empty even when
            // nothing was loaded.
            expandlistaleradyAdapter.notifyDataSetChanged();
            waitLayer.closeDialog();
        }

    }
}
