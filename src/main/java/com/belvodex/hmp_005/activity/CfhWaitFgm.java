/*
 * Lets the user filter delivery orders by material, customer name, date range and order number,
 * lists the matches, and opens a detail screen for a tapped order. initData builds the adapter
 * over dataList and immediately runs searchDataList, so the list loads once with the default
 * filters as soon as the view is created. searchDataList clears dataList and hands all five
 * filters plus a fixed "1" to an anonymous GetDeliveryOrderListTask, whose OnpostEx refills the
 * list and the count. Two scanner buttons and two date pickers write into the filter fields, and a
 * header click collapses or expands the filter panel.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.CfhWaitAdapter;
import com.belvodex.hmp_005.aynsTask.GetDeliveryOrderListTask;
import com.belvodex.hmp_005.vo.entity.DeliveryOrderListEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;
import com.tt.android.view.TTDatePickerDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CfhWaitFgm extends Fragment implements View.OnClickListener {
    private CfhWaitAdapter adapter;
    private List<DeliveryOrderListEntity> dataList;
    private EditText edt_kunnrName;
    private EditText edt_matnr;
    private EditText edt_vbeln;
    private ImageButton imgbtn_code;
    private ImageButton imgbtn_code2;
    private ImageButton imgbtn_search;
    private ImageView iv_arrow;
    private LinearLayout ln_suojin;
    private ListView mlistview;
    private RelativeLayout rl_hide;
    private TextView tv_endDate;
    private TextView tv_sendNum;
    private TextView tv_startDate;
    /**
     * True while rl_hide is shown. The linear_suojin click flips it together with the panel
     * visibility and the arrow image, so all three must change in step.
     */
    private boolean TAG = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_cfhwait, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        this.ln_suojin = (LinearLayout) view.findViewById(R.id.linear_suojin);
        this.rl_hide = (RelativeLayout) view.findViewById(R.id.rela_hide);
        this.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        this.ln_suojin.setOnClickListener(this);
        this.imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
        this.imgbtn_code2 = (ImageButton) view.findViewById(R.id.btnScanner2);
        this.imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);
        this.imgbtn_code.setOnClickListener(this);
        this.imgbtn_code2.setOnClickListener(this);
        this.imgbtn_search.setOnClickListener(this);
        this.tv_startDate = (TextView) view.findViewById(R.id.tvStartDate);
        this.tv_endDate = (TextView) view.findViewById(R.id.tvEndDate);
        // The start date begins at a fixed literal and the end date at today's date from
        // TTStringUtil, so the first automatic search covers that whole span.
        this.tv_startDate.setText("2017-06-01");
        this.tv_endDate.setText(TTStringUtil.getCurrentDate());
        this.tv_startDate.setOnClickListener(this);
        this.tv_endDate.setOnClickListener(this);
        this.tv_sendNum = (TextView) view.findViewById(R.id.tv_count);
        this.edt_vbeln = (EditText) view.findViewById(R.id.edt_Vbeln);
        this.edt_matnr = (EditText) view.findViewById(R.id.edt_Matnr);
        this.edt_kunnrName = (EditText) view.findViewById(R.id.edt_kunnrName);
        this.mlistview = (ListView) view.findViewById(R.id.id_listview);
    }

    private void initData() {
        this.dataList = new ArrayList();
        this.adapter = new CfhWaitAdapter(getActivity(), this.dataList);
        this.mlistview.setAdapter(this.adapter);
        this.mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CfhWaitFgm.this.getActivity(), CfhWaitInfoActivity.class);
                intent.putExtra("Entity", (Serializable) CfhWaitFgm.this.dataList.get(position));
                // TYPE "0" is sent along with the entity. The detail screen is started from the
                // host activity with request code 1001, so its result reaches the host's
                // onActivityResult first. When that result gets here, the 1001 case below handles
                // it.
                intent.putExtra("TYPE", "0");
                CfhWaitFgm.this.getActivity().startActivityForResult(intent, 1001);
            }
        });
        // Must come after setAdapter above, because the task's OnpostEx notifies this adapter.
        searchDataList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScanner:
                scanCode(getActivity(), 1);
                return;
            case R.id.ibOrderSearch:
                searchDataList();
                return;
            case R.id.btnScanner2:
                // Request code 2 sends the scanned code to the material field, while request code
                // 1 sends it to the order-number field.
                scanCode(getActivity(), 2);
                return;
            case R.id.linear_suojin:
                // Toggle the search panel
                if (this.TAG) {
                    this.rl_hide.setVisibility(View.GONE);
                    this.iv_arrow.setImageResource(R.drawable.down);
                    this.TAG = false;
                    return;
                }
                this.rl_hide.setVisibility(View.VISIBLE);
                this.iv_arrow.setImageResource(R.drawable.up);
                this.TAG = true;
                return;
            case R.id.tvStartDate:
                // The anonymous TTDatePickerDialog is passed below as the DatePickerDialog's
                // date-set listener, and it writes the chosen date back into tv_startDate as
                // year-MM-dd.
                TTDatePickerDialog ttdate = new TTDatePickerDialog(this.tv_startDate) {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (CfhWaitFgm.this.tv_startDate != null) {
                            // monthOfYear is zero-based, so 1 is added before padding: monthOfYear
                            // 8 becomes "09" and 9 becomes "10". A dayOfMonth of 7 becomes "07",
                            // while 15 stays "15".
                            CfhWaitFgm.this.tv_startDate.setText(new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : Integer.valueOf(monthOfYear + 1)).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth)).toString());
                        }
                    }
                };
                Date d;
                // With no text in the field the picker opens on today; otherwise it opens on the
                // date parsed from the field's current text.
                if (this.tv_startDate.getText() == null || this.tv_startDate.getText().equals("")) {
                    d = new Date();
                } else {
                    d = TTStringUtil.getDateFromStr(this.tv_startDate.getText().toString());
                    TTLogUtil.i("tv_startDate:" + this.tv_startDate.getText().toString());
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), ttdate, TTStringUtil.getYear(d), TTStringUtil.getMonth(d), TTStringUtil.getDay(d));
                datePickerDialog.show();
                return;
            case R.id.tvEndDate:
                // Mirrors the start-date branch, reading from and writing to tv_endDate instead.
                TTDatePickerDialog ttdate2 = new TTDatePickerDialog(this.tv_endDate) {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (CfhWaitFgm.this.tv_endDate != null) {
                            CfhWaitFgm.this.tv_endDate.setText(new StringBuilder(String.valueOf(year)).append("-").append(monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : Integer.valueOf(monthOfYear + 1)).append("-").append(dayOfMonth < 10 ? "0" + dayOfMonth : Integer.valueOf(dayOfMonth)).toString());
                        }
                    }
                };
                Date dateEnd;
                if (this.tv_endDate.getText() == null || this.tv_endDate.getText().equals("")) {
                    dateEnd = new Date();
                } else {
                    dateEnd = TTStringUtil.getDateFromStr(this.tv_endDate.getText().toString());
                }
                DatePickerDialog dpDialog = new DatePickerDialog(getActivity(), ttdate2, TTStringUtil.getYear(dateEnd), TTStringUtil.getMonth(dateEnd), TTStringUtil.getDay(dateEnd));
                dpDialog.show();
                return;
            default:
                return;
        }
    }

    /**
     * Parameters go in a fixed order: material, customer name, start date, end date, order number,
     * then the constant "1". The dates are sent exactly as the text shown in the date fields.
     */
    public void searchDataList() {
        this.dataList.clear();
        this.adapter.notifyDataSetChanged();
        this.tv_sendNum.setText("0");
        // Each call clears the current rows and count first, so a failed or empty reply leaves an
        // empty list rather than stale results.
        new GetDeliveryOrderListTask(getActivity(), true) {
            @Override
            protected void OnpostEx(BaseInputEntity<List<DeliveryOrderListEntity>> result) {
                // Tag "1" means success. Any other tag only shows the result's message.
                if (result.getTag().equals("1")) {
                    List<DeliveryOrderListEntity> list = result.getResult();
                    if (list == null || list.size() <= 0) {
                        // Setting 0 here repeats what searchDataList already did before the
                        // request.
                        CfhWaitFgm.this.tv_sendNum.setText("0");
                        TTDialogUtil.showMyToast(this.context, "暂无数据");
                        return;
                    }
                    CfhWaitFgm.this.dataList.addAll(list);
                    CfhWaitFgm.this.adapter.notifyDataSetChanged();
                    // The batch size equals the whole list size, because dataList was cleared
                    // before this task ran.
                    CfhWaitFgm.this.tv_sendNum.setText(list.size() + "");
                    return;
                }
                TTDialogUtil.showMyToast(this.context, result.getMessage());
            }
        }.execute(this.edt_matnr.getText().toString(), this.edt_kunnrName.getText().toString(), this.tv_startDate.getText().toString(), this.tv_endDate.getText().toString(), this.edt_vbeln.getText().toString(), "1");
    }

    public void scanCode(Activity mActivity, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setClass(mActivity, CaptureActivity.class);
            // Launched through the fragment, so the scan result returns to this fragment's
            // onActivityResult with request code 1 or 2.
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String str = "";
        if (data != null && data.hasExtra("barCode")) {
            str = data.getStringExtra("barCode");
        }
        TTLogUtil.i("barCode:" + str + "|resultCode:" + resultCode);
        // Scan cases fill their field whatever the resultCode is. With no barCode extra, the field
        // keeps its current text.
        switch (requestCode) {
            case 1:
                if (data != null && data.hasExtra("barCode")) {
                    this.edt_vbeln.setText(str);
                }
                return;
            case 2:
                if (data != null && data.hasExtra("barCode")) {
                    this.edt_matnr.setText(str);
                }
                return;
            case 1001:
                // Only result code 111 from the detail screen triggers a fresh search; any other
                // code keeps the current rows.
                if (resultCode == 111) {
                    searchDataList();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
