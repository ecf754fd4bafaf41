/*
 * Lists the orders returned by the service's GetAlreadyOrderList that match an order number the
 * user types or scans, and opens a detail screen for a tapped row. A search click clears dataList,
 * resets the count to 0 and runs GetAlreadyOrderListTask. On success, its OnpostEx appends the
 * returned orders to the same dataList the adapter was built on and shows how many came back. The
 * scanner button launches CaptureActivity from this fragment, and onActivityResult copies the
 * returned barCode into the order-number field for the next search.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CfhAlreadyAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CfhAlreadyFgm extends Fragment implements View.OnClickListener {
    /**
     * Built once in initData over dataList. Every later change mutates that same list and then
     * calls notifyDataSetChanged, so dataList must not be reassigned or the adapter would keep
     * showing the old list.
     */
    private CfhAlreadyAdapter adapter;
    private List<DeliveryOrderListEntity> dataList;
    private EditText edt_vbeln;
    private ImageButton imgbtn_code;
    private ImageButton imgbtn_search;
    private ListView mlistview;
    private TextView tv_sendNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cfhalready, container, false);
        // initView must run before initData, because initData attaches the adapter and item
        // listener to mlistview, which initView looks up.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        this.edt_vbeln = (EditText) view.findViewById(R.id.edt_Vbeln);
        this.imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
        this.imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
        this.imgbtn_code.setOnClickListener(this);
        this.imgbtn_search.setOnClickListener(this);
        this.mlistview = (ListView) view.findViewById(R.id.id_listview);
        this.tv_sendNum = (TextView) view.findViewById(R.id.tv_count);
    }

    private void initData() {
        this.dataList = new ArrayList();
        this.adapter = new CfhAlreadyAdapter(getActivity(), this.dataList);
        this.mlistview.setAdapter(this.adapter);
        this.mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CfhAlreadyFgm.this.getActivity(), CfhAlreadyInfoActivity.class);
                // Passes the tapped row's entity to CfhAlreadyInfoActivity under the key "Entity".
                // position can index dataList directly because the adapter shows that list, and
                // the cast needs DeliveryOrderListEntity to be Serializable.
                intent.putExtra("Entity", (Serializable) CfhAlreadyFgm.this.dataList.get(position));
                CfhAlreadyFgm.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanner:
                // Request code 1 is the only code onActivityResult acts on; it routes the scanned
                // code into edt_vbeln.
                scanCode(getActivity(), 1);
                return;
            case R.id.ibOrderSearch:
                searchDataList();
                return;
            default:
                return;
        }
    }

    public void searchDataList() {
        // Clearing and notifying before the task starts keeps stale rows and the old count off
        // screen while the request runs, so a failed or empty reply leaves the list empty and the
        // count at 0.
        this.dataList.clear();
        this.adapter.notifyDataSetChanged();
        this.tv_sendNum.setText("0");
        // Only the fifth of the six parameters carries user input, the order-number text. The
        // first four are sent as empty strings and the last is the fixed "2".
        new GetAlreadyOrderListTask(getActivity(), true).execute("", "", "", "", this.edt_vbeln.getText().toString(), "2");
    }

    public void scanCode(Activity mActivity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            // Started from the fragment rather than the activity, so the scan result comes back to
            // this fragment's onActivityResult. A failure to launch is caught and shown as a long
            // toast.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = "";
        if (data != null && data.hasExtra("barCode")) {
            str = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + str + "|resultCode:" + resultCode);
        // -1 is Activity.RESULT_OK, so any other result, such as a cancelled scan, leaves the
        // field untouched. An OK result with no barCode extra sets the field to the empty string,
        // since str keeps its default.
        if (resultCode != -1) {
            return;
        }
        switch (requestCode) {
            case 1:
                this.edt_vbeln.setText(str);
                return;
            default:
                return;
        }
    }

    /**
     * Runs the query through BaseAsyncTask: doBack receives the service and returns its wrapped
     * result, and OnpostEx then handles that result. Passing true for waitLayer hands that flag to
     * the base constructor.
     */
    class GetAlreadyOrderListTask extends BaseAsyncTask<String, List<DeliveryOrderListEntity>> {
        public GetAlreadyOrderListTask(Context context, Boolean waitLayer) {
            super(context, waitLayer);
        }

        @Override
        protected BaseInputEntity<List<DeliveryOrderListEntity>> doBack(CommonServiceImpl commonService, String... params) {
            return commonService.GetAlreadyOrderList(params);
        }

        @Override
        protected void OnpostEx(BaseInputEntity<List<DeliveryOrderListEntity>> result) {
            // Tag "1" marks success. Any other tag only shows the result's message as a toast and
            // adds nothing to the list.
            if (result.getTag().equals("1")) {
                List<DeliveryOrderListEntity> list = result.getResult();
                if (list == null || list.size() <= 0) {
                    TTDialogUtil.showMyToast(this.context, "暂无数据");
                    return;
                }
                CfhAlreadyFgm.this.dataList.addAll(list);
                CfhAlreadyFgm.this.adapter.notifyDataSetChanged();
                // The count is the size of this batch. It equals the whole list size because
                // searchDataList emptied dataList before the task ran.
                CfhAlreadyFgm.this.tv_sendNum.setText(list.size() + "");
                return;
            }
            TTDialogUtil.showMyToast(this.context, result.getMessage());
        }
    }
}
