/*
 * Lists inventory documents whose rows can be chosen one by one or all at once, and uploads the
 * chosen rows. Rows arrive through ListAddItem. The adapter's updateCount and statistics both
 * recount chosen rows into the submit button label. Submit collects the chosen rows, stamps each
 * with the current date and starts ReceiptTask, which calls zbpm_pingzheng_upload on a worker
 * thread. On success the chosen rows are removed. The fragment and adapter share invList, so every
 * change is followed by notifyDataSetChanged.
 */
package com.belvodex.hmp_005.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.activity.HLInvDoneFgmInfoActivity;
import com.belvodex.hmp_005.adapter.HLInventoryAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLInvServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HLInventoryDoneFgm extends LazyFragment implements View.OnClickListener {
	/**
	 * Set by the constructor, and in this code only written to the log.
	 */
	protected String LGORT;
	protected String WERKS;
	/**
	 * 仓储盘点视图
	 */
	private ListView invListView;
	private Button tv_settlement;//提交按钮
	private CheckBox ck_all;//全选按钮
	private HLInvServiceImpl hlInvServiceImpl;
	private HLInventoryAdapter invAdapter;//适配器
	/**
	 * Holds the count from the last statistics call.
	 */
	private int totalCount = 0;
	/**
	 * The same list instance is handed to the adapter and never replaced, so adds and removals
	 * here show up after notifyDataSetChanged.
	 */
	private List<HLInventoryEntity> invList = new ArrayList<HLInventoryEntity>();
	private boolean ck_isClick = false;	//用于判断全选文本框是否为用户主动点击

	public HLInventoryDoneFgm(String WERKS,String LGORT) {
		this.LGORT = LGORT;
		this.WERKS = WERKS;
		TTLogUtil.i("HLInventoryPendingFgm" + this.LGORT + this.WERKS);
	}

	public List<HLInventoryEntity> getInvList(){
		return invList;
	}

	/**
	 * 刷新列表界面
	 */
	public void updateui(){
		if (invAdapter!=null){
			invAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initGUI() {
		invListView = (ListView) view.findViewById(R.id.id_invlistView);
		tv_settlement = (Button) view.findViewById(R.id.tv_settlement);
		ck_all= (CheckBox) view.findViewById(R.id.inv_ck_all);
		hlInvServiceImpl=new HLInvServiceImpl(getActivity());
		// The anonymous adapter subclass hooks in the chosen-count label and a per-row tap. It
		// reads invList directly because it shares the same list.
		invAdapter = new HLInventoryAdapter(getActivity(), invList) {
			@Override
			public void updateCount(int position) {
				// 点击单选，会响应
				if (!ck_isClick){
					// Recounts by scanning every adapter item, so 3 chosen of 5 shows "提交（3）".
					int size = 0;
					for (int i = 0; i < invAdapter.getCount(); i++) {
						HLInventoryEntity hlInv = (HLInventoryEntity) invAdapter.getItem(i);
						if (hlInv.isChoosed()) {
							size++;
						}
					}
					tv_settlement.setText("提交（" + size + "）");
				}
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				// Captured per bind. A new listener replaces the old one on a recycled row view,
				// so a tap opens the document at the current position.
				final String IBLNR = invList.get(position).getIBLNR();
				// A tap on the document number (the row's buttons take a tap on the row) opens its history.
				row.findViewById(R.id.inv_pzbh).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(getActivity(), HLInvDoneFgmInfoActivity.class).putExtra("IBLNR", IBLNR));
					}
				});
				return row;
			}
		};

		invListView.setAdapter(invAdapter);


	}

	@Override
	public void initEvent() {
		ck_all.setOnClickListener(this);
		tv_settlement.setOnClickListener(this); // 点击提交按钮提交选中的物料
	}

	@Override
	public void initDate() {

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_hlinventory_view2;
	}

	/**
	 * 加载完毕后添加新条目数据
	 *
	 * @param arg0
	 */
	public void ListAddItem(HLInventoryEntity arg0) {
		// Items added while isPrepared is false are not stored.
		if (isPrepared) {
			invList.add(arg0);
			invAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inv_ck_all:
			// With an empty list nothing is toggled, but statistics still runs.
			if(invList.size()!=0){
				//判断全选框是否被选中，若被选中，将所有子项进行一个遍历添加
				if (ck_all.isChecked()) {
					for (int i = 0; i < invList.size(); i++) {
						invList.get(i).setChoosed(true);
					}
					invAdapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < invList.size(); i++) {
						invList.get(i).setChoosed(false);
					}
					invAdapter.notifyDataSetChanged();
				}
			}
			statistics(); // 执行统计方法
			break;

		case R.id.tv_settlement://提交
			Submit();
			break;
		}
	}

	private void Submit() {
		ArrayList<HLInventoryEntity> subdateArrayList = new ArrayList<HLInventoryEntity>();
		String wulibh ="";
		List<Integer> listindex=new ArrayList<Integer>();
		for (int i = 0; i < invList.size(); i++) {
			if (invList.get(i).isChoosed()) {

				// Chosen numbers are joined with "$$", e.g. A1 and B2 give "$$A1$$B2". After a
				// successful upload the chosen rows are removed.
				wulibh=wulibh+"$$"+invList.get(i).getMATNR();
				//盘点日期
				invList.get(i).setBLDAT(TTStringUtil.getCurrentDate());

				subdateArrayList.add(invList.get(i));
				listindex.add(i);
			}
		}
		// An empty selection shows a toast instead of starting the upload.
		if (subdateArrayList != null && subdateArrayList.size() > 0) {
			// A new task is created on each submit because an AsyncTask instance can execute only
			// once.
			ReceiptTask receiptTask = new ReceiptTask(getActivity(), wulibh);
			receiptTask.execute(subdateArrayList);
		} else {
			TTDialogUtil.showMyToast(getActivity(), "请选择要提交的物料");
		}

	}


	/**
	 * 对于每个条目的选择状态改变进行实时更改
	 *
	 * @param position
	 *            被选中的条目位置
	 * @param isChecked
	 *            是否被选中
	 */
	public void checkGroup(int position, boolean isChecked) {
		// Sets one item, then syncs the select-all box: 4 chosen of 4 checks it, and 3 of 4
		// unchecks it.
		invList.get(position).setChoosed(isChecked);

		boolean isAllCheck = isAllCheck();
		if (isAllCheck) {
			ck_all.setChecked(true);
		} else {
			ck_all.setChecked(false);
		}
		statistics();// 执行统计方法
		invAdapter.notifyDataSetChanged();
	}

	/**
	 * 检测是否所有子条目都被选中
	 */
	private boolean isAllCheck() {
		// Returns false at the first row that is not chosen; an empty list returns true.
		for (HLInventoryEntity group : invList) {
			if (!group.isChoosed()){
				return false;
			}
		}
		return true;
	}
	/**
	 * 统计所有选中条目的数量，并显示在提交按钮上
	 */
	public void statistics() {
		// Reset before counting. The label is written inside the loop and so ends with the final
		// total; an empty list leaves the label unchanged.
		totalCount = 0;
		for (int i = 0; i < invList.size(); i++) {
			HLInventoryEntity hlInv = invList.get(i);
			if (hlInv.isChoosed()) {
				totalCount++;
			}
			tv_settlement.setText("提交（" + totalCount + "）");
		}
	}
	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
	 * thread, so the UI is touched only in the first two.
	 */
	class ReceiptTask extends AsyncTask<ArrayList<HLInventoryEntity>, Void, CommitResult> {
		WaitLayer waitLayer;
		private String wuliaobh;
		public ReceiptTask(Context context, String wulibh) {
			waitLayer = new WaitLayer(context);
			wuliaobh=wulibh;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			waitLayer.show("正在提交，请稍后");
		}

		@Override
		protected CommitResult doInBackground(ArrayList<HLInventoryEntity>... params) {
			// Uploads the list passed to execute, with an empty string as the second argument.
			return hlInvServiceImpl.zbpm_pingzheng_upload(params[0], "");
		}

		@Override
		protected void onPostExecute(CommitResult result) {
			super.onPostExecute(result);
			waitLayer.closeDialog();
			// A null result shows a generic failure toast. A result with empty content shows
			// nothing, leaves the list as it is and skips the refresh.
			if (result != null) {
				if (!TextUtils.isEmpty(result.getContent())) {
					if (result.isSucceed()) {
						TTDialogUtil.showMyToast(getActivity(), "提交成功");
					} else {
						TTDialogUtil.showMyToast(getActivity(),
								result.getContent());
					}
					// Removal goes by the current chosen flags, not by the submitted list, so the
					// flags must not change while the task runs.
					if(result.isSucceed()){
						// 移除已提交的物料
						Iterator<HLInventoryEntity> iterator = invList.iterator();
						while (iterator.hasNext()) {
							HLInventoryEntity hlInventoryEntity = iterator.next();
							// Chosen rows are the submitted ones and are removed. The submit
							// button count and select-all box are reset below.
							if(hlInventoryEntity.isChoosed()){
								iterator.remove();
							}
						}
						tv_settlement.setText("提交（0）");
						ck_all.setChecked(false);
					}

					// The list refreshes after both success and a failure that has content.
					invAdapter.notifyDataSetChanged();
				}
			} else {
				TTDialogUtil.showMyToast(getActivity(), "操作失败");
			}
		}

	}
}
