/*
 * Looks up stock for one material number. The user types or scans it, then GetWlCxinfo uppercases
 * it and runs MyWlcxAsyncTask against the SAP function ZMES_MATNR_STOCKNUM. The result shows the
 * returned RETMSG text above a list of stock rows. The rows live in the activity's list field,
 * which MyArrayAdapter both wraps and reads directly in getView, so results are applied by
 * clearing and refilling that list and calling notifyDataSetChanged. One WaitLayer created in
 * onCreate is shown before each request and closed when it ends.
 */
package com.belvodex.hmp_005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.util.MaterialInquiry;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物料查询
 */
public class HLOrderWlCxActivity extends BaseActivity implements View.OnClickListener {

    private EditText edtMATNRNumber;
    private ImageButton btnScanner, ibOrderSearch;
    private TextView tvMatnrDetail;
    private ListView list_Material_inquiry;
    /**
     * The same list object is given to MyArrayAdapter's super constructor and read by getView, so
     * it must only be changed in place.
     */
    private List<MaterialInquiry> list;
    private MyArrayAdapter adapter;
    private ImageButton llCreateCode;
    private ImageView mBackImageView;
    private TextView mTitleTextView;
    private ImageView mSysSetting;
    /**
     * Created once in onCreate and reused for every request; it must exist before GetWlCxinfo
     * runs.
     */
    public WaitLayer waitDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application object.
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlorderwlcx);
        initGui();
        // intiDATE must run after initGui, because it binds the adapter to the ListView found
        // there.
        intiDATE();
        mTitleTextView.setText("库存查询");
        waitDialog = new WaitLayer(this, false, false);
    }

    private void intiDATE() {
        list = new ArrayList<>();

        adapter = new MyArrayAdapter(HLOrderWlCxActivity.this,
                R.layout.activity_materialinquiry_item, list);
        list_Material_inquiry.setAdapter(adapter);

    }

    private void initGui() {
        mBackImageView = (ImageView) findViewById(R.id.title_back);
        mSysSetting = (ImageView) this.findViewById(R.id.SysSetting);
        mTitleTextView = (TextView) this.findViewById(R.id.title_name);
        edtMATNRNumber = (EditText) findViewById(R.id.edtMATNRNumber);
        btnScanner = (ImageButton) findViewById(R.id.btnScanner);
        ibOrderSearch = (ImageButton) findViewById(R.id.ibOrderSearch);
        tvMatnrDetail = (TextView) findViewById(R.id.tvMatnrDetail);
        list_Material_inquiry = (ListView) findViewById(R.id.list_Material_inquiry);
        llCreateCode = (ImageButton) findViewById(R.id.llCreateCode);
        btnScanner.setOnClickListener(HLOrderWlCxActivity.this);
        ibOrderSearch.setOnClickListener(HLOrderWlCxActivity.this);
        mBackImageView.setOnClickListener(this);
        mSysSetting.setOnClickListener(this);
        llCreateCode.setOnClickListener(this);
    }

    /**
     * A successful scan (request code 1) fills the field, focuses it and starts the search at
     * once, with no extra click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String barCode = "";
        if (data != null && data.hasExtra("barCode")) {
            barCode = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        edtMATNRNumber.setText(barCode);
                        edtMATNRNumber.setFocusable(true);
                        edtMATNRNumber.setFocusableInTouchMode(true);
                        edtMATNRNumber.requestFocus();
                        edtMATNRNumber.requestFocusFromTouch();
                        GetWlCxinfo();
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanner:
                Intent intent = new Intent();
                intent.setClass(HLOrderWlCxActivity.this, CaptureActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ibOrderSearch:
                GetWlCxinfo();
                break;
            case R.id.llCreateCode:
                // The code screen opens only for non-empty text, which is passed as the CODEDETAIL
                // extra; empty text shows a toast instead.
                if (edtMATNRNumber.getText().toString().length() > 0) {
                    Intent intent2 = new Intent(HLOrderWlCxActivity.this, CreateCodeActivity.class);
                    intent2.putExtra("CODEDETAIL", edtMATNRNumber.getText().toString());
                    startActivity(intent2);
                    AnimUtils.bothActivityAnim(HLOrderWlCxActivity.this, R.anim.dialog_right_in, R.anim.no_anim);

                } else {
                    Toast.makeText(HLOrderWlCxActivity.this, "当前物料号为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.SysSetting:
                // Opens the settings screen with a slide-in animation.
                Intent intent2 = new Intent();
                intent2.setClass(this, SystemSettingActivity.class);
                startActivity(intent2);
                AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
                break;

            default:
                break;
        }
    }

    /**
     * 执行物料查询请求
     */
    private void GetWlCxinfo() {
        // The dialog is shown only when a request actually starts. Offline, only a toast appears
        // and the earlier results stay.
        if (TTNetWorkUtil.isNetworkAvailable(HLOrderWlCxActivity.this)) {
            waitDialog.show("正在加载");
            // The input is uppercased before sending, so "ab12" is queried as "AB12".
            new MyWlcxAsyncTask().execute(edtMATNRNumber.getText().toString()
                    .toUpperCase());
        } else {
            Toast.makeText(HLOrderWlCxActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
        }

    }

    class MyWlcxAsyncTask extends AsyncTask<String, Void, ResultEntity> {

        @Override
        protected ResultEntity doInBackground(String... params) {
            // Starts as an empty ResultEntity; when the call throws, onPostExecute receives null.
            ResultEntity result = new ResultEntity();

            // Uses the same cached user-name lookup as the other screens: it is fetched only while
            // empty, and a failure leaves it empty.
            if (TextUtils.isEmpty(Common.mapUsername)) {
                try {
                    Common.mapUsername = new OtherManager().getMapUserName(
                            GlobleAPP.getInstance_3().getToken(), "MES");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                Map<String, String> inField = new HashMap<String, String>();
                inField.put("USERNAME", Common.mapUsername);
                inField.put("MATNR", params[0]);
                // Columns requested from TB_MATNR_STOCK; onPostExecute reads all five, and getView
                // shows four of them (KALAB is not shown).
                String[] outTableFDS1 = new String[]{"WERK", "LGORT",
                        "LABST", "KALAB", "LGPBE"};
                Map<String, String[]> outTable = new HashMap<String, String[]>();
                outTable.put("TB_MATNR_STOCK", outTableFDS1);
                // RETVAL and RETMSG are requested, but only RETMSG is read.
                String[] outField = new String[]{"RETVAL", "RETMSG"};
                InputEntity inputEntity = new InputEntity("ZMES_MATNR_STOCKNUM",
                        inField, null, outField, outTable);
                result = new OtherManager().sapCall(GlobleAPP.getInstance_3()
                        .getToken(), inputEntity);
                TTLogUtil.i("result:" + result);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            // The dialog is closed before any result check, so every outcome dismisses it.
            waitDialog.closeDialog();
            // A failed call clears the earlier rows and detail text, so stale stock is not left on
            // screen.
            if (result == null) {
                list.clear();
                adapter.notifyDataSetChanged();
                tvMatnrDetail.setText("");
                Toast.makeText(HLOrderWlCxActivity.this, "物料查询失败",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // A tag other than "1" leaves the earlier list and detail text as they were, with no
            // message.
            if (result != null && "1".equals(result.getTag())) {
                Map<String, String> outField = result.getResult()
                        .getOutField();
                // If RETMSG is empty, only a toast is shown and the detail text keeps its earlier
                // value.
                if (outField.get("RETMSG").length() > 0) {
                    tvMatnrDetail.setText(outField.get("RETMSG"));
                } else {
                    Toast.makeText(HLOrderWlCxActivity.this, "未查到相关物料描述",
                            Toast.LENGTH_SHORT).show();
                }
                List<Map<String, String>> localList = result.getResult()
                        .getOutTable().get(0);
                // The list is cleared before refilling, so rows from the previous query never mix
                // in.
                list.clear();
                for (int i = 0; i < localList.size(); i++) {
                    MaterialInquiry materialInquiry = new MaterialInquiry();
                    materialInquiry.setKALAB(localList.get(i).get("KALAB"));
                    materialInquiry.setLABST(localList.get(i).get("LABST"));
                    materialInquiry.setLGORT(localList.get(i).get("LGORT"));
                    materialInquiry.setWERK(localList.get(i).get("WERK"));
                    materialInquiry.setLGPBE(localList.get(i).get("LGPBE"));
                    HLOrderWlCxActivity.this.list.add(materialInquiry);
                }
                // An empty table still reaches notifyDataSetChanged below, so the list shows as
                // empty and a toast explains why.
                if (localList.size() < 1) {
                    Toast.makeText(HLOrderWlCxActivity.this, "未查到相关物料信息",
                            Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
            }

        }

    }

    public class MyArrayAdapter extends ArrayAdapter<MaterialInquiry> {

        public MyArrayAdapter(Context context, int resource,
                              List<MaterialInquiry> objects) {
            super(context, resource, objects);
        }

        /**
         * Reads the outer list by position instead of getItem. Both refer to the same list object,
         * so the positions agree.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View itemView = convertView;
            // Recycled rows are reused, and their four TextViews are looked up again on every
            // call.
            if (itemView == null) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.activity_materialinquiry_item, null);
            }
            TextView tv_WERK = (TextView) itemView.findViewById(R.id.tv_WERK);
            TextView tv_LGORT = (TextView) itemView.findViewById(R.id.tv_LGORT);
            TextView tv_LABST = (TextView) itemView.findViewById(R.id.tv_LABST);
            TextView tv_LGPBE = (TextView) itemView.findViewById(R.id.tv_LGPBE);

            tv_WERK.setText(list.get(position).getWERK());
            tv_LGORT.setText(list.get(position).getLGORT());
            tv_LABST.setText(list.get(position).getLABST());
            tv_LGPBE.setText(list.get(position).getLGPBE());
            return itemView;

        }
    }
}
