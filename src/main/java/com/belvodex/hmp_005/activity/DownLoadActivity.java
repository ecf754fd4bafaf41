/*
 * Screen that starts a download sync and reports its outcome and duration. A recordSearch click
 * checks the network, resets the status labels, records the start time in begin, shows a WaitLayer
 * and runs WGOrderSyncDownLoad. MyHandle reacts to message codes. Code -1 closes the wait layer
 * and shows a connection error. Code 1 closes it, shows completion and computes the elapsed
 * seconds from begin to end. The other two buttons move to the order screen or to settings and
 * finish this activity.
 */
package com.belvodex.hmp_005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.WGOrderSyncDownLoad;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.util.AnimUtils;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownLoadActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvHaoshi;
    private TextView tvJilu;
    private TextView tvMessage;
    private WaitLayer waitLayer;
    private ImageView back;
    private Button btnRecordSearch;
    private ImageView sysSetting;
    private Date begin = null;
    private Date end = null;
    private SimpleDateFormat dfs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(1);
        GlobleAPP.getInstance_3().addActivity(this);
        setContentView(R.layout.download_activity);
        init();
        initGUI();
    }

    private void init() {
    }

    private void initGUI() {
        ((TextView) findViewById(R.id.navigationtextview)).setText("数据下载");
        this.sysSetting = (ImageView) findViewById(R.id.qualitySysSetting);
        this.sysSetting.setOnClickListener(this);
        this.back = (ImageView) findViewById(R.id.qualityRetrunBack);
        this.back.setOnClickListener(this);
        this.btnRecordSearch = (Button) findViewById(R.id.recordSearch);
        this.btnRecordSearch.setOnClickListener(this);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvJilu = (TextView) findViewById(R.id.tvJilu);
        tvHaoshi = (TextView) findViewById(R.id.tvHaoshi);
        tvMessage.setText("准备同步数据");
        tvJilu.setText("记录:");
        tvHaoshi.setText("耗时:");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qualityRetrunBack:
                // Back starts HLOrderWgActivity explicitly and finishes this activity, instead of
                // relying on the back stack.
                Intent intent = new Intent();
                intent.setClass(this, HLOrderWgActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.qualitySysSetting:
                Intent intentSetting = new Intent();
                intentSetting.setClass(this, SystemSettingActivity.class);
                startActivity(intentSetting);
                // The animation resources are passed right after startActivity and before finish.
                AnimUtils.bothActivityAnim(this, R.anim.dialog_right_in, R.anim.dialog_left_out);
                finish();
                return;
            case R.id.recordSearch:
                if (!TTNetWorkUtil.isNetworkAvailable(this)) {
                    TTDialogUtil.showMyToast(this, "当前无网络");
                    return;
                }
                tvMessage.setText("正在同步数据...");
                tvJilu.setText("记录:");
                tvHaoshi.setText("耗时:");
                // begin and end are both parsed with this second-precision format, so the elapsed
                // time is a whole number of seconds. dfs and begin are set only here, so
                // MyHandle's success branch needs this click to have run first.
                this.dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // If parsing fails, begin keeps the value from the previous click.
                    this.begin = this.dfs.parse(TTStringUtil.getCurrentDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TTDialogUtil.showMyToast(this, "开始下载");
                // Stored in a field so MyHandle can close it when the sync reports back.
                waitLayer = new WaitLayer(this, false, false);
                waitLayer.show("正在同步数据,请稍等...");
                new WGOrderSyncDownLoad(this).execute(new String[0]);
                return;
            default:
                return;
        }
    }

    public class MyHandle extends Handler {
        public MyHandle(Looper looper) {
            super(looper);
        }

        public MyHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 and any unlisted code are ignored and leave the wait layer open.
            switch (msg.what) {
                case -1:
                    DownLoadActivity.this.waitLayer.closeDialog();
                    DownLoadActivity.this.tvMessage.setText("服务器连接异常!");
                    return;
                case 0:
                default:
                    return;
                case 1:
                    DownLoadActivity.this.waitLayer.closeDialog();
                    DownLoadActivity.this.tvMessage.setText("同步数据完成!");
                    try {
                        DownLoadActivity.this.end = DownLoadActivity.this.dfs.parse(TTStringUtil.getCurrentDateTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Elapsed sync time in seconds
                    long l_date = (DownLoadActivity.this.end.getTime() - DownLoadActivity.this.begin.getTime()) / 1000;
                    // Example: a begin of 10:00:05 and an end of 10:01:20 differ by 75000 ms,
                    // which gives 75 seconds. The same value goes into both labels.
                    DownLoadActivity.this.tvJilu.setText("记录:" + l_date + "秒");
                    DownLoadActivity.this.tvHaoshi.setText("耗时:" + l_date + "秒");
                    return;
            }
        }
    }
}
