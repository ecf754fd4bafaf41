/*
 * Hosts two pages in a ViewPager: outbound shipping, and a query of shipping records. Each page
 * has a title and an icon as its tab. Tapping a title switches the page, and each page change
 * recolors every title and icon. The back icon finishes the activity, and the settings icon opens
 * SystemSettingActivity with a slide transition.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.AllDataAdapter;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;

import java.util.ArrayList;

/**
 * 物流员外向发货
 * 
 */
public class HLOrderWjActivity extends BaseActivity implements View.OnClickListener {
	private TextView allDataTextView;// 标题
	private TextView assignDataTextView;// 标题
	private ImageView allDataImageView;// 图片标识
	private ImageView assignImageView;// 图片标识
	private ViewPager allDataViewPage;// 容器
	private ArrayList<Fragment> downLoadFragmentList;// Fragment容器
	private ArrayList<TextView> titleTextList;// 标题容器
	private ArrayList<ImageView> imageTextList;// 图标容器
	private ImageView back;// 返回
	private ImageView sysSetting;// 设置
	/**
	 * Kept as fields only to build the page list; nothing else uses them after setup.
	 */
	private HLOrderWjWaitFgm orderWjWaitFgm;
	private HLOrderWjAlreadyFgm orderWjAlreadyFgm;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 将当前activity放到一个容器中进行管理
		GlobleAPP.getInstance_3().addActivity(this);

		setContentView(R.layout.download_activitypage);

		// 初始化GUI
		initGUI();

		// 设置Pager适配器
		allDataViewPage.setAdapter(new AllDataAdapter(getSupportFragmentManager(), downLoadFragmentList));

		// 设置页面变动监听
		allDataViewPage.setOnPageChangeListener(viewPageChange);

		// 预加载数据
		allDataViewPage.setOffscreenPageLimit(1);

	}

	private void initGUI() {
		
		// 初始化导航栏标题
		TextView tv_DownLoad_Navigation = (TextView) findViewById(R.id.navigationtextview);
		tv_DownLoad_Navigation.setText("外向发货");
		
		// 页面容器
		allDataViewPage = (ViewPager) findViewById(R.id.allDataViewPage);

		// 实例化页面
		orderWjWaitFgm = new HLOrderWjWaitFgm();
		orderWjAlreadyFgm = new HLOrderWjAlreadyFgm();

		// 将欲显示的页面添加进容器并显示
		downLoadFragmentList = new ArrayList<Fragment>();
		// This order must match the indices of titleTextList and imageTextList.
		downLoadFragmentList.add(orderWjWaitFgm);
		downLoadFragmentList.add(orderWjAlreadyFgm);

		// 页图标
		imageTextList = new ArrayList<ImageView>();
		allDataImageView = (ImageView) findViewById(R.id.imageView1);
		assignImageView = (ImageView) findViewById(R.id.imageView2);
		imageTextList.add(allDataImageView);
		imageTextList.add(assignImageView);

		// 页标题
		titleTextList = new ArrayList<TextView>();
		allDataTextView = (TextView) findViewById(R.id.textView1);
		assignDataTextView = (TextView) findViewById(R.id.textView2);
		allDataTextView.setText("外向发货");
		assignDataTextView.setText("发货记录查询");
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		titleTextList.add(allDataTextView);
		titleTextList.add(assignDataTextView);

		// 页设置图标
		sysSetting = (ImageView) findViewById(R.id.qualitySysSetting);
		// The settings icon stays visible here, and its tap is handled in onClick.
		sysSetting.setOnClickListener(this);

		// 返回表头
		back = (ImageView) findViewById(R.id.qualityRetrunBack);
		back.setOnClickListener(this);

	}

	/**
	 * 本页面的Listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qualityRetrunBack:
			this.finish();
			break;
		case R.id.qualitySysSetting:
			Intent intent = new Intent();
			intent.setClass(this, SystemSettingActivity.class);
			startActivity(intent);
			// Runs right after startActivity and passes the enter and exit animation resources for
			// the change of screen.
			AnimUtils.bothActivityAnim(HLOrderWjActivity.this, R.anim.dialog_right_in, R.anim.dialog_left_out);
			break;
		case R.id.textView1:
			allDataViewPage.setCurrentItem(0);
			break;
		case R.id.textView2:
			allDataViewPage.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置pager的Listener
	 */
	ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Loops over the size of downLoadFragmentList and indexes both tab lists with the same
			// index, so all three lists must have the same length. For example, selecting page 0
			// turns the first title blue and the second black. This is not called for the first
			// page shown, so page 0 keeps the colors the layout gives it until the page changes.
			for (int i = 0; i < downLoadFragmentList.size(); i++) {
				if (i == arg0) {
					titleTextList.get(i).setTextColor(Color.BLUE);
					imageTextList.get(i).setImageResource(R.drawable.select);
				} else {
					titleTextList.get(i).setTextColor(Color.BLACK);
					imageTextList.get(i).setImageResource(R.drawable.unselect);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
