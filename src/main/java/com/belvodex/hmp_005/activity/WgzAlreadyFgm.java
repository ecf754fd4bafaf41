/*
 * Searches posted orders by the number typed or scanned into edt_vbeln and lists them, and tapping
 * a row opens WgzAlreadyInfoActivity for that entry. searchDataList empties dataList, redraws,
 * resets the count and starts GetPostedOrderListTask, whose OnpostEx appends the results to the
 * same dataList the adapter was built on. Scanning starts CaptureActivity for a result with
 * request code 1, and onActivityResult copies the returned barCode into the search field without
 * starting a search.
 */
package com.belvodex.hmp_005.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.WgzAlreadyAdapter;
import com.belvodex.hmp_005.aynsTask.BaseAsyncTask;
import com.belvodex.hmp_005.service.impl.CommonServiceImpl;
import com.belvodex.hmp_005.vo.entity.PostedOrderListEntity;
import com.belvodex.hmp_005.zxing.activity.CaptureActivity;
import com.belvodex.hmp_tools.entity.BaseInputEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WgzAlreadyFgm extends Fragment implements View.OnClickListener {

    private EditText edt_vbeln;
    private ImageButton imgbtn_code;
    private ImageButton imgbtn_search;
    private ListView mlistview;
    private TextView tv_sendNum;

    private WgzAlreadyAdapter adapter;

    /**
     * Created once in initData and handed to the adapter; afterwards it is only cleared and
     * appended to, so the adapter and the row click handler always see the same list.
     */
    private List<PostedOrderListEntity> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
	View view = inflater
		.inflate(R.layout.frag_wgzalready, container, false);
	initView(view);
	initData();
	return view;
    }

    private void initView(View view) {
	edt_vbeln = (EditText) view.findViewById(R.id.edt_Vbeln);
	imgbtn_code = (ImageButton) view.findViewById(R.id.btnScanner);
	imgbtn_search = (ImageButton) view.findViewById(R.id.ibOrderSearch);

	imgbtn_code.setOnClickListener(this);
	imgbtn_search.setOnClickListener(this);

	mlistview = (ListView) view.findViewById(R.id.id_listview);
	
	tv_sendNum = (TextView) view.findViewById(R.id.tv_count);
    }

    private void initData() {
	dataList = new ArrayList<PostedOrderListEntity>();
	adapter = new WgzAlreadyAdapter(getActivity(), dataList);
	mlistview.setAdapter(adapter);

	mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
				    long id) {
		Intent intent = new Intent(getActivity(),
			WgzAlreadyInfoActivity.class);
		// Passed as a Serializable extra, so PostedOrderListEntity must implement Serializable for
		// the cast to succeed.
		intent.putExtra("Entity", (Serializable) dataList.get(position));
		startActivity(intent);
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btnScanner: // 扫条形码
	    scanCode(getActivity(), 1);
	    break;
	case R.id.ibOrderSearch:
	    searchDataList();
	    break;
	default:
	    break;
	}
    }

    /**
     * 查询数据
     */
    public void searchDataList() {
	// Clearing the list and resetting the count first means a failed or empty search leaves an
	// empty list with count 0.
	dataList.clear();
	adapter.notifyDataSetChanged();
	tv_sendNum.setText("0");
	// Six positional parameters go to GetPostedOrderList: four empty strings, the typed text fifth
	// and "2" last; true is passed for the base class's waitLayer flag.
	new GetPostedOrderListTask(getActivity(), true).execute("", "", "", "",
		edt_vbeln.getText().toString(), "2");
    }

    /**
     * 条形码扫描
     * 
     * @param mActivity
     * @param requestCode
     */
    public void scanCode(Activity mActivity, int requestCode) {
	try {
	    Intent intent = new Intent();
	    intent.setClass(mActivity, CaptureActivity.class);
	    // Started from the fragment rather than the activity, so the result returns to this
	    // fragment's onActivityResult with the same request code.
	    startActivityForResult(intent, requestCode);
	} catch (Exception e) {
	    Toast.makeText(mActivity, "扫条形码失败", Toast.LENGTH_LONG).show();
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// barCode stays empty when the scanner returns no data or no barCode extra; it is logged
	// either way.
	String barCode = "";
	if (data != null && data.hasExtra("barCode")) {
	    barCode = data.getStringExtra("barCode");
	}
	TTLogUtil.i("barCode:" + barCode + "|resultCode:" + resultCode);
	// Only an OK result for request 1 fills the field; the search still has to be started with the
	// search button.
	if (resultCode == Activity.RESULT_OK) {
	    switch (requestCode) {
	    case 1:
		edt_vbeln.setText(barCode);
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * 发货单列表查询
     * 
     */
    class GetPostedOrderListTask extends
	    BaseAsyncTask<String, List<PostedOrderListEntity>> {

	public GetPostedOrderListTask(Context context, Boolean waitLayer) {
	    super(context, waitLayer);
	}

	@Override
	protected BaseInputEntity<List<PostedOrderListEntity>> doBack(
		CommonServiceImpl commonService, String... params) {
	    // Passes the six search parameters to CommonServiceImpl.GetPostedOrderList unchanged.
	    return commonService.GetPostedOrderList(params);
	}

	@Override
	protected void OnpostEx(BaseInputEntity<List<PostedOrderListEntity>> result) {
	    // Tag "1" marks a successful call; a null or empty list then shows the no-data toast, and
	    // any other tag shows the service's message.
	    if (result.getTag().equals("1")) {// 接口调用成功
		List<PostedOrderListEntity> entities = result.getResult();
		if (entities != null && entities.size() > 0) {
		    dataList.addAll(entities);
		    adapter.notifyDataSetChanged();
		    // The count shows only this result's size. It is reset to zero when a search
		    // starts.
		    tv_sendNum.setText(entities.size()+"");
		} else {
		    TTDialogUtil.showMyToast(context, "暂无数据");
		}
	    } else {
		TTDialogUtil.showMyToast(context, result.getMessage());
	    }
	}
    }
}
