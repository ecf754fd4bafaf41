/*
 * Hosts the download screen: a ViewPager with two pages under two tab headers.
 * HLOrderWgAllDataFgmActivity handles the full download and HLOrderWgAssignDataFgmActivity the
 * date-range download. onCreate requests a window without a title, sets the layout and builds the
 * page and header lists in initGUI. Only then does it attach the adapter and the page listener.
 * Both fragments cast their host to this class in onCreateView and use it for toasts, wait layers
 * and the download task. Back and settings each start another activity and finish this one.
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

public class HLOrderWgDownLoadActivity extends BaseActivity implements View.OnClickListener {
    private ImageView allDataImageView, assignImageView;
    private TextView allDataTextView, assignDataTextView;
    private ImageView back, sysSetting;
    private ArrayList<Fragment> downLoadFragmentList;
    private HLOrderWgAllDataFgmActivity allDataFgmActivity;
    private HLOrderWgAssignDataFgmActivity assignDateFgmActivity;
    private ArrayList<ImageView> imageTextList;
    private ArrayList<TextView> titleTextList;
    private ViewPager allDataViewPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after the
        // content is set makes Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        GlobleAPP.getInstance_3().addActivity(this);
        this.setContentView(R.layout.download_activitypage);
        initGUI();
        // No offscreen limit is set, so ViewPager's default of one page on each side applies, and
        // with two pages both fragments stay alive.
        allDataViewPage.setAdapter(new AllDataAdapter(this.getSupportFragmentManager(), downLoadFragmentList));
        allDataViewPage.setOnPageChangeListener(viewPageChange);
    }

    ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // The loop walks downLoadFragmentList but indexes titleTextList and imageTextList, so
            // all three must keep the same length and order. The chosen page's header turns blue
            // with the select drawable, and the rest turn black with unselect.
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

    private void initGUI() {

        ((TextView) this.findViewById(R.id.navigationtextview)).setText("数据下载");
        allDataViewPage = (ViewPager) this.findViewById(R.id.allDataViewPage);
        // The fragments' onCreate inflates against R.id.allDataViewPage, which can be found
        // because setContentView ran before initGUI.
        allDataFgmActivity = new HLOrderWgAllDataFgmActivity();
        assignDateFgmActivity = new HLOrderWgAssignDataFgmActivity();
        downLoadFragmentList = new ArrayList<Fragment>();
        // Add order sets each page index: the full download is 0 and the date range is 1, as
        // textView1 and textView2 expect in onClick.
        downLoadFragmentList.add(allDataFgmActivity);
        downLoadFragmentList.add(assignDateFgmActivity);
        imageTextList = new ArrayList<ImageView>();
        allDataImageView = (ImageView) this.findViewById(R.id.imageView1);
        assignImageView = (ImageView) this.findViewById(R.id.imageView2);

        imageTextList.add(allDataImageView);
        imageTextList.add(assignImageView);

        titleTextList = new ArrayList<TextView>();
        allDataTextView = (TextView) findViewById(R.id.textView1);
        assignDataTextView = (TextView) findViewById(R.id.textView2);
        allDataTextView.setOnClickListener(this);
        assignDataTextView.setOnClickListener(this);
        titleTextList.add(allDataTextView);
        titleTextList.add(assignDataTextView);
        sysSetting = (ImageView) this.findViewById(R.id.qualitySysSetting);
        sysSetting.setOnClickListener(this);
        back = (ImageView) this.findViewById(R.id.qualityRetrunBack);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                allDataViewPage.setCurrentItem(0);
                break;
            // Back does more than finish: it starts HLOrderWgActivity explicitly and then closes
            // this screen.
            case R.id.qualityRetrunBack:
                Intent intent = new Intent();
                intent.setClass(HLOrderWgDownLoadActivity.this, HLOrderWgActivity.class);
                startActivity(intent);
                finish();
                break;

            // The AnimUtils transition is applied right after startActivity. This screen is then
            // finished, so it does not stay beneath the settings screen.
            case R.id.qualitySysSetting:
                Intent sysSeting = new Intent();
                sysSeting.setClass(HLOrderWgDownLoadActivity.this, SystemSettingActivity.class);
                startActivity(sysSeting);
                AnimUtils.bothActivityAnim(HLOrderWgDownLoadActivity.this, R.anim.dialog_right_in, R.anim.dialog_left_out);
                finish();
                break;
            case R.id.textView2:
                allDataViewPage.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

}
