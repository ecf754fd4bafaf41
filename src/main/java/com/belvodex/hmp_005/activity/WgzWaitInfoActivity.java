/*
 * Shows one delivery order's header, its consignee details and its line items, and lets the user
 * submit a goods posting for it. The "Type" intent extra picks the entry mode. With "1", a
 * serialized list entity fills the header at once, and its vbeln and id drive
 * GetDeliveryOrderDetailTask. With "2", only an "Id" is passed and the header is filled from the
 * first returned item. Both modes append items to dataList, which the adapter shares. The send
 * button builds a SaveGoodsEntity from the order plus the logged-in user, and on success sets
 * result code 112 and finishes.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CfhWaitInfoAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.aynsTask.GetDeliveryOrderDetailTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderDetailEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.vo.entity.SaveGoodsEntity;
import com.belvodex.hmp_login.util.LoginApplication;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class WgzWaitInfoActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back, iv_systemsetting, iv_arrow;
	private TextView tv_title, tv_vbeln, tv_bedat, tv_state, tv_kunnr_name;
	private LinearLayout ln_suojin;
	private RelativeLayout rl_hide;
	/**
	 * Tracks whether rl_hide is expanded; it starts true to match the visible layout, and onClick
	 * flips it together with the arrow icon.
	 */
	private boolean TAG = true;
	private ListView mListView;
	private TextView operate_name, operate_date, tv_sendNum;
	private Button btn_print, btn_send;
	/**
	 * Set only in Type "1" mode; GetDetail and saveGoodsPosting read the vbeln and delivery order
	 * id from it.
	 */
	private DeliveryOrderListEntity entity;
	private String type;
	private TextView tv_address, tv_consignee, tv_contact_way, tv_contract_num;
	/**
	 * Backing list handed to the adapter by reference, so it is cleared and filled in place, then
	 * notifyDataSetChanged refreshes the ListView.
	 */
	private List<DeliveryOrderDetailEntity.ItemEntity> dataList;
	private CfhWaitInfoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_wgzwait_info);

		// initView must run first: initData and the task callbacks write into the views it looks
		// up.
		initView();
		initData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.title_back);
		iv_back.setOnClickListener(this);
		iv_systemsetting = (ImageView) findViewById(R.id.SysSetting);
		iv_systemsetting.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("外向交货单明细");
		tv_vbeln = (TextView) findViewById(R.id.info_vbeln);
		tv_bedat = (TextView) findViewById(R.id.info_bedat);
		tv_kunnr_name = (TextView) findViewById(R.id.info_kunnr_name);
		tv_state = (TextView) findViewById(R.id.info_state);
		operate_name = (TextView) findViewById(R.id.info_operate_name);
		operate_date = (TextView) findViewById(R.id.info_operate_date);
		
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_contact_way = (TextView) findViewById(R.id.tv_contact_way);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		
		
		ln_suojin = (LinearLayout) findViewById(R.id.linear_suojin);
		rl_hide = (RelativeLayout) findViewById(R.id.rela_hide);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ln_suojin.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		tv_sendNum = (TextView) findViewById(R.id.info_count);

		btn_print = (Button) findViewById(R.id.info_print);
		btn_send = (Button) findViewById(R.id.info_send);

		// This screen only offers posting, so print is hidden and only send gets a click listener.
		btn_send.setVisibility(View.VISIBLE);
		btn_print.setVisibility(View.GONE);

		btn_send.setOnClickListener(this);
	}

	private void initData() {
		dataList = new ArrayList<DeliveryOrderDetailEntity.ItemEntity>();
		adapter = new CfhWaitInfoAdapter(this, dataList, true);
		mListView.setAdapter(adapter);

		Intent intent = getIntent();
		type = intent.getStringExtra("Type");
		// The two mode checks are independent; a Type other than "1" or "2" starts no request and
		// leaves the list empty.
		if (type.equals("1")) {
			entity = (DeliveryOrderListEntity) intent.getSerializableExtra("Entity");
			if (entity != null) {
				tv_vbeln.setText(entity.getVbeln());
				tv_bedat.setText(entity.getBedat());
				tv_kunnr_name.setText(entity.getKunnr_name());
				operate_name.setText(entity.getOperate_real_name());
				operate_date.setText(entity.getOperate_date());

				// Maps state codes 0, 1 and 2 to a label in black, red or green; any other code
				// keeps the layout's default text.
				if (entity.getOrder_state().equals("0")) {
					tv_state.setText("未交货");
					tv_state.setTextColor(Color.parseColor("#000000"));
				}
				if (entity.getOrder_state().equals("1")) {
					tv_state.setText("待过账");
					tv_state.setTextColor(Color.parseColor("#FF0000"));
				}
				if (entity.getOrder_state().equals("2")) {
					tv_state.setText("已过账");
					tv_state.setTextColor(Color.parseColor("#009900"));
				}
			}
			GetDetail();
		}
		if (type.equals("2")) {
			String id = intent.getStringExtra("Id");
			// Cleared before the request so the loaded items replace, rather than add to, any
			// earlier content.
			dataList.clear();
			new getDeliveryOrderDetailByIDTask(WgzWaitInfoActivity.this, true).execute(id);
		}
	}

	/**
	 * Inner (non-static) task, so its callback can write the activity's views and dataList
	 * directly on the UI thread.
	 */
	class getDeliveryOrderDetailByIDTask extends BaseAsyncTask<String, DeliveryOrderDetailEntity> {

		public getDeliveryOrderDetailByIDTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<DeliveryOrderDetailEntity> result) {
			// A tag of "1" marks success; any other tag closes this screen and shows the server
			// message.
			if (result.getTag().equals("1")) {
				DeliveryOrderDetailEntity detailEntity = result.getResult();
				
				tv_address.setText(detailEntity.getDelivery_Address());
				tv_consignee.setText(detailEntity.getConsignee());
				tv_contact_way.setText(detailEntity.getContact_Way());
				tv_contract_num.setText(detailEntity.getContractNum());
				
				List<DeliveryOrderDetailEntity.ItemEntity> list = detailEntity.getItem();
				if (list != null && list.size() > 0) {
					dataList.addAll(list);
					adapter.notifyDataSetChanged();

					// Header fields come from the first item when opened by ID
					DeliveryOrderDetailEntity.ItemEntity itemEntity = list.get(0);
					tv_vbeln.setText(itemEntity.getVbeln());
					tv_bedat.setText(itemEntity.getBedat());
					tv_kunnr_name.setText(itemEntity.getKunnr_name());
					operate_name.setText(itemEntity.getOperate_real_name());
					operate_date.setText(itemEntity.getOperate_date());

					if (itemEntity.getOrder_state().equals("0")) {
						tv_state.setText("未交货");
						tv_state.setTextColor(Color.parseColor("#000000"));
					}
					if (itemEntity.getOrder_state().equals("1")) {
						tv_state.setText("待过账");
						tv_state.setTextColor(Color.parseColor("#FF0000"));
					}
					if (itemEntity.getOrder_state().equals("2")) {
						tv_state.setText("已过账");
						tv_state.setTextColor(Color.parseColor("#009900"));
					}
					
					
					// Shows received items over the order's line total; for example, 3 items with
					// getLines 5 displays "3/5".
					tv_sendNum.setText(list.size() + "/" + detailEntity.getLines());
				} else {
					TTDialogUtil.showMyToast(context, "暂无数据");
				}
			} else {
				// In ID mode a failed load closes the screen, because there is no header data to
				// fall back on, unlike GetDetail, which stays open.
				finish();
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}

		@Override
		protected BaseInputEntity<DeliveryOrderDetailEntity> doBack(CommonServiceImpl commonService, String... params) {
			return commonService.GetDeliveryOrderDetailByID(params);
		}

	}

	/**
	 * Reloads items for the order passed in Type "1" mode; the header was already filled from the
	 * list entity, so only the consignee fields, items and count are set here.
	 */
	private void GetDetail() {
		dataList.clear();
		// Executed with the order's vbeln, its delivery order id and the fixed argument "2".
		new GetDeliveryOrderDetailTask(WgzWaitInfoActivity.this, true) {

			@Override
			protected void OnpostEx(BaseInputEntity<DeliveryOrderDetailEntity> result) {
				if (result.getTag().equals("1")) {
					DeliveryOrderDetailEntity detailEntity = result.getResult();
					tv_address.setText(detailEntity.getDelivery_Address());
					tv_consignee.setText(detailEntity.getConsignee());
					tv_contact_way.setText(detailEntity.getContact_Way());
					tv_contract_num.setText(detailEntity.getContractNum());
					List<DeliveryOrderDetailEntity.ItemEntity> list = detailEntity.getItem();
					if (list != null && list.size() > 0) {
						dataList.addAll(list);
						adapter.notifyDataSetChanged();

						tv_sendNum.setText(list.size() + "/" + detailEntity.getLines());
					} else {
						TTDialogUtil.showMyToast(context, "暂无数据");
					}
				} else {
					// Unlike the ID-mode task, a failure here only shows the message and keeps the
					// screen open.
					TTDialogUtil.showMyToast(context, result.getMessage());
				}

			}

		}.execute(entity.getVbeln(), entity.getDelivery_order_id(), "2");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_suojin:
			// Tapping the header bar collapses or expands rl_hide and swaps the arrow between down
			// and up.
			if (TAG) {
				rl_hide.setVisibility(View.GONE);
				iv_arrow.setImageResource(R.drawable.down);
				TAG = false;
			} else {
				rl_hide.setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.up);
				TAG = true;
			}
			break;
		case R.id.info_send:
			saveGoodsPosting();
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	class saveGoodsPostingTask extends BaseAsyncTask<SaveGoodsEntity, String> {

		public saveGoodsPostingTask(Context context, Boolean waitLayer) {
			super(context, waitLayer);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			if (result.getTag().equals("1")) {
				// Result code 112 tells the calling activity the posting succeeded; the toast
				// below shows in both outcomes.
				setResult(112);
				finish();
			}
			TTDialogUtil.showMyToast(context, result.getMessage());
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonService, SaveGoodsEntity... params) {
			return commonService.SaveGoodsPosting(params[0]);
		}

	}

	private void saveGoodsPosting() {
		// This local shadows the field, so the order data is read through this.entity.
		SaveGoodsEntity entity = new SaveGoodsEntity();

		if (type.equals("1")) {
			entity.setVbeln(this.entity.getVbeln());
			entity.setDelivery_order_id(this.entity.getDelivery_order_id());
		}

		if (type.equals("2")) {
			// In ID mode the order identity comes from the loaded items, so the post is blocked
			// until at least one item has arrived.
			if (dataList.isEmpty()) {
				TTDialogUtil.showMyToast(this, "暂无数据");
				return;
			}
			entity.setVbeln(dataList.get(0).getVbeln());
			entity.setDelivery_order_id(dataList.get(0).getDelivery_order_id());
		}
		// Both user fields come from the login session held by LoginApplication.
		entity.setUserName(LoginApplication.getInstance_2().getUserinfo().get_user().getUserName());
		entity.setRealName(LoginApplication.getInstance_2().getUserinfo().get_user().getRealName());
		entity.setIsHandled("0");

		// Sent as a single vararg; saveGoodsPostingTask.doBack reads only params[0].
		new saveGoodsPostingTask(WgzWaitInfoActivity.this, true).execute(entity);
	}
}
