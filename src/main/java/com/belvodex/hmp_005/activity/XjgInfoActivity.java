/*
 * Shows the detail screen for one outbound delivery order. onCreate inflates the layout and calls
 * initView, which binds the title bar, the header text fields, the list and the count view and
 * hides both action buttons; initData runs after that. Taps on the back icon and on the
 * collapsible header go to onClick. onClick either closes the screen or flips the header section
 * between shown and hidden, and the TAG flag records which state the section is in.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;

/**
 * 
* @Package com.belvodex.hmp_005.activity
* @Description: 外向交货单-交货单信息
 */
public class XjgInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;

	private ImageView iv_systemsetting;

	private TextView tv_title;

	private TextView tv_vbeln;

	private TextView tv_bedat;

	private TextView tv_kunnr_name;

	private TextView tv_saler_name;

	private TextView tv_degree;

	private ListView mListView;
	private LinearLayout ln_suojin;
	private RelativeLayout rl_hide;
	private ImageView iv_arrow;

	/**
	 * True while rl_hide is shown. It starts true, so the first tap on the header hides the
	 * section.
	 */
	private boolean TAG = true;

	private TextView tv_sendNum;

	private Button btn_send;
	private Button btSearchDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfhwait_info);
		initView();
		initData();
	}

	private void initView() {
		// title
		iv_back = (ImageView) findViewById(R.id.title_back);
		// Only the back icon and ln_suojin get this activity as their click listener, so onClick
		// has just those two ids to handle.
		iv_back.setOnClickListener(this);
		iv_systemsetting = (ImageView) findViewById(R.id.SysSetting);
		iv_systemsetting.setVisibility(ImageView.GONE);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_title.setText("外向交货单明细");

		// 交货单基本信息
		tv_vbeln = (TextView) findViewById(R.id.info_vbeln);
		tv_bedat = (TextView) findViewById(R.id.info_bedat);
		tv_kunnr_name = (TextView) findViewById(R.id.info_kunnr_name);
		tv_saler_name = (TextView) findViewById(R.id.info_saler_name);
		tv_degree = (TextView) findViewById(R.id.info_degree);

		ln_suojin = (LinearLayout) findViewById(R.id.linear_suojin);
		rl_hide = (RelativeLayout) findViewById(R.id.rela_hide);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		ln_suojin.setOnClickListener(this);

		// 交货单明细
		mListView = (ListView) findViewById(R.id.listview);
		// 物料总数
		tv_sendNum = (TextView) findViewById(R.id.info_count);
		// 执行按钮
		btn_send = (Button) findViewById(R.id.info_send);
		btSearchDevice = (Button) findViewById(R.id.btSearchDevice);
		
		// Both buttons are looked up and then hidden, so this screen offers no send or
		// device-search action.
		btn_send.setVisibility(View.GONE);
		btSearchDevice.setVisibility(View.GONE);

	}

	private void initData() {

	}

	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_suojin:
			// Each tap flips between two states. With TAG true, the section is hidden and the
			// arrow is set to down; the next tap shows the section again and sets the arrow up.
			if (TAG) {
				rl_hide.setVisibility(RelativeLayout.GONE);
				iv_arrow.setImageResource(R.drawable.down);
				TAG = false;
			} else {
				rl_hide.setVisibility(RelativeLayout.VISIBLE);
				iv_arrow.setImageResource(R.drawable.up);
				TAG = true;
			}
			break;
		case R.id.title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
