/*
 * Shows a page with one button that starts a full download and reports how it went. A click resets
 * the labels, records the start time, shows a wait layer and runs HLOrderWjSyncDownLoad with a
 * start key of "0", a fixed start date and today's date. Results come back as a message to the
 * handler that init stores in Common. Its what field holds a record count, or -1 on failure. The
 * wait layer, date format and begin time are static fields that only the click sets, so the
 * handler relies on a click having come first.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.aynsTask.HLOrderWjSyncDownLoad;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HLOrderWjAllDataFgm_Ad extends Fragment implements View.OnClickListener {

    private View mMainView;
    public Button btnRecordSearch;
    private HLOrderWjDownLoadActivity_Ad activity;
    private static WaitLayer waitLayer;
    private static TextView tvMessage;
    private static TextView tvJilu;
    private static TextView tvHaoshi;
    private static Date begin;
    private Date end;
    private static SimpleDateFormat dfs;

    private static final String DATASTART = "2000-01-01";// 默认全量下载开始日期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated here rather than in onCreateView, so the same view object is
        // returned each time the fragment's view is recreated.
        initGui();
        init();

    }

    public void init() {
        // Binding to the main looper lets handleMessage update the text views whatever thread
        // posts the message. Keeping the handler in Common lets other code reach it.
        Common.hLOrderWjAllDataDownHandle = new HLOrderWjAllDataDownHandle(
                Looper.getMainLooper());
    }

    protected void initGui() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // With attachToRoot false, the view pager container only supplies layout parameters and
        // the view is not added to it here.
        mMainView = inflater.inflate(R.layout.activity_alldatafgm,
                (ViewGroup) getActivity().findViewById(R.id.allDataViewPage),
                false);

        btnRecordSearch = (Button) mMainView.findViewById(R.id.recordSearch);
        btnRecordSearch.setOnClickListener(this);
        tvMessage = mMainView.findViewById(R.id.tvMessage);
        tvJilu = mMainView.findViewById(R.id.tvJilu);
        tvHaoshi = mMainView.findViewById(R.id.tvHaoshi);
        tvMessage.setText("准备同步数据");
        tvJilu.setText("记录:");
        tvHaoshi.setText("耗时:");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        // The view is reused, so it is detached from any earlier parent first. Adding a view that
        // already has a parent throws IllegalStateException.
        ViewGroup p = (ViewGroup) mMainView.getParent();
        if (p != null)
            p.removeView(mMainView);
        // If the host is another activity type, activity stays null.
        if (getActivity() instanceof HLOrderWjDownLoadActivity_Ad) {
            this.activity = (HLOrderWjDownLoadActivity_Ad) getActivity();
        }
        return mMainView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordSearch:
                tvMessage.setText("正在同步数据...");
                tvJilu.setText("记录:");
                tvHaoshi.setText("耗时:");

                // Start and end times are both formatted strings parsed back, so elapsed time has
                // whole-second resolution.
                dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    begin = dfs.parse(TTStringUtil.getCurrentDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TTDialogUtil.showMyToast(activity, "开始下载");
                waitLayer = new WaitLayer(activity, false, false);
                waitLayer.show("正在同步数据,请稍等...");
                // The background task receives these three values in order: start key, start date
                // and end date.
                String[] param = new String[]{"0", DATASTART,
                        TTStringUtil.getCurrentDate()};
                // 数据库PK，传入startPK/开始日期/结束日期
                new HLOrderWjSyncDownLoad(activity).execute(param);
                break;
        }
    }

    public class HLOrderWjAllDataDownHandle extends Handler {

        public HLOrderWjAllDataDownHandle(Looper mainLooper) {
            super(mainLooper);
        }

        public HLOrderWjAllDataDownHandle() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 关闭dialog waithLayer
            if (msg.what != -1) {
                waitLayer.closeDialog();
                tvMessage.setText("同步数据完成!");
                try {
                    end = dfs.parse(TTStringUtil.getCurrentDateTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Integer division drops the sub-second remainder.
                long betwee = (end.getTime() - begin.getTime()) / 1000;
                tvJilu.setText("记录:" + msg.what + "条");
                tvHaoshi.setText("耗时:" + betwee + "秒");
            } else {
                waitLayer.closeDialog();
                tvMessage.setText("同步数据失败!");
            }
        }
    }
}
