/*
 * Menu screen for delivery work that shows one button per permitted function and opens the
 * matching screen. The four function buttons start hidden and are made visible only for menu ids
 * found in the logged-in user's menu list held by the application object. Taps route each button
 * to its own screen, and also handle back and system settings. GetMenuListTask can also reveal
 * buttons from a menu-id list fetched through CommonServiceImpl.
 */
package com.belvodex.hmp_005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.MenuEntity;
import com.belvodex.hmp_005.vo.entity.MenuIDEntity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.belvodex.hmp_tools.entity.Menu;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.util.List;

/** 配送主页面 */
public class HLOrderPsActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView imgv_setting;
	private ImageView imgv_back;
	
	private Button btn_fahuo;
	private Button btn_shouhuo;
	private Button btn_guozhang;
	private Button btn_jianguan;
	private WaitLayer waitLayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.activity_hlorderps);
        initView();
        initData();
	}

	/**
	 * Each of the ids HMP_005_M11 to HMP_005_M14 unlocks one button. Other ids are ignored, a
	 * repeated id just sets the same button visible again, and an empty menu list leaves every
	 * button hidden.
	 */
	private void initData() {
		List<Menu> menulist = GlobleAPP.getInstance_3().getUserinfo().get_menulist();
		for (int i = 0; i < menulist.size(); i++) {
			if (menulist.get(i).get_menuid().equals("HMP_005_M11")) {// 收货
				btn_shouhuo.setVisibility(View.VISIBLE);
			}
			if (menulist.get(i).get_menuid().equals("HMP_005_M12")) {// 发货
				btn_fahuo.setVisibility(View.VISIBLE);
			}
			if (menulist.get(i).get_menuid().equals("HMP_005_M13")) {
				btn_guozhang.setVisibility(View.VISIBLE);
			}
			if (menulist.get(i).get_menuid().equals("HMP_005_M14")) {
				btn_jianguan.setVisibility(View.VISIBLE);
			}
		}
	}
	private void initView(){
		TextView textView=(TextView)findViewById(R.id.title_name);
		textView.setText("选择菜单");
		btn_fahuo=(Button)findViewById(R.id.btn_fahuo);
		btn_guozhang=(Button)findViewById(R.id.btn_guozhang);
		btn_shouhuo=(Button)findViewById(R.id.btn_shouhuo);
		btn_jianguan=(Button)findViewById(R.id.btn_jianguan);
		
		// Hidden by default, so a user without the matching menu id never sees the button;
		// initData runs after this and reveals the permitted ones.
		btn_fahuo.setVisibility(View.GONE);
		btn_shouhuo.setVisibility(View.GONE);
		btn_guozhang.setVisibility(View.GONE);
		btn_jianguan.setVisibility(View.GONE);
		
		btn_fahuo.setOnClickListener(this);
		btn_guozhang.setOnClickListener(this);
		btn_shouhuo.setOnClickListener(this);
		btn_jianguan.setOnClickListener(this);
		
		imgv_setting=(ImageView)findViewById(R.id.SysSetting);
		imgv_back=(ImageView)findViewById(R.id.title_back);
		imgv_setting.setOnClickListener(this);
		imgv_back.setOnClickListener(this);
	}

	public void onClick(View v) {
		// One intent is reused; each case only sets its target class before starting it.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_fahuo:
			intent.setClass(this,HLOrderCfhActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_guozhang:
			intent.setClass(this,HLOrderWgzActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_shouhuo:
			intent.setClass(this,HLOrderCshActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_jianguan:
			intent.setClass(this,HLOrderXjgActivity.class);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.SysSetting:
			// Settings is opened after passing the dialog_right_in and dialog_left_out animations
			// to AnimUtils.
			intent.setClass(this, SystemSettingActivity.class);
			AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the user's menu ids in the background through CommonServiceImpl, using the
	 * MenuEntity given to execute, and reveals the buttons for the ids it finds.
	 */
	class GetMenuListTask extends	AsyncTask<MenuEntity, Void, Object> {
		private CommonServiceImpl commonServiceImpl;

		public GetMenuListTask(Context context) {
			commonServiceImpl = new CommonServiceImpl(context);
		}

		@Override
		protected Object doInBackground(MenuEntity... params) {
			return commonServiceImpl.GetMenuList(params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			@SuppressWarnings("unchecked")
			BaseInputEntity<List<MenuIDEntity>> entity = (BaseInputEntity<List<MenuIDEntity>>) result;
			// Tag "1" marks a successful call. Any other tag shows the service's message, and an
			// empty or null list shows a no-data toast.
			if (entity.getTag().equals("1")) {
				List<MenuIDEntity> list = entity.getResult();
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						TTLogUtil.i(list.get(i).getMenuID());
						// Only the ids ending M11 to M13 are matched here, so btn_jianguan keeps
						// the visibility initData gave it.
						if (list.get(i).getMenuID().equals("HMP_005_M11")) {
							btn_shouhuo.setVisibility(View.VISIBLE);
						}
						if (list.get(i).getMenuID().equals("HMP_005_M12")) {
							btn_fahuo.setVisibility(View.VISIBLE);
						}
						if (list.get(i).getMenuID().equals("HMP_005_M13")) {
							btn_guozhang.setVisibility(View.VISIBLE);
						}
					}
				} else {
					TTDialogUtil.showMyToast(HLOrderPsActivity.this, "暂无数据");
				}
			} else {
				TTDialogUtil.showMyToast(HLOrderPsActivity.this, entity.getMessage());
			}
			waitLayer.closeDialog();
		}
	
	}
}
