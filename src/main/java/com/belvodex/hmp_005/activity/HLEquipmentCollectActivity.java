/*
 * Lists assets for the logged-in user's company, a page at a time, filtered by search text and one
 * of three exclusive checkboxes. initGui binds the views, then initData creates the wait layer and
 * loads page 1. getItemList turns the checked box into CollectType "0", "1" or "2" and sends it
 * with pindex to GetAssetsDataListByKostlTask; its callback appends rows to pzList and sets total.
 * The scroll listener raises pindex at the bottom until the list holds total rows. resetValue
 * clears the list and paging state, and every full reload (refresh, search, a newly checked box,
 * onRestart) calls it first.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.GetAssetsDataListByKostlTask;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.BaseListEntity;
import com.belvodex.hmp_005.vo.entity.HLAssetsItemEntity;
import com.belvodex.hmp_login.service.impl.LoginService;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.adapter.TTCommonAdapter;
import com.tt.android.adapter.TTViewHolder;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class HLEquipmentCollectActivity extends BaseActivity implements OnClickListener {

	private ImageView back;

	private ImageButton btn_search;
	private EditText edt_materialno;
	private ListView pzListView;
	
	private CheckBox cb_one;
	private CheckBox cb_two;
	private CheckBox cb_three;

	private Button btn_shuaxin;
	private TTCommonAdapter<HLAssetsItemEntity> pzAdapter;
	private List<HLAssetsItemEntity> pzList;
	private LoginService loginService;
	WaitLayer layer;
	boolean isLast;
	private TextView lb_werks;
	private TextView lb_lgort;
	private TextView lb_stort;
	private TextView lb_ivdat;
	private TextView tv_rows;
	
	/**
	 * Overwritten in initGui by the logged-in user's company code, which becomes the title and is
	 * sent in every request.
	 */
	private String BUKRS = "1000";
	/**
	 * KOSTL, Anlkl and Stort are never assigned here, so each request sends them as empty strings.
	 */
	private String KOSTL = "";
	private String KOSTLV = "1000040002";
	private String Anln1 = "";
	private String Anlkl = "";
	private String Stort = "";
	
	boolean MOBILE = true;
	boolean WERKS = true;
	/**
	 * 1-based page number sent to the server; raised by the scroll listener and set back to 1 by
	 * resetValue.
	 */
	int pindex = 1;
	/**
	 * Row count reported by the server; it stays 0 until a non-empty page arrives and is shown in
	 * tv_rows.
	 */
	int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_equipment_collect);
		initGui();
		initData();

	}

	/**
	 * Replaces BUKRS with the value OtherManager returns for the session token and "MES", and
	 * toasts it; if the call throws, BUKRS keeps its previous value.
	 */
	private void getUserMap() {
		try {
			BUKRS = new OtherManager().getMapUserName(
					GlobleAPP.getInstance_3().getToken(), "MES");
			TTDialogUtil.showMyToast(HLEquipmentCollectActivity.this,
					"BUKRS:" + BUKRS);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void initGui() {
		TextView title = (TextView) findViewById(R.id.navigationtextview);
		BUKRS = GlobleAPP.getInstance_3().getUserinfo().get_user().getBurks();
		title.setText(BUKRS);
		lb_werks = (TextView) findViewById(R.id.lb_werks);
		lb_lgort = (TextView) findViewById(R.id.lb_lgort);
		lb_stort = (TextView) findViewById(R.id.lb_stort);
		lb_ivdat = (TextView) findViewById(R.id.lb_ivdat);
		
		lb_werks.setText("资产编码");
		lb_lgort.setText("资产名称");
		lb_stort.setText("地点");
		lb_ivdat.setText("状态");
		tv_rows = (TextView) findViewById(R.id.tv_rows);
		//返回
		back = (ImageView) findViewById(R.id.invmaBack);
		back.setOnClickListener(this);
		//刷新
		btn_shuaxin = (Button) findViewById(R.id.btn_shuaxin);
		btn_shuaxin.setOnClickListener(this);

		btn_search = (ImageButton) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		edt_materialno = (EditText) findViewById(R.id.edt_materialno);

		cb_one = (CheckBox) findViewById(R.id.cb_one);
		// Checking a box unchecks the other two; their listeners then see isChecked false and do
		// nothing, so only the checked box resets paging and loads page 1. Unchecking a box by
		// hand leaves the list unchanged.
		cb_one.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_two.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});
		
		cb_two = (CheckBox) findViewById(R.id.cb_two);
		cb_two.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_three.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});

		cb_three = (CheckBox) findViewById(R.id.cb_three);
		cb_three.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_one.setChecked(false);
					cb_two.setChecked(false);
					resetValue();
					getItemList();
				}
			}
		});

		pzListView = (ListView) findViewById(R.id.id_pzListView);

		pzList = new ArrayList<HLAssetsItemEntity>();
		pzAdapter = new TTCommonAdapter<HLAssetsItemEntity>(
				HLEquipmentCollectActivity.this, pzList,
				R.layout.activity_equipment_collectitem) {

			
			public void convert(TTViewHolder helper, final HLAssetsItemEntity item) {

				LinearLayout ln_top = (LinearLayout) helper
						.getView(R.id.ln_top);

				TextView num_werks = (TextView) helper
						.getView(R.id.item_werks);

				TextView num_kuwei = (TextView) helper
						.getView(R.id.item_kuwei);

				TextView num_stort = (TextView) helper
						.getView(R.id.item_stort);
				
				TextView num_ivdat = (TextView) helper
						.getView(R.id.item_ivdat);
				
				// A null first-collect date, or one without "2000" in it, gives the gray-blue
				// background.
				if (null != item.getFirstCollectDate() && item.getFirstCollectDate().indexOf("2000")>=0) {
					ln_top.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else {
					ln_top.setBackgroundColor(getResources().getColor(
							R.color.gray_blue));
				}
				// String.valueOf turns a null field into the text "null" rather than throwing.
				num_werks
						.setText(String.valueOf(item.getAnln1()).trim());

				num_kuwei.setText(String.valueOf(
						item.getTxt50()).trim());

				num_stort.setText(String.valueOf(
						item.getStorttext()).trim());
				String tmpIvdat = "";
				// The status text comes from the same substring test on ivdat: "未盘" when it
				// contains "2000", otherwise "已盘".
				if (String .valueOf(item.getIvdat()).trim().indexOf("2000")>=0) {
					tmpIvdat = "未盘";
				}else {
					tmpIvdat = "已盘";
				}
				num_ivdat.setText(tmpIvdat);
				// Because this cell has its own click listener, touches on it open the check
				// screen with the asset number as "itemcode", and the row's print-card click does
				// not fire for them.
				num_werks.setOnClickListener(new OnClickListener() {			
					
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.putExtra("itemcode",item.getAnln1());
						intent.setClass(HLEquipmentCollectActivity.this, HLEquipmentCheckActivity.class);
						startActivity(intent);
					}
				});

			}
		};

		pzListView.setAdapter(pzAdapter);
		pzListView.setOnItemClickListener(new OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row object in pzList is changed in place: company code and current user name
				// are set before it is passed as the "item" extra.
				HLAssetsItemEntity hLAssetsItemEntity = pzList.get(position);
				hLAssetsItemEntity.setBukrs(BUKRS);
				hLAssetsItemEntity.setCollectperson(GlobleAPP.getInstance_3().getUserinfo().get_user().getUserName());

				Intent intent_scan = new Intent();
				intent_scan.putExtra("item", hLAssetsItemEntity);
				intent_scan.setClass(HLEquipmentCollectActivity.this,
						PrintEquipCardActivity.class);
				startActivity(intent_scan);

			}
		});

		pzListView.setOnScrollListener(new OnScrollListener() {
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When every row is loaded, each scroll state change shows "已加载完". This also fires
				// when total and the list are both 0, for example after an empty result.
				if (total == pzList.size()) {
					TTDialogUtil.showMyToast(HLEquipmentCollectActivity.this,
							"已加载完");
				} else {
					// Example: with 20 rows per page and total 45, stopping at the bottom with 40
					// rows loaded sets pindex to 3 and fetches it; after that 45 equals total and
					// paging stops.
					if (isLast && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 当停止滚动并且处于底部的时候
						pindex++;
						getItemList();
					}
				}
			}

			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Also true when every row fits on screen, since the visible rows then cover the
				// whole adapter.
				isLast = (totalItemCount == firstVisibleItem + visibleItemCount);
			}
		});

	}

	private void initData() {
		// The layer must exist before the first request, because each callback calls
		// layer.closeDialog.
		layer = new WaitLayer(HLEquipmentCollectActivity.this);
		getItemList();
	}

	private void getItemList() {
		Anln1 = String.valueOf(edt_materialno.getText().toString()).trim();
		
		// Stays "0" only if cb_one is checked; the boxes are kept exclusive, so at most one later
		// branch changes it.
		String CollectType = "0";
		if (cb_one.isChecked()) {
			CollectType = "0";
		}
		if (cb_two.isChecked()) {
			CollectType = "1";
		}
		
		if(cb_three.isChecked()) {
			CollectType = "2";
		}
		
		// With no box checked no request is sent and the current rows stay on screen.
		if (!cb_one.isChecked() && !cb_two.isChecked() && !cb_three.isChecked()) {
			TTDialogUtil.showMyToast(HLEquipmentCollectActivity.this, "至少选择一个条件");
		} else {
			String MATNR = edt_materialno.getText().toString();
			
			// Arguments are positional: company, KOSTL, KOSTLV, CollectType, page number, two
			// empty strings, search text, Anlkl, Stort.
			new GetAssetsDataListByKostlTask(HLEquipmentCollectActivity.this, true) {
				
				protected void OnpostEx(BaseInputEntity<BaseListEntity<HLAssetsItemEntity>> result) {
					
					// The dialog is closed on every outcome before the result is checked.
					layer.closeDialog();
					// Tag "1" marks success; any other tag only toasts the server's message and
					// leaves the list and total as they were.
					if (result.getTag().equals("1")) {
						BaseListEntity<HLAssetsItemEntity> list = result.getResult();
						// A non-empty page is appended and the server's total replaces the local
						// one. An empty first page clears the list; an empty later page keeps the
						// rows shown so far. Both leave total unchanged.
						if (null != list && list.getList().size()>0) {
							total = list.getTotal();
							tv_rows.setText(String.valueOf(total));
							pzList.addAll(list.getList());
							pzAdapter.notifyDataSetChanged();
						} else {
							if (pindex == 1) {
								pzList.clear();
							}
							pzAdapter.notifyDataSetChanged();
							tv_rows.setText(String.valueOf(total));
							TTDialogUtil.showMyToast(context, "暂无数据");
						}
					} else {
						TTDialogUtil.showMyToast(context, result.getMessage());
					}
				}
			}.execute(BUKRS,KOSTL,KOSTLV , CollectType,String.valueOf(pindex), "","",Anln1,Anlkl,Stort);
		}
	}

	/**
	 * Must run before getItemList whenever the query changes; otherwise the new results are
	 * appended to the old rows under a stale page number.
	 */
	private void resetValue() {
		pzList.clear();
		pzAdapter.notifyDataSetChanged();
		pindex =1 ;
		total = 0;
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invmaBack:
			finish();
			break;
		case R.id.btn_shuaxin:
			shuaxin();
			break;
		// Search reloads page 1 with the text currently in edt_materialno.
		case R.id.btn_search:
			
			resetValue();
			shuaxin();
			
			break;
		default:
			break;
		}
	}
	 public void shuaxin() {
		 resetValue();
		 getItemList();
	}

	 /**
	  * Returning from the check or print-card screen reloads page 1, so the list shows the
	  * server's current state.
	  */
	 @Override
	 protected void onRestart() {
		 super.onRestart();
		 shuaxin();
	 }
}
