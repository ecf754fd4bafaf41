/*
 * Hosts two swipeable pages, one for recent sent records and one for unsynchronized records, under
 * a title bar with settings and back buttons. initGUI creates both fragments along with the
 * matching tab labels and indicator images, and onCreate then hands the fragments to a ViewPager
 * adapter. Page changes, whether from swipes or tab clicks, recolour the tabs through
 * viewPageChange. That listener assumes the fragment, label and image lists share one index order.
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

public class HLOrderSendTraceActivity extends BaseActivity implements
        View.OnClickListener {


    private ViewPager orderTraceViewPage;

    private ArrayList<TextView> titleTextList;

    private ArrayList<ImageView> imageTextList;

    private HLOrderSendRecentlyRecordFgmActivity hlsendrecentlyRecordFgmActivity;
    private HLOrderUnSyncRecoredFgmActivity hlsendunSyncRecoredFgmActivity;

    private ArrayList<Fragment> orderTraceFragmentList;

    private ImageView recentImageView;
    private ImageView unsyncImageView;

    private TextView recentTextView;
    private TextView unsyncTextView;

    private ImageView sysSetting;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features can no longer be requested
        // once content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        GlobleAPP.getInstance_3().addActivity(this);

        // The layout must be in place before the fragments inflate their views, because each one
        // looks up orderTraceViewPage through this activity.
        setContentView(R.layout.ordertrace_activity);

        initGUI();

        orderTraceViewPage.setAdapter(new AllDataAdapter(
                getSupportFragmentManager(), orderTraceFragmentList));
        // Registered after the adapter so that page selection changes drive the tab colours.
        orderTraceViewPage.setOnPageChangeListener(viewPageChange);
    }

    private void initGUI() {

        TextView titleTextView = (TextView) findViewById(R.id.navigationtextview);
        titleTextView.setText("提交订单记录跟踪");
        orderTraceViewPage = (ViewPager) findViewById(R.id.orderTraceViewPage);
        // The fragments are constructed here on the UI thread, so each fragment's Handler posts to
        // that thread.
        hlsendrecentlyRecordFgmActivity = new HLOrderSendRecentlyRecordFgmActivity();
        hlsendunSyncRecoredFgmActivity = new HLOrderUnSyncRecoredFgmActivity();

        orderTraceFragmentList = new ArrayList<Fragment>();
        // The order of adding sets the page index: 0 is the recent records page and 1 the
        // unsynchronized one. titleTextList and imageTextList are filled in the same order.
        orderTraceFragmentList.add(hlsendrecentlyRecordFgmActivity);
        orderTraceFragmentList.add(hlsendunSyncRecoredFgmActivity);

        imageTextList = new ArrayList<ImageView>();
        recentImageView = (ImageView) findViewById(R.id.imageView1);
        unsyncImageView = (ImageView) findViewById(R.id.imageView2);
        imageTextList.add(recentImageView);
        imageTextList.add(unsyncImageView);

        titleTextList = new ArrayList<TextView>();
        recentTextView = (TextView) findViewById(R.id.textView1);
        unsyncTextView = (TextView) findViewById(R.id.textView2);

        recentTextView.setOnClickListener(this);
        unsyncTextView.setOnClickListener(this);

        titleTextList.add(recentTextView);
        titleTextList.add(unsyncTextView);

        sysSetting=(ImageView)findViewById(R.id.orderTraceSysSetting);
        sysSetting.setOnClickListener(this);

        back=(ImageView)findViewById(R.id.orderTraceRetrunBack);
        back.setOnClickListener(this);
    }

    ViewPager.OnPageChangeListener viewPageChange = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {

            // For arg0 = 1, textView2 turns blue with the select image and textView1 turns black
            // with unselect. The label and image lists must be at least as long as the fragment
            // list, or get throws.
            for (int i = 0; i < orderTraceFragmentList.size(); i++) {
                if (i == arg0) {
                    titleTextList.get(i).setTextColor(Color.BLUE);
                    imageTextList.get(i).setImageResource(R.drawable.select);
                } else {
                    titleTextList.get(i).setTextColor(Color.BLACK);
                    imageTextList.get(i).setImageResource(R.drawable.unselect);
                }
            }

        }

        // Only page selection matters here; scroll positions and scroll state changes are ignored.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView1:
                // When the page actually changes, setCurrentItem goes through onPageSelected,
                // which moves the tab highlight.
                orderTraceViewPage.setCurrentItem(0);
                break;
            case R.id.textView2:
                orderTraceViewPage.setCurrentItem(1);
                break;
            case R.id.orderTraceSysSetting:
                Intent intent = new Intent();
                intent.setClass(HLOrderSendTraceActivity.this,
                        SystemSettingActivity.class);
                startActivity(intent);
                // The two animation resources are passed right after startActivity, and this
                // screen is then finished, so going back from settings does not return here.
                AnimUtils.bothActivityAnim(HLOrderSendTraceActivity.this,
                        R.anim.dialog_right_in, R.anim.dialog_left_out);
                finish();
                break;
            case R.id.orderTraceRetrunBack:
                // Back closes only this screen.
                finish();
                break;
            default:
                break;
        }
    }
}
