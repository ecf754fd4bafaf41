/*
 * Hosts two pages in a ViewPager, pending and processed items, each with a title and an icon as
 * its tab. Tapping a title switches the page, and each page change recolors every title and icon.
 * The back icon finishes the activity, the settings icon is hidden, and activity results are
 * passed on to the pending page.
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
import com.belvodex.hmp_005.util.GlobleAPP;

import java.util.ArrayList;

/**
 * 物流员对货过账
 * 
 */
public class HLOrderWgzActivity extends BaseActivity implements View.OnClickListener {
	private TextView allDataTextView;// 标题
	private TextView assignDataTextView;// 标题
	private ImageView allDataImageView;// 图片标识
	private ImageView assignImageView;// 图片标识
	private ViewPager vp_allData;// 容器
	private ArrayList<Fragment> fragmentList;// Fragment容器
	private ArrayList<TextView> tvList;// 标题容器
	private ArrayList<ImageView> imgvList;// 图标容器
	private ImageView imgv_back;// 返回
	private ImageView imgv_setting;// 设置

	/**
	 * Kept as a field so that onActivityResult can forward results to it.
	 */
	private WgzWaitFgm wgzWaitFgm;
	private WgzAlreadyFgm wgzAlreadyFgm;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将当前activity放到一个容器中进行管理
		GlobleAPP.getInstance_3().addActivity(this);
		setContentView(R.layout.activity_hlordercfh);
		// 初始化GUI
		initGUI();
		// 设置Pager适配器
		vp_allData.setAdapter(new AllDataAdapter(getSupportFragmentManager(), fragmentList));
		// 设置页面变动监听
		vp_allData.setOnPageChangeListener(viewPageChange);
		// Keeps one neighbour page alive, so with two pages both fragments stay created.
		vp_allData.setOffscreenPageLimit(1);// 预加载数据
	}

	/**
	 * 初始化GUI
	 */
	private void initGUI() {
		// 初始化导航栏标题
		TextView tv_DownLoad_Navigation = (TextView) findViewById(R.id.navigationtextview);
		tv_DownLoad_Navigation.setText("物流员对货过账");
		// 页面容器
		vp_allData = (ViewPager) findViewById(R.id.allDataViewPage);
		// 实例化页面
		wgzWaitFgm = new WgzWaitFgm();
		wgzAlreadyFgm = new WgzAlreadyFgm();
		// 将欲显示的页面添加进容器并显示
		fragmentList = new ArrayList<Fragment>();
		// This order must match the indices of tvList and imgvList.
		fragmentList.add(wgzWaitFgm);
		fragmentList.add(wgzAlreadyFgm);
		// 页图标
		imgvList = new ArrayList<ImageView>();
		allDataImageView = (ImageView) findViewById(R.id.imageView1);
		assignImageView = (ImageView) findViewById(R.id.imageView2);
		imgvList.add(allDataImageView);
		imgvList.add(assignImageView);
		// 页标题
		tvList = new ArrayList<TextView>();
		allDataTextView = (TextView) findViewById(R.id.textView1);
		assignDataTextView = (TextView) findViewById(R.id.textView2);
		allDataTextView.setText("待处理");
		assignDataTextView.setText("已处理");
		allDataTextView.setOnClickListener(this);
		assignDataTextView.setOnClickListener(this);
		tvList.add(allDataTextView);
		tvList.add(assignDataTextView);
		// 页设置图标
		imgv_setting = (ImageView) findViewById(R.id.qualitySysSetting);
		// The icon is hidden, so it gets no click listener.
		imgv_setting.setVisibility(View.GONE);
		// 返回表头
		imgv_back = (ImageView) findViewById(R.id.qualityRetrunBack);
		imgv_back.setOnClickListener(this);
	}

	/**
	 * 本页面的Listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView1:
			vp_allData.setCurrentItem(0);
			break;
		case R.id.qualityRetrunBack:
			this.finish();
			break;
		case R.id.textView2:
			vp_allData.setCurrentItem(1);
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
			// Loops over the size of fragmentList and indexes both tab lists with the same index,
			// so all three lists must have the same length. For example, selecting page 1 turns
			// the second title blue and the first black. This is not called for the first page
			// shown, so page 0 starts with the colors the layout gives it.
			for (int i = 0; i < fragmentList.size(); i++) {
				if (i == arg0) {
					tvList.get(i).setTextColor(Color.BLUE);
					imgvList.get(i).setImageResource(R.drawable.select);
				} else {
					tvList.get(i).setTextColor(Color.BLACK);
					imgvList.get(i).setImageResource(R.drawable.unselect);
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

	/*
	 * 将结果转给待处理页面的onActivityResult方法
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// The same codes and data are passed directly to the pending fragment's handler.
		wgzWaitFgm.onActivityResult(arg0, arg1, arg2);
	}

}
