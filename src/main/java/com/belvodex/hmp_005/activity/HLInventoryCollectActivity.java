/*
 * Shows the storage locations of the user's current plant and opens the material list for the one
 * the user picks. On start, initData waits until both the user info and the plant code are loaded,
 * each by its own async task if missing, and then calls searchWlList. searchWlList checks the
 * plant, clears the list and starts GetKwListTask. That task sends a remote call with the plant
 * code and fills pzList from the returned location table. Tapping a row, its code or its name
 * opens HLInventoryCollectItemActivity, and the row's button opens
 * HLInventoryCollectMultiItemActivity, each passing WERKS and LGORT as extras.
 */
package com.belvodex.hmp_005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.UserinfoAsyncTask;
import com.belvodex.hmp_005.aynsTask.ZmesUserinfoAsyncTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.LgortEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDeviceUtil;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前工厂的库位列表
 */
public class HLInventoryCollectActivity extends BaseActivity implements View.OnClickListener {

    private TextView lb_werks ;
    private TextView lb_lgort ;
    private Button btn_shuaxin;
    WaitLayer layer ;

    private ListView pzListView;
    /**
     * Only cleared and refilled in place, so the adapter built on this same list in initGui always
     * shows the current rows.
     */
    private List<LgortEntity> pzList;
    private TTCommonAdapter<LgortEntity> pzAdapter;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlinventory_material);
        // initGui must run first because initData may call searchWlList at once, and that uses
        // pzList and pzAdapter.
        initGui();
        initData();
    }

    private void initGui() {
        ((TextView) findViewById(R.id.navigationtextview)).setText(R.string.collecttitle);
        back = (ImageView) findViewById(R.id.invmaBack);
        back.setOnClickListener(this);
        btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
        btn_shuaxin.setOnClickListener(this);
        lb_werks = (TextView)findViewById(R.id.lb_werks);
        lb_lgort = (TextView)findViewById(R.id.lb_lgort);
        lb_werks.setText("库位");
        lb_lgort.setText("名称");
        pzListView = (ListView) findViewById(R.id.id_pzListView);
        pzList = new ArrayList<LgortEntity>();
        pzAdapter = new TTCommonAdapter<LgortEntity>(this, pzList, R.layout.activity_hlinventory_storelist){

            @Override
            public void convert(TTViewHolder helper, final LgortEntity item) {
                TextView num_werks = (TextView) helper.getView(R.id.item_werks);
                TextView num_kuwei = (TextView) helper.getView(R.id.item_kuwei);
                Button btn_oprator = (Button) helper.getView(R.id.btn_oprator);
                num_werks.setText(item.getLGORT());
                num_kuwei.setText(item.getLGOBE());
                // Tapping the location code or its name has the same effect as tapping the row:
                // the single-location material list opens with this row's plant and location.
                num_werks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HLInventoryCollectActivity.this,HLInventoryCollectItemActivity.class);
                        intent.putExtra("WERKS",item.getWERKS());
                        intent.putExtra("LGORT",item.getLGORT());
                        startActivity(intent);
                    }
                });
                num_kuwei.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HLInventoryCollectActivity.this,HLInventoryCollectItemActivity.class);
                        intent.putExtra("WERKS",item.getWERKS());
                        intent.putExtra("LGORT",item.getLGORT());
                        startActivity(intent);
                    }
                });
                // The button opens the multi-item screen instead, with the same two extras.
                btn_oprator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HLInventoryCollectActivity.this,HLInventoryCollectMultiItemActivity.class);
                        intent.putExtra("WERKS",item.getWERKS());
                        intent.putExtra("LGORT",item.getLGORT());
                        startActivity(intent);
                    }
                });
            }
        };
        pzListView.setAdapter(pzAdapter);

        pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HLInventoryCollectActivity.this, HLInventoryCollectItemActivity.class);
                LgortEntity hlInvPz = pzList.get(position);
                intent.putExtra("WERKS",hlInvPz.getWERKS());
                intent.putExtra("LGORT",hlInvPz.getLGORT());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        layer = new WaitLayer(this);
        // Each missing piece clears its flag and starts a loader. Each loader's callback sets its
        // flag back, and only the one that finishes last sees both flags true and queries. If both
        // are missing, both flags turn false; the first callback finds the other flag still false,
        // and the second one triggers the query.
        if(UserinfoAsyncTask.baseinfo==null||TTStringUtil.isNullorEmpty(UserinfoAsyncTask.baseinfo.getMobileNum())) {
            MOBILE = false;
            new UserinfoAsyncTask(this, false) {

                @Override
                protected void MyonPostExecute(Object result) {
                    // The flag is set back whatever the loader returned; the plant check in
                    // searchWlList catches a plant that is still empty.
                    HLInventoryCollectActivity.this.MOBILE = true;
                    if (HLInventoryCollectActivity.this.MOBILE && HLInventoryCollectActivity.this.WERKS) {
                        searchWlList();
                    }

                }
            }.execute();
        }

        if(TTStringUtil.isNullorEmpty(ZmesUserinfoAsyncTask.WERKS)) {
            WERKS = false;
            new ZmesUserinfoAsyncTask(this, false) {

                @Override
                protected void MyonPostExecute(Object result) {
                    HLInventoryCollectActivity.this.WERKS = true;
                    if(HLInventoryCollectActivity.this.MOBILE&&HLInventoryCollectActivity.this.WERKS){
                        searchWlList();
                    }

                }
            }.execute();
        }
        // Both flags are still true only when neither loader was started, so the query runs right
        // away here.
        if(MOBILE&&WERKS){
            searchWlList();
        }

    }

    private void searchWlList() {
        // Without a plant there is nothing to query; the list is left as it was.
        if(TTStringUtil.isNullorEmpty(ZmesUserinfoAsyncTask.WERKS)){
            Toast.makeText(this,"请联系管理员维护工厂",Toast.LENGTH_SHORT).show();
        }else {
            // The list is emptied here and the adapter is told at once; GetKwListTask refreshes it
            // again when it finishes.
            pzList.clear();
            pzAdapter.notifyDataSetChanged();
            // This only warns; the query below is still started.
            if(!TTNetWorkUtil.isNetworkAvailable(this)){
                Toast.makeText(this,"请确认网络已连接",Toast.LENGTH_SHORT).show();
            }
            // User info may still be missing when the refresh button calls this, so it is loaded
            // before the location query.
            if (UserinfoAsyncTask.baseinfo == null) {
                new UserinfoAsyncTask(this,true) {

                    @Override
                    protected void MyonPostExecute(Object result) {
                        new GetKwListTask(HLInventoryCollectActivity.this).execute();
                    }
                }.execute();
            } else {
                new GetKwListTask(this).execute();
            }

        }

    }
    // 用户信息和工厂都加载完成后才查询库位
    boolean MOBILE = true ;
    boolean WERKS = true ;


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invmaBack:
                finish();
                break;
            case R.id.btn_shuaxin:
                // Refresh reruns the whole check and query, clearing the current rows first.
                searchWlList();
                break;

        }
    }

    /**
     * 查询工厂下的库位
     */
    class GetKwListTask extends AsyncTask<Void, Void, ResultEntity> {
        /**
         * The task's own wait layer, shown in onPreExecute and closed in onPostExecute.
         */
        WaitLayer layer ;

        public GetKwListTask(Context context) {
            layer =  new WaitLayer(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layer.show();
        }

        @Override
        protected ResultEntity doInBackground(Void... params) {
            ResultEntity result = null;
            // Builds the call: the plant is the only input, RETVAL and RETMSG are read back, and
            // table TB_LGORT returns WERKS, LGORT and LGOBE columns.
            Map<String, String> inField = new HashMap<String, String>();
            inField.put("WERKS", ZmesUserinfoAsyncTask.WERKS);
            TTDeviceUtil.getSimNumber(HLInventoryCollectActivity.this);
            String[] outField = {"RETVAL", "RETMSG"};
            String[] values = {"WERKS", "LGORT","LGOBE"};
            Map<String, String[]> outTable = new HashMap<String, String[]>();
            outTable.put("TB_LGORT", values);
            InputEntity inputEntity = new InputEntity("ZMES_GET_WERKS_LGORT", inField, null, outField, outTable);
            try {
                OtherManager manager = new OtherManager();
                // Any exception is only printed, and result stays null, which onPostExecute
                // reports as a failed call.
                result = manager.sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            layer.closeDialog();
            if (result != null) {
                // Tag "1" means the call went through; RETVAL "S" then means the function
                // succeeded, otherwise RETMSG holds the reason.
                if (result.getTag().equals("1")) {
                    Map<String, String> outField = result.getResult().getOutField();
                    if(outField.get("RETVAL").equals("S")) {
                        // Only one output table was requested, so index 0 is TB_LGORT.
                        List<Map<String, String>> list = (List) result.getResult().getOutTable().get(0);
                        pzList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            LgortEntity entity = new LgortEntity();
                            Map<String, String> map = list.get(i);
                            // Each row gets the plant from the shared static value, not from the
                            // returned WERKS column.
                            entity.setWERKS(ZmesUserinfoAsyncTask.WERKS);
                            entity.setLGORT(map.get("LGORT"));
                            entity.setLGOBE(map.get("LGOBE"));
                            pzList.add(entity);
                        }
                    }else{
                        TTDialogUtil.showMyToast(HLInventoryCollectActivity.this, outField.get("RETMSG"));
                    }
                } else {
                    TTDialogUtil.showMyToast(HLInventoryCollectActivity.this, result.getMessage());
                }
            } else {
                TTDialogUtil.showMyToast(HLInventoryCollectActivity.this, "接口调用失败");
            }
            // Runs on every path, so after a failure the list emptied in searchWlList shows as
            // empty.
            pzAdapter.notifyDataSetChanged();
        }
    }

}
