/*
 * Shows one outbound delivery order. Header fields come from the serialized "Entity" extra, while
 * address, consignee, contact, contract number and the item rows are loaded by a
 * GetDeliveryOrderDetailTask started from onCreate. The header section can be collapsed and
 * expanded. When "TYPE" is "0", a send button posts the order through SaveDeliveryingTask, which
 * on success sets result 111 and closes the screen. onCreate must call initView before initData,
 * because initData writes into the TextViews that initView looks up.
 */
package com.belvodex.hmp_005.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CfhWaitInfoAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.aynsTask.GetDeliveryOrderDetailTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.DeliveryEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderDetailEntity;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @Package com.belvodex.hmp_005.activity
* @Description: 外向交货单明细. "Entity" 为列表行; "TYPE" 为 "0" 时仓库保管员可执行交货(成功返回 111),
* 其他(销售员 "1"、已处理单)只读.
 */
public class CfhWaitInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_vbeln, tv_bedat, tv_kunnr_name, tv_saler_name, tv_degree, tv_sendNum;
	private TextView tv_address, tv_consignee, tv_contact_way, tv_contract_num;
	private RelativeLayout rl_hide;
	private ImageView iv_arrow;
	/**
	 * True means the next linear_suojin click hides rl_hide; each click flips it.
	 */
	private boolean TAG = true;
	/**
	 * Set in initData and read again by onClick to build the delivery request, so it must be
	 * filled before any click.
	 */
	private DeliveryOrderListEntity entity;
	/**
	 * Starts empty and is filled once, in the detail task's callback.
	 */
	private List<DeliveryOrderDetailEntity.ItemEntity> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects them
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers the screen so GlobleAPP.exit can finish it too.
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_cfhwait_info);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.SysSetting).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_name)).setText("外向交货单明细");
		tv_vbeln = (TextView) findViewById(R.id.info_vbeln);
		tv_bedat = (TextView) findViewById(R.id.info_bedat);
		tv_kunnr_name = (TextView) findViewById(R.id.info_kunnr_name);
		tv_saler_name = (TextView) findViewById(R.id.info_saler_name);
		tv_degree = (TextView) findViewById(R.id.info_degree);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_consignee = (TextView) findViewById(R.id.tv_consignee);
		tv_contact_way = (TextView) findViewById(R.id.tv_contact_way);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		rl_hide = (RelativeLayout) findViewById(R.id.rela_hide);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		findViewById(R.id.linear_suojin).setOnClickListener(this);
		tv_sendNum = (TextView) findViewById(R.id.info_count);
		// 只有仓库保管员的待处理单可执行
		View btn_send = findViewById(R.id.info_send);
		// "0".equals keeps a missing extra (null) from throwing; null or any other value hides the
		// button.
		btn_send.setVisibility("0".equals(getIntent().getStringExtra("TYPE")) ? View.VISIBLE : View.GONE);
		btn_send.setOnClickListener(this);
		findViewById(R.id.btSearchDevice).setVisibility(View.GONE);
	}

	private void initData() {
		// The extra is required: without "Entity", entity is null and getVbeln on the next line
		// throws NullPointerException.
		entity = (DeliveryOrderListEntity) getIntent().getSerializableExtra("Entity");
		tv_vbeln.setText(entity.getVbeln());
		tv_bedat.setText(entity.getBedat());
		tv_kunnr_name.setText(entity.getKunnr_name());
		tv_saler_name.setText(entity.getSaler_name());
		tv_degree.setText(entity.getDegree());
		dataList = new ArrayList<DeliveryOrderDetailEntity.ItemEntity>();
		// 已交货的单子显示操作人
		final CfhWaitInfoAdapter adapter = new CfhWaitInfoAdapter(this, dataList, !"0".equals(entity.getOrder_state()));
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		new GetDeliveryOrderDetailTask(this, true) {
			@Override
			protected void OnpostEx(BaseInputEntity<DeliveryOrderDetailEntity> result) {
				// Only tag "1" counts as success. Any other tag shows the server message and
				// leaves the address fields and the row list empty.
				if (!result.getTag().equals("1")) {
					TTDialogUtil.showMyToast(context, result.getMessage());
					return;
				}
				DeliveryOrderDetailEntity detailEntity = result.getResult();
				tv_address.setText(detailEntity.getDelivery_Address());
				tv_consignee.setText(detailEntity.getConsignee());
				tv_contact_way.setText(detailEntity.getContact_Way());
				tv_contract_num.setText(detailEntity.getContractNum());
				List<DeliveryOrderDetailEntity.ItemEntity> list = detailEntity.getItem();
				if (list != null && list.size() > 0) {
					dataList.addAll(list);
					adapter.notifyDataSetChanged();
					// Shows received rows against the order's line count; for example, 3 items
					// with getLines() of 5 gives "3/5".
					tv_sendNum.setText(list.size() + "/" + detailEntity.getLines());
				} else {
					TTDialogUtil.showMyToast(context, "暂无数据");
				}
			}
		}.execute(entity.getVbeln(), entity.getDelivery_order_id(), "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_suojin:
			// With TAG true the section is hidden and the down arrow is shown. TAG then becomes
			// false, so the next click shows the section again with the up arrow.
			rl_hide.setVisibility(TAG ? View.GONE : View.VISIBLE);
			iv_arrow.setImageResource(TAG ? R.drawable.down : R.drawable.up);
			TAG = !TAG;
			break;
		case R.id.info_send:
			// Copies the header fields of the shown order into the request; the role id is always
			// "1" here.
			DeliveryEntity delivery = new DeliveryEntity();
			delivery.setVbeln(entity.getVbeln());
			delivery.setBedat(entity.getBedat());
			delivery.setKunnrNum(entity.getKunnr_num());
			delivery.setKunnrName(entity.getKunnr_name());
			delivery.setSalerName(entity.getSaler_name());
			delivery.setDegree(entity.getDegree());
			delivery.setRoleId("1");
			// The task gets this activity as its context, so its toast and finish act on this
			// screen.
			new SaveDeliveryingTask(this).execute(delivery);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 执行交货 */
	class SaveDeliveryingTask extends BaseAsyncTask<DeliveryEntity, String> {

		public SaveDeliveryingTask(Context context) {
			super(context, true);
		}

		@Override
		protected BaseInputEntity<String> doBack(CommonServiceImpl commonService, DeliveryEntity... params) {
			// Only the first parameter is sent; onClick always passes exactly one DeliveryEntity.
			return commonService.SaveDeliverying(params[0]);
		}

		@Override
		protected void OnpostEx(BaseInputEntity<String> result) {
			if (result.getTag().equals("1")) {
				TTDialogUtil.showMyToast(context, "执行成功");
				// setResult comes before finish so that code 111 reaches the opening screen.
				setResult(111);
				finish();
			} else {
				TTDialogUtil.showMyToast(context, result.getMessage());
			}
		}
	}
}
