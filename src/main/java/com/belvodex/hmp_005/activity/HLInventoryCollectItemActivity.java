/*
 * Lists the materials of one plant and storage location, taken from the intent extras, and loads
 * them page by page. Three check boxes act as one choice of collect type; picking one, refreshing,
 * searching by material number or returning to the screen resets paging and reloads from page 1.
 * getItemList sends plant, location, type, page and filter to GetMaterialListByStockSiteTask and
 * appends each returned page to pzList. The scroll listener asks for the next page when the list
 * stops at its last row and fewer rows are loaded than the server's total. Tapping a row opens the
 * print screen for it, and tapping its material number opens the stock info screen.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.GetMaterialListByStockSiteTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLMateriaItemEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 库位下的物料列表（分页加载）
 */
public class HLInventoryCollectItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the intent extras in initGui and sent with every page request.
     */
    private String WERKS ;
    private String LGORT ;

    private TextView lb_werks ;
    private TextView lb_lgort ;

    private Button btn_shuaxin;
    private ImageButton btn_search;
    private EditText edt_materialno ;
    private CheckBox cb_one ;
    private CheckBox cb_two ;
    private CheckBox cb_three;

    WaitLayer layer ;

    private ListView pzListView;
    private List<HLMateriaItemEntity> pzList;
    private TTCommonAdapter<HLMateriaItemEntity> pzAdapter;
    private ImageView back;
    private TextView tv_rows;
    /**
     * Set by onScroll when the last row is on screen; read when scrolling stops.
     */
    boolean isLast ;

    /**
     * pindex is the 1-based page to request next; total is the server's row count from the last
     * non-empty reply, and 0 before one arrives.
     */
    int pindex = 1 ;
    int total = 0 ;

    private void ShowMsg(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlinventory_collect);
        initGui();
        initData();
    }

    private void initGui() {
        TextView title = (TextView) findViewById(R.id.navigationtextview);
        Intent intent = getIntent();
        WERKS = intent.getStringExtra("WERKS");
        LGORT = intent.getStringExtra("LGORT");
        title.setText(WERKS+"--"+LGORT);
        lb_werks = (TextView)findViewById(R.id.lb_werks);
        lb_lgort = (TextView)findViewById(R.id.lb_lgort);
        lb_werks.setText("物料编码");
        lb_lgort.setText("物料名称");
        tv_rows = (TextView) findViewById(R.id.tv_rows);
        back = (ImageView) findViewById(R.id.invmaBack);
        back.setOnClickListener(this);
        btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
        btn_shuaxin.setOnClickListener(this);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        edt_materialno =(EditText) findViewById(R.id.edt_materialno);
        cb_one = (CheckBox) findViewById(R.id.cb_one);
        // Checking a box unchecks the other two; their listeners get false and do nothing. So only
        // the newly checked box resets paging and reloads.
        cb_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_two.setChecked(false);
                    cb_three.setChecked(false);
                    resetValue();
                    getItemList();
                }
            }
        });
        cb_two = (CheckBox) findViewById(R.id.cb_two);
        cb_two.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_one.setChecked(false);
                    cb_three.setChecked(false);
                    resetValue();
                    getItemList();
                }
            }
        });
        cb_three = (CheckBox) findViewById(R.id.cb_three);
        cb_three.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cb_one.setChecked(false);
                    cb_two.setChecked(false);
                    resetValue();
                    getItemList();
                }
            }
        });

        pzListView = (ListView) findViewById(R.id.id_pzListView);
        pzList = new ArrayList<HLMateriaItemEntity>();
        pzAdapter = new TTCommonAdapter<HLMateriaItemEntity>(this, pzList, R.layout.activity_hlinventory_collectitem){
            @Override
            public void convert(TTViewHolder helper, final HLMateriaItemEntity item) {
                LinearLayout ln_top = (LinearLayout) helper.getView(R.id.ln_top);
                TextView num_werks = (TextView) helper.getView(R.id.item_werks);
                TextView num_kuwei = (TextView) helper.getView(R.id.item_kuwei);
                // Rows whose first-collect date contains "2000" get a white background; all others
                // get gray blue.
                if(item.getFirstcollectdate()!=null&&item.getFirstcollectdate().indexOf("2000")>=0){
                    ln_top.setBackgroundColor(getResources().getColor(R.color.white));
                }else{
                    ln_top.setBackgroundColor(getResources().getColor(R.color.gray_blue));
                }

                num_werks.setText(item.getMaterialno().trim());
                num_kuwei.setText(item.getMaterialname().trim());
                // The material number opens the stock info screen for that item code, apart from
                // the row click.
                num_werks.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("itemcode",item.getMaterialno());
                        intent.setClass(HLInventoryCollectItemActivity.this,HLStockInfoActivity.class);
                        startActivity(intent);
                    }
                });
            }
        };
        pzListView.setAdapter(pzAdapter);
        pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HLMateriaItemEntity hLMateriaItemEntity = pzList.get(position) ;
                Intent intent_scan = new Intent() ;
                // The whole entity travels as an extra, so HLMateriaItemEntity has to be
                // Serializable or Parcelable.
                intent_scan.putExtra("item",hLMateriaItemEntity);
                intent_scan.setClass(HLInventoryCollectItemActivity.this, PrintItemCardActivity.class);
                startActivity(intent_scan);
            }
        });

        // 滚动到底部并停止时加载下一页
        pzListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once all rows are loaded, any scroll state change only shows "已加载完". For
                // example, with total 45 and 40 rows loaded, stopping at the bottom moves pindex
                // from 2 to 3 and fetches. This check also holds before the first reply, when both
                // counts are 0.
                if(total == pzList.size()){
                    TTDialogUtil.showMyToast(HLInventoryCollectItemActivity.this, "已加载完");
                }else {
                    if (isLast && scrollState == SCROLL_STATE_IDLE) {
                        pindex++;
                        getItemList();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last visible position is the last item, i.e. first 30 + 10 visible
                // == 40 items.
                isLast = totalItemCount == firstVisibleItem + visibleItemCount;
            }
        });
    }

    /**
     * The adapter is not notified here; the cleared list shows on screen when the next reply calls
     * notifyDataSetChanged.
     */
    private void resetValue(){
        pzList.clear();
        pindex = 1 ;
        total = 0 ;
    }

    private void initData() {
        layer =  new WaitLayer(this);
        getItemList();
    }

    private void getItemList() {
        // Types map to "0", "1" and "2". The checks run in order, so a later checked box would
        // win, but the listeners keep at most one checked.
        String collectType = "0" ;
        if(cb_one.isChecked()){
            collectType = "0";
        }
        if(cb_two.isChecked()){
            collectType = "1" ;
        }
        if(cb_three.isChecked()){
            collectType = "2" ;
        }

        // No box is checked, for example after the user unchecks the current one, so nothing is
        // requested.
        if(!cb_one.isChecked()
                &&!cb_two.isChecked()
                &&!cb_three.isChecked()
                ){

            TTDialogUtil.showMyToast(this,"至少选择一个条件");
            return;
        }

        final String strMaterialno = edt_materialno.getText().toString();
        // Arguments in order: plant, location, collect type, page number, two empty strings, and
        // the material number filter from the search field.
        new GetMaterialListByStockSiteTask(this,true){

            @Override
            protected void OnpostEx(BaseInputEntity<BaseListEntity<HLMateriaItemEntity>> result) {
                HLInventoryCollectItemActivity.this.layer.closeDialog();
                if(result.getTag().equals("1")){
                    BaseListEntity<HLMateriaItemEntity> list = result.getResult();
                    // An empty page clears every row already shown, not just the new page, and
                    // shows "暂无数据".
                    if(list!=null&&list.getList().size()>0) {
                        // A non-empty page appends to pzList and updates total, which the scroll
                        // listener compares against the row count.
                        total = list.getTotal();
                        tv_rows.setText(String.valueOf(total));
                        pzList.addAll(list.getList());
                        pzAdapter.notifyDataSetChanged();
                    }else{
                        pzList.clear();
                        pzAdapter.notifyDataSetChanged();
                        TTDialogUtil.showMyToast(context, "暂无数据");
                    }
                }else{
                    TTDialogUtil.showMyToast(context, result.getMessage());
                }
            }
        }.execute(WERKS,LGORT,collectType,String.valueOf(pindex),"","",strMaterialno);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.invmaBack:
                finish();
                break;
            case R.id.btn_shuaxin:
                shuaxin();
                break;
            case R.id.btn_search:
                // Search starts from page 1 with the text now in the material number field.
                resetValue();
                shuaxin();
                break;

        }
    }

    public void shuaxin() {
        resetValue();
        getItemList();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        shuaxin();
    }

    @Override
    public void finish() {
        super.finish();
    }


}
